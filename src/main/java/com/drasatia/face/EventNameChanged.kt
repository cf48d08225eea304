/*
 * Stores each new text value into the shared name state whenever the function is called.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal class EventNameChanged(
    private val name: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        name.value = value
    }
}
