/*
 * Stand-in for ML Kit's InputImage (ML Kit has no JVM build): holds the pixels of a bitmap, a file
 * or an RGBA_8888 media image, turned upright by the given rotation, for the stand-in detector.
 */
package com.google.mlkit.vision.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.media.Image
import android.net.Uri
import java.io.IOException

class InputImage private constructor(val bitmap: Bitmap) {
    val width: Int get() = bitmap.width
    val height: Int get() = bitmap.height

    companion object {
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int): InputImage = InputImage(rotate(bitmap, rotationDegrees))

        @JvmStatic
        fun fromFilePath(context: Context, uri: Uri): InputImage {
            val bitmap = context.contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream)
                ?: throw IOException("Image illisible : $uri")
            return InputImage(bitmap)
        }

        @JvmStatic
        fun fromMediaImage(image: Image, rotationDegrees: Int): InputImage {
            // Only RGBA_8888 passes here, whereas ML Kit takes YUV_420_888 media images, the usual
            // camera frame format.
            require(image.format == PixelFormat.RGBA_8888) { "Format d'image non pris en charge : ${image.format}" }
            val plane = image.planes[0]
            val buffer = plane.buffer.duplicate().apply { rewind() }
            val pixels = IntArray(image.width * image.height)
            for (y in 0 until image.height) for (x in 0 until image.width) {
                val offset = y * plane.rowStride + x * plane.pixelStride
                val r = buffer.get(offset).toInt() and 0xFF
                val g = buffer.get(offset + 1).toInt() and 0xFF
                val b = buffer.get(offset + 2).toInt() and 0xFF
                pixels[y * image.width + x] = (0xFF shl 24) or (r shl 16) or (g shl 8) or b
            }
            val bitmap = Bitmap.createBitmap(pixels, image.width, image.height, Bitmap.Config.ARGB_8888)
            return InputImage(rotate(bitmap, rotationDegrees))
        }

        /**
         * Any angle is accepted here, while ML Kit throws for rotations other than 0, 90, 180 and
         * 270.
         */
        private fun rotate(bitmap: Bitmap, degrees: Int): Bitmap =
            if (degrees % 360 == 0) bitmap
            else Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(degrees.toFloat()) }, true)
    }
}
