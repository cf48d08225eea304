/*
 * Writes the auto-rotate toggle's new position into shared state exactly as given.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal class AutoRotateToggleHandler(
    private val autoRotate: MutableState<Boolean>,
) : Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean) {
        this.autoRotate.value = enabled
    }
}
