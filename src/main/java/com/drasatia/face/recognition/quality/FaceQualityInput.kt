/*
 * Carries the face box and image sizes, the head angles and optional eye-openness values into the
 * quality gate.
 */
package com.drasatia.face.recognition.quality

data class FaceQualityInput(
    val faceWidth: Int,
    val faceHeight: Int,
    val imageWidth: Int,
    val imageHeight: Int,
    val yaw: Float,
    val pitch: Float,
    val roll: Float,
    val leftEyeOpen: Float?,
    val rightEyeOpen: Float?
)
