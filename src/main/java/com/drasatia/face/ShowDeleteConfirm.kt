/*
 * Opens the delete confirmation by setting confirmDelete to true; nothing is deleted yet.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal class ShowDeleteConfirm(
    private val confirmDelete: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmDelete.value = true
    }
}
