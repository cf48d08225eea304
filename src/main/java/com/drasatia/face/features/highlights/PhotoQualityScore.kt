/*
 * Holds one photo's measured face, people and image-quality values with its integer finalScore;
 * duplicate defaults to false and scene to HIGHLIGHTS when omitted.
 */
package com.drasatia.face.features.highlights

data class PhotoQualityScore(
    val path: String,
    val width: Int,
    val height: Int,
    val faceDetected: Boolean,
    val faceRatio: Float,
    val smile: Float,
    val eyesOpen: Float,
    val peopleCount: Int,
    val sharpness: Float,
    val exposure: Float,
    val contrast: Float,
    val composition: Float,
    val perceptualHash: Long,
    val duplicate: Boolean = false,
    val finalScore: Int,
    val scene: StoryScene = StoryScene.HIGHLIGHTS
)
