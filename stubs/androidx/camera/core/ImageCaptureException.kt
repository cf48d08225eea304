/*
 * Part of the CameraX stand-in: the failure of a still capture.
 */
package androidx.camera.core

class ImageCaptureException(val imageCaptureError: Int, message: String, cause: Throwable?) : Exception(message, cause)
