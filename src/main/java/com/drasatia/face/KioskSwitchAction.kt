/*
 * Returns to the kiosk screen and resets search state: matches are emptied and selfie search is
 * flagged inactive, unlike the gallery switch.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal class KioskSwitchAction(
    private val faceMatches: MutableState<List<FaceMatch>>,
    private val selfieSearchActive: MutableState<Boolean>,
    private val screen: MutableState<Screen>,
) : Function0<Unit> {
    override fun invoke() {
        this.faceMatches.value = emptyList()
        this.selfieSearchActive.value = false
        this.screen.value = Screen.KIOSK
    }
}
