/*
 * Builds a callback that stores each typed value in the comments state.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal fun EventFormCommentsChange(comments: MutableState<String>) = { value: String -> comments.value = value }
