/*
 * The events screen: a button that opens or closes the event form (shown with an animation above
 * the list) and the list of events, each drawn by EventListItem; tapping one selects it. With no
 * event yet, a short invitation opens the form.
 */
package com.drasatia.face

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drasatia.face.ui.theme.SoftText

@Composable
fun EventsScreen(
    events: List<WeddingEvent>,
    activeEvent: WeddingEvent?,
    onCreateEvent: (WeddingEvent) -> Unit,
    onSelectEvent: (WeddingEvent) -> Unit,
) {
    // showForm is remembered by this screen alone. It survives recomposition but starts closed
    // again whenever the screen re-enters composition.
    val showForm = remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().padding(horizontal = 22.dp, vertical = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
            Text("Événements", fontSize = 26.sp, fontWeight = FontWeight.Black)
            // The toggle action is remembered once around the same showForm state, so the button
            // keeps one onClick across recompositions. The button's content is also built from
            // showForm.
            Button(onClick = remember { ToggleEventForm(showForm) }, shape = RoundedCornerShape(14.dp)) { EventFormButtonContent(showForm)(this) }
        }
        // The form receives both the create callback and showForm, and AnimatedVisibility animates
        // it in and out as showForm flips.
        AnimatedVisibility(visible = showForm.value) { EventFormContent(onCreateEvent, showForm)(this) }
        // The invitation appears only when there are no events and the form is closed. Opening the
        // form hides it, so the empty screen never offers two ways to create an event.
        if (events.isEmpty() && !showForm.value) {
            Text("Aucun événement pour l'instant.", color = SoftText)
            TextButton(onClick = remember { OpenEventFormFromButton(showForm) }) { Text("Créer le premier événement") }
        }
        // weight(1f) gives the list only the height left below the header, form and invitation, so
        // it scrolls inside that space.
        LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Keying items by event id keeps each item bound to its event when the list grows or
            // reorders. LazyColumn requires these keys to be unique.
            items(events.size, key = { events[it].id }) { EventListItem(events, activeEvent, onSelectEvent)(this, it) }
        }
    }
}

@Composable
fun EventForm(dialogMode: Boolean, modifier: Modifier = Modifier, onCreated: (WeddingEvent) -> Unit) {
    // Each of the five fields is its own remembered string, starting empty. The items receive the
    // state holders, so the submit item reads the current values when tapped.
    val name = remember { mutableStateOf("") }
    val date = remember { mutableStateOf("") }
    val photographer = remember { mutableStateOf("") }
    val place = remember { mutableStateOf("") }
    val comments = remember { mutableStateOf("") }
    LazyColumn(modifier, verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // The title item is added only in dialog mode, so the first item is the name field when
        // the form is embedded.
        if (dialogMode) item { Text("Nouvel événement", fontSize = 19.sp, fontWeight = FontWeight.Bold) }
        item { EventFormNameItem(name) }
        item { EventFormDateItem(date) }
        item { EventFormPhotographerItem(photographer) }
        item { EventFormPlaceItem(place) }
        item { EventFormCommentsItem(comments) }
        // The submit item receives onCreated and all five field states.
        item { EventFormSubmitItem(onCreated, name, date, photographer, place, comments) }
    }
}
