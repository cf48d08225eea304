/*
 * Exposes search progress as a lambda that reads the float state on each call, not once.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableFloatState

internal class SearchProgressSupplier(
    private val progress: MutableFloatState,
) : Function0<Float> {
    override fun invoke(): Float = this.progress.floatValue
}
