/*
 * Draws the label of the button that toggles the event form. It reads showForm, so the label
 * redraws when the flag changes: a close icon with FERMER while the form is open, an add icon with
 * NOUVEL ÉVÉNEMENT while it is closed.
 */
package com.drasatia.face

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class EventFormButtonContent(
    private val showForm: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(
        buttonScope: RowScope,
    ) {
        // A null description leaves the icon out of accessibility; the text that follows carries
        // the meaning.
        Icon(
            imageVector = if (showForm.value) Icons.Rounded.Close else Icons.Rounded.Add,
            contentDescription = null,
        )
        Spacer(Modifier.width(8.dp))
        Text(if (showForm.value) "FERMER" else "NOUVEL ÉVÉNEMENT")
    }
}
