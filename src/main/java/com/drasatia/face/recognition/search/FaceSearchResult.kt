/*
 * One ranked photo: its path, blended score and indexed face count.
 */
package com.drasatia.face.recognition.search

data class FaceSearchResult(
    val photoPath: String,
    val score: Float,
    val matchedFaces: Int
)
