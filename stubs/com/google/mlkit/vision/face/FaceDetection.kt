/*
 * Stand-in for ML Kit's FaceDetection entry point (ML Kit has no JVM build).
 */
package com.google.mlkit.vision.face

object FaceDetection {
    @JvmStatic
    fun getClient(options: FaceDetectorOptions): FaceDetector = FaceDetector(options)

    @JvmStatic
    fun getClient(): FaceDetector = FaceDetector(FaceDetectorOptions.Builder().build())
}
