/*
 * Holds an accept or reject verdict, its quality score and an optional rejection reason.
 */
package com.drasatia.face.recognition.quality

data class FaceQualityDecision(
    val accepted: Boolean,
    val score: Float,
    val reason: String?
)
