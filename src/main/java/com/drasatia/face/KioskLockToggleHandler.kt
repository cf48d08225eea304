/*
 * Sets the shared kiosk lock flag to the value the toggle passes in.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal class KioskLockToggleHandler(
    private val kioskLock: MutableState<Boolean>,
) : Function1<Boolean, Unit> {
    override fun invoke(on: Boolean) {
        this.kioskLock.value = on
    }
}
