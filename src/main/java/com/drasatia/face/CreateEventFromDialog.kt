/*
 * Forwards an event created in the dialog form to onCreate, then closes the form by clearing
 * showForm.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal class CreateEventFromDialog(
    private val onCreate: (WeddingEvent) -> Unit,
    private val showForm: MutableState<Boolean>,
) : (WeddingEvent) -> Unit {
    override fun invoke(it: WeddingEvent) {
        onCreate(it)
        showForm.value = false
    }
}
