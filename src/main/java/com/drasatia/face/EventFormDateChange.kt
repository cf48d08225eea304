/*
 * Builds a callback that stores each typed value in the date state.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal fun EventFormDateChange(date: MutableState<String>) = { value: String -> date.value = value }
