/*
 * Flips the shared showForm flag, opening the event form when it is closed and closing it when it
 * is open.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal class ToggleEventForm(
    private val showForm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showForm.value = !showForm.value
    }
}
