/*
 * Drops every face match whose photo path equals the removed photo, replacing the shared list with
 * a filtered copy.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal class RemoveFaceMatchAction(
    private val faceMatchesDelegate: MutableState<List<FaceMatch>>,
) : (String) -> Unit {
    override fun invoke(removedPhoto: String) {
        faceMatchesDelegate.value = faceMatchesDelegate.value.filterNot { it.photoPath == removedPhoto }
    }
}
