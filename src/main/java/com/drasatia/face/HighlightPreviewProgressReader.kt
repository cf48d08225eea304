/*
 * Returns the float state's current value on every call instead of a captured snapshot.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableFloatState

internal class HighlightPreviewProgressReader(
    private val progressState:MutableFloatState
) : ()->Float {

    override fun invoke():Float {

        return progressState.floatValue
    }
}
