/*
 * Splits a total frame budget across ordered photo paths. Each shot gets a role from its position,
 * a frame span weighted by that role, an intensity and a motion from a seeded MotionEngine. Shots
 * run back to back, each starting where the previous one ended.
 */
package com.drasatia.face.features.highlights

import kotlin.math.max

object CinematicComposer {

    enum class ShotRole {
        OPENING,
        ESTABLISHING,
        PORTRAIT,
        DETAIL,
        ENERGY,
        EMOTION,
        CLOSING
    }

    data class Shot(
        val path: String,
        val index: Int,
        val startFrame: Int,
        val frameCount: Int,
        val role: ShotRole,
        val intensity: Float,
        val motion: MotionType
    )

    fun compose(paths: List<String>, totalFrames: Int, seed: Int): List<Shot> {
        if (paths.isEmpty() || totalFrames <= 0) return emptyList()

        val motionEngine = MotionEngine(seed)
        val roles = paths.mapIndexed { i, _ -> roleFor(i, paths.lastIndex) }
        val weights = roles.mapIndexed { i, role ->
            val base = when (role) {
                ShotRole.OPENING -> 2.15f
                ShotRole.ESTABLISHING -> 1.35f
                ShotRole.PORTRAIT -> 1.28f
                ShotRole.DETAIL -> 0.82f
                ShotRole.ENERGY -> 0.68f
                ShotRole.EMOTION -> 1.5f
                ShotRole.CLOSING -> 2.25f
            }
            // Every seventh index, the opening shot included, gets a small extra weight.
            base + if (i % 7 == 0) 0.18f else 0f
        }

        val weightSum = weights.sum().coerceAtLeast(1f)
        /**
         * Each shot gets a proportional share with a four-frame floor. For example, two shots over
         * 100 frames weigh 2.33 and 2.25, floor to 50 and 49, and rebalance gives the lost frame
         * to the first.
         */
        val raw = weights.map { w -> max(4, ((totalFrames * w) / weightSum).toInt()) }.toMutableList()
        rebalance(raw, totalFrames)

        var frame = 0
        return paths.mapIndexed { index, path ->
            val role = roles[index]
            val count = raw[index]
            val shot = Shot(
                path = path,
                index = index,
                startFrame = frame,
                frameCount = count,
                role = role,
                intensity = when (role) {
                    ShotRole.OPENING, ShotRole.CLOSING -> 0.35f
                    ShotRole.DETAIL -> 0.75f
                    ShotRole.ENERGY -> 0.95f
                    else -> 0.55f
                },
                motion = motionEngine.next(role)
            )
            frame += count
            shot
        }
    }

    /**
     * Checks run in order, so first and last win, then index 1, then multiples of 6 before 4
     * before 3. A single path is OPENING, and index 12 is EMOTION.
     */
    private fun roleFor(index: Int, last: Int): ShotRole {
        return when {
            index == 0 -> ShotRole.OPENING
            index == last -> ShotRole.CLOSING
            index == 1 -> ShotRole.ESTABLISHING
            index % 6 == 0 -> ShotRole.EMOTION
            index % 4 == 0 -> ShotRole.ENERGY
            index % 3 == 0 -> ShotRole.DETAIL
            else -> ShotRole.PORTRAIT
        }
    }

    /**
     * Walks shots round-robin, adding a frame when short or removing one only from shots above
     * four frames, so the floor holds.
     */
    private fun rebalance(frames: MutableList<Int>, target: Int) {
        var diff = target - frames.sum()
        var index = 0
        var guard = 0
        // The guard ends the loop when every shot sits at four frames and the sum still exceeds
        // target.
        while (diff != 0 && frames.isNotEmpty() && guard < target * 4 + 1000) {
            val i = index % frames.size
            if (diff > 0) {
                frames[i] += 1
                diff--
            } else if (frames[i] > 4) {
                frames[i] -= 1
                diff++
            }
            index++
            guard++
        }
    }
}
