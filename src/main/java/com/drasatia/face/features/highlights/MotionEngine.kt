/*
 * Chooses camera motions for shots from a pool set by shot role, avoiding recent picks. A seeded
 * Random and a seven-entry history persist across next and sequence calls, so equal seeds and call
 * orders repeat the same motions.
 */
package com.drasatia.face.features.highlights

import java.util.ArrayDeque
import kotlin.random.Random

class MotionEngine(seed: Int = 0) {
    private val random = Random(seed)
    /**
     * Shared across roles: a pick made under one role is avoided under later ones.
     */
    private val recent = ArrayDeque<MotionType>()

    fun next(role: CinematicComposer.ShotRole? = null): MotionType {
        val candidates = when (role) {
            CinematicComposer.ShotRole.OPENING -> listOf(
                MotionType.CINEMA_PUSH, MotionType.SLOW_DRIFT, MotionType.PUSH_IN
            )
            CinematicComposer.ShotRole.CLOSING -> listOf(
                MotionType.CINEMA_PULL, MotionType.PULL_OUT, MotionType.SLOW_DRIFT
            )
            CinematicComposer.ShotRole.ENERGY -> listOf(
                MotionType.PARALLAX_LEFT, MotionType.PARALLAX_RIGHT, MotionType.CROSS_ZOOM_IN,
                MotionType.DIAGONAL_UP, MotionType.DIAGONAL_DOWN
            )
            CinematicComposer.ShotRole.DETAIL -> listOf(
                MotionType.PUSH_IN, MotionType.PAN_LEFT, MotionType.PAN_RIGHT,
                MotionType.SLOW_DRIFT
            )
            CinematicComposer.ShotRole.EMOTION -> listOf(
                MotionType.CINEMA_PUSH, MotionType.SLOW_DRIFT, MotionType.FLOAT_LEFT,
                MotionType.FLOAT_RIGHT
            )
            else -> MotionType.entries.filterNot { it == MotionType.STILL }
        }
        // Avoid repeating any of the last seven motions unless nothing else is left.
        val options = candidates.filterNot { it in recent }.ifEmpty { candidates }
        val next = options[random.nextInt(options.size)]
        recent.addLast(next)
        // CLOSING has three candidates, so three closings in a row leave the filter empty and all
        // three become options again.
        while (recent.size > 7) recent.removeFirst()
        return next
    }

    fun sequence(count: Int): List<MotionType> = List(count) { next() }
}
