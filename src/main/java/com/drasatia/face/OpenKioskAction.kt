/*
 * Switches the shared screen state to the kiosk screen when invoked, and does nothing else.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal class OpenKioskAction(
    private val screen: MutableState<Screen>,
) : () -> Unit {
    override fun invoke() {
        screen.value = Screen.KIOSK
    }
}
