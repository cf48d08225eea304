/*
 * Wraps another identity comparator and, only when it returns zero, orders by candidate photo in
 * ascending order.
 */
package com.drasatia.face

import kotlin.comparisons.compareValues

internal class IdentityPhotoTieBreak(
    private val previous: Comparator<IdentityResult>,
) : Comparator<IdentityResult> {
    override fun compare(a: IdentityResult, b: IdentityResult): Int =
        previous.compare(a, b).takeIf { it != 0 }
            ?: compareValues(a.candidate.photo, b.candidate.photo)
}
