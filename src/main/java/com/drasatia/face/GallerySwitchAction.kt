/*
 * Opens the gallery screen while leaving selfie search marked active, with matches and selfie data
 * left as they are.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal class GallerySwitchAction(
    private val selfieSearchActive: MutableState<Boolean>,
    private val screen: MutableState<Screen>,
) : Function0<Unit> {
    override fun invoke() {
        this.selfieSearchActive.value = true
        this.screen.value = Screen.GALLERY
    }
}
