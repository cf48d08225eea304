/*
 * Replaces the shared face-match list with each list passed in, so readers of that state see the
 * latest results.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal class FaceMatchesUpdateHandler(
    private val faceMatches: MutableState<List<FaceMatch>>,
) : Function1<List<FaceMatch>, Unit> {
    override fun invoke(it: List<FaceMatch>) {
        this.faceMatches.value = it
    }
}
