/*
 * Dismisses the delete confirmation by clearing confirmDelete, without deleting anything.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal class CancelDelete(
    private val confirmDelete: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmDelete.value = false
    }
}
