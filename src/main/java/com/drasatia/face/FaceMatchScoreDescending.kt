/*
 * Orders face matches by descending score, comparing b's score with a's.
 */
package com.drasatia.face

import kotlin.comparisons.compareValues

internal class FaceMatchScoreDescending : Comparator<FaceMatch> {
    override fun compare(a: FaceMatch, b: FaceMatch): Int =
        compareValues(b.score, a.score)
}
