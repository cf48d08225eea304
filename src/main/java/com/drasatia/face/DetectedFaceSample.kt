/*
 * Holds one detected face's bounding box, landmarks, geometry values, yaw and roll.
 */
package com.drasatia.face

import android.graphics.Rect

data class DetectedFaceSample(
    val rect: Rect,
    val landmarks: FaceEmbeddingEngine.Landmarks,
    val geometry: FloatArray,
    val yaw: Float,
    val roll: Float
)
