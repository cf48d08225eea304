/*
 * Part of the CameraX stand-in: the preview use case; once bound it hands the stand-in camera's
 * picture to its surface provider (a PreviewView), which shows it.
 */
package androidx.camera.core

import android.graphics.Bitmap

class Preview private constructor() : UseCase() {
    fun interface SurfaceProvider {
        fun onFrame(frame: Bitmap?)
    }

    private var surfaceProvider: SurfaceProvider? = null

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    override fun onBind() {
        surfaceProvider?.onFrame(StandInCameraImage.bitmap())
    }

    class Builder {
        fun setTargetRotation(rotation: Int) = this
        fun build() = Preview()
    }
}
