/*
 * Bundles a matched face candidate with its score, best and second scores, and a support count.
 */
package com.drasatia.face

internal data class IdentityResult(
    val candidate: IndexedFaceCandidate,
    val score: Float,
    val best: Float,
    val second: Float,
    val supportCount: Int,
)
