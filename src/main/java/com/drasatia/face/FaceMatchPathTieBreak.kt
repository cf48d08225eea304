/*
 * Wraps another face match comparator and, only when it returns zero, orders by photo path
 * ascending.
 */
package com.drasatia.face

import kotlin.comparisons.compareValues

internal class FaceMatchPathTieBreak(
    private val previous: Comparator<FaceMatch>,
) : Comparator<FaceMatch> {
    override fun compare(a: FaceMatch, b: FaceMatch): Int =
        previous.compare(a, b).takeIf { it != 0 }
            ?: compareValues(a.photoPath, b.photoPath)
}
