/*
 * Finds an event's photos of the person in the selfies. Each selfie's face is embedded with
 * FaceEmbeddingEngine.embedQueryVariants; every indexed face is scored with fastIdentityScore and
 * its best and second per-selfie scores; the best face of each photo stands for the photo. The
 * photo scores are split into a low and a high cluster: when the split is clear the high cluster
 * is kept, otherwise the photos above MIN_SCORE. The result is ordered by score, then path.
 */
package com.drasatia.face

import android.content.Context
import com.drasatia.face.features.highlights.PhotoQualityEngine
import java.io.File

internal object FaceSearch {
    private const val MIN_SCORE = 0.62f
    private const val SUPPORT_MARGIN = 0.06f

    fun search(context: Context, eventRoot: File, selfiePaths: List<String>, onProgress: (Float) -> Unit): List<FaceMatch> {
        val query = selfiePaths.flatMap { path ->
            val bitmap = PhotoQualityEngine.decode(path, 1280) ?: return@flatMap emptyList()
            val face = FaceIndex.detect(bitmap).maxByOrNull { it.rect.width() * it.rect.height() }
            val vectors = face?.let { FaceEmbeddingEngine.embedQueryVariants(context, bitmap, it.rect, it.landmarks) }.orEmpty()
            bitmap.recycle()
            vectors
        }
        val candidates = FaceIndex.load(eventRoot)
        if (query.isEmpty() || candidates.isEmpty()) return emptyList()
        val results = candidates.mapIndexed { i, candidate ->
            onProgress((i + 1f) / candidates.size)
            val perQuery = query.map { FaceEmbeddingEngine.robustCosine(listOf(it), candidate.embeddings) }
            val ranked = perQuery.sortedDescending()
            val score = FaceEmbeddingEngine.fastIdentityScore(query, candidate.embeddings, candidate.centroid)
            val supported = perQuery.filter { it >= score - SUPPORT_MARGIN }
            IdentityResult(
                candidate = candidate.copy(
                    directScore = ranked[0],
                    angleScores = perQuery,
                    supportCount = supported.size,
                    weakestSupportedScore = supported.minOrNull() ?: 0f,
                ),
                score = score,
                best = ranked[0],
                second = ranked.getOrElse(1) { ranked[0] },
                supportCount = supported.size,
            )
        }.sortedWith(IdentityPhotoTieBreak(IdentityBestTieBreak(IdentityScoreDescending())))
            .distinctBy { it.candidate.photo }
        val clusters = splitScores(results.map { it.score })
        val threshold = if (clusters.valid) maxOf(clusters.threshold, MIN_SCORE) else MIN_SCORE
        return results.filter { it.score >= threshold }
            .map { FaceMatch(it.candidate.photo, it.candidate.thumbnail, it.score) }
            .sortedWith(FaceMatchPathTieBreak(FaceMatchScoreDescending()))
    }

    /** Splits sorted scores where the two groups' means lie furthest apart, weighted by their sizes. */
    fun splitScores(scores: List<Float>): ScoreClusters {
        val sorted = scores.sorted()
        if (sorted.size < 2) {
            val only = sorted.firstOrNull() ?: 0f
            return ScoreClusters(only, only, only, sorted.size, 0f, false)
        }
        var best = ScoreClusters(0f, 0f, 0f, 0, 0f, false)
        var bestSpread = -1f
        for (cut in 1 until sorted.size) {
            val low = sorted.subList(0, cut).average().toFloat()
            val high = sorted.subList(cut, sorted.size).average().toFloat()
            val spread = cut.toFloat() * (sorted.size - cut) * (high - low) * (high - low)
            if (spread > bestSpread) {
                bestSpread = spread
                best = ScoreClusters(low, high, (sorted[cut - 1] + sorted[cut]) / 2f, sorted.size - cut, high - low, high - low >= 0.15f)
            }
        }
        return best
    }
}
