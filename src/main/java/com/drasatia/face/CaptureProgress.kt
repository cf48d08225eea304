/*
 * Derives capture progress from the number of saved paths and the capturing flag.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

// Fraction of the three captures done, counting an ongoing capture as half a step.
internal class CaptureProgress(
    private val capturedPaths: MutableState<List<String>>,
    private val capturing: MutableState<Boolean>,
) : () -> Float {
    /**
     * For example, two paths while capturing give 2.5 / 3 ≈ 0.83, and three paths while idle give
     * 1.
     */
    override fun invoke(): Float = (capturedPaths.value.size +
        if (capturing.value) .5f else 0f) / 3f
}
