/*
 * Opens the event form from a button by setting showForm to true.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal class OpenEventFormFromButton(
    private val showForm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showForm.value = true
    }
}
