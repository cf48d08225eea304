/*
 * Pairs a photo path and thumbnail path with a match score.
 */
package com.drasatia.face

data class FaceMatch(val photoPath: String, val thumbnailPath: String, val score: Float)
