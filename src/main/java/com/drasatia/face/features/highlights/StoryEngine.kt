/*
 * Turns scored photos into an ordered story: the top finalScore opens as INTRO, a closing pick
 * ends as FINAL, and the rest fill five scenes in between. The buildTake calls share one used set
 * of paths and run in scene order, so a photo claimed by an earlier scene is skipped by later
 * ones.
 */
package com.drasatia.face.features.highlights

import kotlin.math.max

object StoryEngine {

    fun build(scores: List<PhotoQualityScore>): List<PhotoQualityScore> {
        if (scores.isEmpty()) return emptyList()

        val ranked = scores.sortedByDescending { it.finalScore }
        val intro = ranked.first()
        // Prefers a smiling face photo for the close; failing that, the second-ranked photo, or
        // intro itself when only one photo exists.
        val closing = ranked.firstOrNull {
            it.path != intro.path && it.faceDetected && it.smile > 0.55f
        } ?: ranked.getOrElse(1) { intro }

        val used = mutableSetOf<String>()
        val sequence = mutableListOf<PhotoQualityScore>()

        sequence += intro.copy(scene = StoryScene.INTRO)

        val remaining = ranked.filter { it.path != intro.path && it.path != closing.path }
        val preparations = remaining.filter { !it.faceDetected && it.composition >= 0.45f }
        val portraits = remaining.filter { it.faceDetected && it.peopleCount <= 2 && it.faceRatio >= 0.08f }
        val groups = remaining.filter { it.peopleCount >= 3 }
        val emotions = remaining.filter { it.faceDetected && (it.smile >= 0.55f || it.eyesOpen >= 0.75f) }
        val general = remaining

        // Quotas grow with input size above a floor: for 14 photos this gives 2 preparations, 3
        // portraits, 2 groups, 4 highlights and 2 emotions.
        sequence += buildTake(used, preparations, max(1, scores.size / 7), StoryScene.PREPARATIONS)
        sequence += buildTake(used, portraits, max(2, scores.size / 4), StoryScene.PORTRAITS)
        sequence += buildTake(used, groups, max(1, scores.size / 5), StoryScene.GROUPS)
        sequence += buildTake(used, general, max(2, scores.size / 3), StoryScene.HIGHLIGHTS)
        sequence += buildTake(used, emotions, max(1, scores.size / 5), StoryScene.EMOTIONS)

        if (used.add(closing.path)) {
            sequence += closing.copy(scene = StoryScene.FINAL)
        }

        // With a single photo the FINAL copy shares intro's path, and this keeps only the INTRO
        // copy.
        return sequence.distinctBy { it.path }
    }

    private fun buildTake(
        used: MutableSet<String>,
        source: List<PhotoQualityScore>,
        maxItems: Int,
        scene: StoryScene,
    ): List<PhotoQualityScore> {
        return source
            .filter { it.path !in used }
            .take(maxItems)
            .onEach { used.add(it.path) }
            .map { it.copy(scene = scene) }
    }
}
