/*
 * Exposes the current value of a shared float state as a function that takes no arguments.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableFloatState

internal class AnalysisProgressReader(
    private val progress: MutableFloatState,
) : () -> Float {
    override fun invoke(): Float = progress.floatValue
}
