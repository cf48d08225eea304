/*
 * Sets the shared progress state to its full value, 1f, on each call.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableFloatState

internal class AnalysisProgressComplete(
    private val progress: MutableFloatState,
) : () -> Unit {
    override fun invoke() {
        progress.floatValue = 1f
    }
}
