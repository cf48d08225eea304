/*
 * Part of the CameraX stand-in: a still capture writes the stand-in camera's picture as a JPEG to
 * the requested file, or reports an error when no picture is set or the use case is not bound.
 */
package androidx.camera.core

import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executor

class ImageCapture private constructor() : UseCase() {
    @Volatile private var bound = false

    class OutputFileOptions private constructor(val file: File) {
        class Builder(private val file: File) {
            fun build() = OutputFileOptions(file)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    override fun onBind() { bound = true }
    override fun onUnbind() { bound = false }

    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        Thread {
            val frame = if (bound) StandInCameraImage.bitmap() else null
            if (frame == null) {
                executor.execute { callback.onError(ImageCaptureException(ERROR_CAMERA_CLOSED, "aucune image de caméra", null)) }
                return@Thread
            }
            try {
                FileOutputStream(options.file).use { frame.compress(Bitmap.CompressFormat.JPEG, 92, it) }
                executor.execute { callback.onImageSaved(OutputFileResults(Uri.fromFile(options.file))) }
            } catch (error: Exception) {
                executor.execute { callback.onError(ImageCaptureException(ERROR_FILE_IO, error.message ?: "écriture impossible", error)) }
            }
        }.start()
    }

    class Builder {
        /**
         * The mode is ignored, unlike CameraX; every capture here is written the same way, as a
         * JPEG at quality 92.
         */
        fun setCaptureMode(mode: Int) = this
        /**
         * Rotation is ignored here, unlike CameraX, which uses it to orient the saved picture.
         */
        fun setTargetRotation(rotation: Int) = this
        fun build() = ImageCapture()
    }

    companion object {
        const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
        const val CAPTURE_MODE_MINIMIZE_LATENCY = 1
        const val ERROR_FILE_IO = 1
        const val ERROR_CAMERA_CLOSED = 3
    }
}
