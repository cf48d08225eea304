/*
 * Closes the delete confirmation first and then runs onDelete, so the dialog is dismissed even if
 * the deletion throws.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal class ConfirmDeleteAction(
    private val onDelete: () -> Unit,
    private val confirmDelete: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmDelete.value = false
        onDelete()
    }
}
