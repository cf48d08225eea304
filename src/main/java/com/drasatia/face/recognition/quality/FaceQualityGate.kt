/*
 * Screens a detected face with three checks in a fixed order: size, then tilt, then closed eyes.
 * The first check that fails rejects the face with a zero score and a reason. A face that passes
 * all three gets a score clamped to 0..1.
 */
package com.drasatia.face.recognition.quality

import kotlin.math.abs

class FaceQualityGate {
    fun evaluate(input: FaceQualityInput): FaceQualityDecision {
        val faceArea = input.faceWidth * input.faceHeight
        val imageArea = input.imageWidth * input.imageHeight
        val relativeArea = faceArea.toFloat() / imageArea.coerceAtLeast(1)

        if (input.faceWidth < 80 || input.faceHeight < 80 || relativeArea < 0.015f) {
            return FaceQualityDecision(false, 0f, "Visage trop petit")
        }
        if (abs(input.pitch) > 28f || abs(input.roll) > 30f) {
            return FaceQualityDecision(false, 0f, "Visage trop incliné")
        }
        // Averages whichever eye values are present; when both are null, average() gives NaN, so
        // the eyes count as fully open (1).
        val eyeScore = listOfNotNull(input.leftEyeOpen, input.rightEyeOpen).average().toFloat()
            .takeIf { !it.isNaN() && !it.isInfinite() } ?: 1f
        if (eyeScore < 0.25f) return FaceQualityDecision(false, 0f, "Yeux fermés")

        // Example: relative area 0.05, eyes 1, yaw 18, pitch 9 gives 0.08 + 0.55 + 0.20 - 0.075 =
        // 0.755.
        val score = (relativeArea.coerceAtMost(0.25f) * 1.6f + 0.55f + eyeScore * 0.20f -
            (abs(input.yaw) / 90f + abs(input.pitch) / 90f) * 0.25f).coerceIn(0f, 1f)
        return FaceQualityDecision(true, score, null)
    }
}
