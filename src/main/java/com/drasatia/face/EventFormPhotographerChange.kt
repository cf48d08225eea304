/*
 * Builds a callback that stores each typed value in the photographer state.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal fun EventFormPhotographerChange(photographer: MutableState<String>) =
    { value: String -> photographer.value = value }
