/*
 * Part of the CameraX stand-in: one analysis frame, handed out as an RGBA_8888 media image made
 * from the stand-in camera's picture, and the frame's rotation.
 */
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.media.Image
import java.nio.ByteBuffer

interface ImageInfo {
    val rotationDegrees: Int
}

interface ImageProxy : AutoCloseable {
    @ExperimentalGetImage
    val image: Image?
    val imageInfo: ImageInfo
    override fun close()
}

@OptIn(ExperimentalGetImage::class)
internal class BitmapImageProxy(bitmap: Bitmap, private val onClose: () -> Unit) : ImageProxy {
    override val image: Image = RgbaImage(bitmap)
    override val imageInfo = object : ImageInfo {
        // Always 0 in this stub, unlike CameraX, where it follows the sensor and the target
        // rotation.
        override val rotationDegrees = 0
    }

    override fun close() {
        image.close()
        onClose()
    }

    private class RgbaImage(bitmap: Bitmap) : Image() {
        private val pixelWidth = bitmap.width
        private val pixelHeight = bitmap.height
        private val pixels = ByteBuffer.allocateDirect(pixelWidth * pixelHeight * 4).also {
            bitmap.copy(Bitmap.Config.ARGB_8888, false).copyPixelsToBuffer(it)
            it.rewind()
        }
        private val plane = object : Plane() {
            override fun getRowStride() = pixelWidth * 4
            override fun getPixelStride() = 4
            override fun getBuffer(): ByteBuffer = pixels
        }

        /**
         * Always RGBA_8888 here, whereas CameraX analysis frames are YUV_420_888 by default.
         */
        override fun getFormat() = PixelFormat.RGBA_8888
        override fun getWidth() = pixelWidth
        override fun getHeight() = pixelHeight
        override fun getTimestamp() = System.nanoTime()
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun getPlanes(): Array<Plane> = arrayOf(plane)
        override fun close() {}
    }
}
