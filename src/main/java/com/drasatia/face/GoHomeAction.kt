/*
 * Sends the app back to the home screen by setting the shared screen state.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal class GoHomeAction(
    private val screen: MutableState<Screen>,
) : () -> Unit {
    override fun invoke() {
        screen.value = Screen.HOME
    }
}
