/*
 * Renders the create button, which is active only when name and date hold text; a click runs an
 * EventFormSubmitAction over the five field states.
 */
package com.drasatia.face

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun LazyItemScope.EventFormSubmitItem(
    onCreate: (WeddingEvent) -> Unit,
    name: MutableState<String>,
    date: MutableState<String>,
    photographer: MutableState<String>,
    place: MutableState<String>,
    comments: MutableState<String>
) {
        Button(
            onClick = remember(onCreate) {
                EventFormSubmitAction(onCreate, name, date, photographer, place, comments)
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            enabled = name.value.isNotBlank() && date.value.isNotBlank(),
            shape = RoundedCornerShape(17.dp)
        ) {
            Text("Créer l'événement", fontSize = 16.sp)
        }
}
