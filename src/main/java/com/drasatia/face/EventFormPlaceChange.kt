/*
 * Builds a callback that stores each typed value in the place state.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal fun EventFormPlaceChange(place: MutableState<String>) = { value: String -> place.value = value }
