/*
 * Chooses highlight photos for an event. recommendedCount sizes the pick from photo count and
 * duration; select scores the event's Photos files, drops weak or duplicate ones, and lets
 * StoryEngine order the rest.
 */
package com.drasatia.face.features.highlights

import java.io.File

object BestPhotoSelector {

    fun recommendedCount(photoCount: Int, durationSeconds: Int): Int {
        if (photoCount <= 0) return 0

        // About one photo per 1.65 seconds, e.g. 30 s gives 18; it is then raised to 6 but capped
        // at photoCount, so 4 photos yield 4.
        val dynamicCount = (durationSeconds / 1.65f).toInt()

        return dynamicCount
            .coerceAtLeast(6)
            .coerceAtMost(photoCount)
    }

    fun select(
        eventRootPath: String,
        targetCount: Int,
        eventTitle: String = ""
    ): List<String> {

        if (targetCount <= 0) return emptyList()

        val dir = File(eventRootPath, "Photos")

        // A missing folder yields an empty list; files of 20,000 bytes or less are skipped, and
        // the name sort fixes input order.
        val files = dir
            .listFiles()
            ?.filter { it.isFile && it.length() > 20_000L }
            ?.sortedBy { it.name }
            .orEmpty()

        if (files.isEmpty()) return emptyList()

        val quality = PhotoQualityEngine.analyze(files)

        // Keeps the first twice-targetCount candidates, in the order analyze returns them, so
        // StoryEngine has spares before the final cut.
        val clean = quality
            .filterNot { it.duplicate }
            .filter { it.finalScore >= 28 }
            .take((targetCount * 2).coerceAtLeast(targetCount))

        val ordered = StoryEngine.build(clean)

        return ordered
            .take(targetCount)
            .map { it.path }
    }
}
