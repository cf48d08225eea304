/*
 * Opens the event form by setting the shared showForm flag to true; calling it again changes
 * nothing.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal class OpenEventForm(
    private val showForm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showForm.value = true
    }
}
