/*
 * Stand-in for ML Kit's Face (ML Kit has no JVM build): one face found by the stand-in detector,
 * with its box, head angles and, in classification mode, smile and eye-open probabilities.
 */
package com.google.mlkit.vision.face

import android.graphics.Rect

class Face(
    val boundingBox: Rect,
    val headEulerAngleX: Float,
    val headEulerAngleY: Float,
    val headEulerAngleZ: Float,
    val smilingProbability: Float?,
    val leftEyeOpenProbability: Float?,
    val rightEyeOpenProbability: Float?,
)
