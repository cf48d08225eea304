/*
 * Returns to the home screen with the same reset as the kiosk switch: matches cleared and selfie
 * search flagged inactive before the screen changes.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal class HomeSwitchAction(
    private val faceMatches: MutableState<List<FaceMatch>>,
    private val selfieSearchActive: MutableState<Boolean>,
    private val screen: MutableState<Screen>,
) : Function0<Unit> {
    override fun invoke() {
        this.faceMatches.value = emptyList()
        this.selfieSearchActive.value = false
        this.screen.value = Screen.HOME
    }
}
