/*
 * Shows the place field labelled "Lieu" with a pin icon, reading and writing the place state
 * through a remembered callback.
 */
package com.drasatia.face

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Place
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.EventFormPlaceItem(place: MutableState<String>) {
    NeoField("Lieu", place.value, remember { EventFormPlaceChange(place) }, Icons.Rounded.Place)
}
