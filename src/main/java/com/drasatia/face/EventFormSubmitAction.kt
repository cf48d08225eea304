/*
 * Submit callback that builds a WeddingEvent from the five field states, passes it to onCreate,
 * and then clears most of the fields.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal class EventFormSubmitAction(
    private val onCreate: (WeddingEvent) -> Unit,
    private val name: MutableState<String>,
    private val date: MutableState<String>,
    private val photographer: MutableState<String>,
    private val place: MutableState<String>,
    private val comments: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // The event is built before the reset so that it carries the typed values, each one
        // trimmed, so " Gala " becomes "Gala".
        onCreate(
            WeddingEvent(
                name = name.value.trim(),
                date = date.value.trim(),
                photographer = photographer.value.trim(),
                place = place.value.trim(),
                comments = comments.value.trim(),
                rootPath = ""
            )
        )
        // Clear the fields, except the date
        name.value = ""
        // Date keeps its value, so the next event starts with it.
        photographer.value = ""
        place.value = ""
        comments.value = ""
    }
}
