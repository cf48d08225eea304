/*
 * Stores the delete-selfies switch position in shared state each time the toggle calls it.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal class DeleteSelfiesToggleHandler(
    private val deleteSelfies: MutableState<Boolean>,
) : Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean) {
        this.deleteSelfies.value = enabled
    }
}
