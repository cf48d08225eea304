/*
 * Wraps another identity comparator and, only when it returns zero, puts the larger best value
 * first.
 */
package com.drasatia.face

import kotlin.comparisons.compareValues

internal class IdentityBestTieBreak(
    private val previous: Comparator<IdentityResult>,
) : Comparator<IdentityResult> {
    override fun compare(a: IdentityResult, b: IdentityResult): Int =
        previous.compare(a, b).takeIf { it != 0 }
            ?: compareValues(b.best, a.best)
}
