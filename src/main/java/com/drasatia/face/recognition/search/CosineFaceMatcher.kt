/*
 * Ranks photos by how well their indexed faces match a set of query vectors. search groups the
 * faces by photo path and scores every query–face pair with similarity. It keeps only photos whose
 * best score reaches the threshold, then sorts them from highest to lowest blended score.
 */
package com.drasatia.face.recognition.search

import com.drasatia.face.recognition.core.FaceSample
import com.drasatia.face.recognition.core.FaceVector

class CosineFaceMatcher {
    // Vectors are expected to be normalized, so the dot product is the cosine similarity.
    fun similarity(a: FaceVector, b: FaceVector): Float {
        if (a.values.size != b.values.size) throw IllegalArgumentException("Dimensions incompatibles")
        var dot = 0f
        a.values.indices.forEach { i -> dot += a.values[i] * b.values[i] }
        return dot.coerceIn(-1f, 1f)
    }

    fun search(queries: List<FaceVector>, indexedFaces: List<FaceSample>, minimumSimilarity: Float): List<FaceSearchResult> {
        if (queries.isEmpty()) throw IllegalArgumentException("Aucune empreinte de recherche")
        return indexedFaces.groupBy { it.photoPath }.mapNotNull { (photoPath, faces) ->
            val scores = faces.flatMap { face -> queries.map { query -> similarity(query, face.vector) } }
                .sortedDescending()
            val best = scores.firstOrNull() ?: return@mapNotNull null
            if (best < minimumSimilarity) return@mapNotNull null
            // With only one score, the second best falls back to the best, so the blend equals
            // that score; for example, 0.9 and 0.7 give 0.87.
            val secondBest = scores.getOrElse(1) { best }
            FaceSearchResult(photoPath, best * 0.85f + secondBest * 0.15f, faces.size)
        }.sortedByDescending { it.score }
    }
}
