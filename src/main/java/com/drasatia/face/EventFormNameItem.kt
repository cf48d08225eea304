/*
 * Renders the event name as a text field labelled "Nom" that writes each edit straight back into
 * the shared name state.
 */
package com.drasatia.face

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Badge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

private fun EventFormNameChange(name: MutableState<String>) = { value: String -> name.value = value }

@Composable
internal fun LazyItemScope.EventFormNameItem(name: MutableState<String>) {
    // remember keeps the same callback instance across recompositions.
    NeoField("Nom", name.value, remember { EventFormNameChange(name) }, Icons.Rounded.Badge)
}
