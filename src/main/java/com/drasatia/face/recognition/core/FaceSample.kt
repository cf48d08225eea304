/*
 * Records one face from a photo: its vector, head pose angles and quality score.
 */
package com.drasatia.face.recognition.core

data class FaceSample(
    val photoPath: String,
    val faceIndex: Int,
    val vector: FaceVector,
    val yaw: Float,
    val pitch: Float,
    val roll: Float,
    val quality: Float,
)
