/*
 * Part of the CameraX stand-in (no camera can be bound here): the picture that the stand-in camera
 * "sees" is the image file named by the system property drasatia.camera.image or, failing that,
 * the environment variable DRASATIA_CAMERA_IMAGE. It is read again for every frame and capture.
 */
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

internal object StandInCameraImage {
    fun file(): File? = (System.getProperty("drasatia.camera.image") ?: System.getenv("DRASATIA_CAMERA_IMAGE"))
        ?.let(::File)?.takeIf { it.isFile }

    fun bitmap(): Bitmap? = file()?.let { BitmapFactory.decodeFile(it.absolutePath) }
}
