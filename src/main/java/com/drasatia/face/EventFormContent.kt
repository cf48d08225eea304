/*
 * Fills an animated visibility block with the event form in dialog mode; a created event goes to
 * onCreate, and then the form closes.
 */
package com.drasatia.face

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class EventFormContent(
    private val onCreate: (WeddingEvent) -> Unit,
    private val showForm: MutableState<Boolean>,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(visibilityScope: AnimatedVisibilityScope) {
        // The callback is remembered keyed on onCreate, so it is rebuilt only when onCreate
        // changes.
        EventForm(
            dialogMode = true,
            modifier = Modifier.fillMaxWidth(),
            onCreated = remember(onCreate) { CreateEventFromDialog(onCreate, showForm) },
        )
    }
}
