/*
 * Orders identity results by descending score, comparing b's score with a's.
 */
package com.drasatia.face

import kotlin.comparisons.compareValues

internal class IdentityScoreDescending : Comparator<IdentityResult> {
    override fun compare(a: IdentityResult, b: IdentityResult): Int =
        compareValues(b.score, a.score)
}
