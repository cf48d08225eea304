/*
 * Record for one photo and its thumbnail, with face embeddings, an optional centroid,
 * geometry, yaw, roll and score fields; the generated equals compares the FloatArray fields by
 * reference.
 */
package com.drasatia.face

internal data class IndexedFaceCandidate(
    val photo: String,
    val thumbnail: String,
    val embeddings: List<FloatArray>,
    val centroid: FloatArray?,
    val geometry: FloatArray,
    val yaw: Float,
    val roll: Float,
    val directScore: Float,
    val angleScores: List<Float>,
    val supportCount: Int,
    val weakestSupportedScore: Float
)
