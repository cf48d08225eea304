/*
 * Hands a created event to onCreate, then closes the form; if onCreate throws, the form stays
 * open.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal class CreateEventAndClose(
    private val onCreate: (WeddingEvent) -> Unit,
    private val showForm: MutableState<Boolean>,
) : (WeddingEvent) -> Unit {
    override fun invoke(it: WeddingEvent) {
        onCreate(it)
        showForm.value = false
    }
}
