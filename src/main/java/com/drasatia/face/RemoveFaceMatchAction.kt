/*
 * Drops every face match whose photo path equals the removed photo, replacing the shared list with
 * a filtered copy.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal class RemoveFaceMatchAction(
    private val faceMatches: MutableState<List<FaceMatch>>,
) : (String) -> Unit {
    override fun invoke(removedPhoto: String) {
        faceMatches.value = faceMatches.value.filterNot { it.photoPath == removedPhoto }
    }
}
