/*
 * Stores the paths and face count from a finished selfie capture in shared Compose state, then
 * clears old matches, marks selfie search active and opens the search screen.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class SelfieSearchCompleteHandler(
    private val lastSelfiePaths: MutableState<List<String>>,
    private val lastFaceCount: MutableIntState,
    private val faceMatches: MutableState<List<FaceMatch>>,
    private val selfieSearchActive: MutableState<Boolean>,
    private val screen: MutableState<Screen>,
) : Function2<List<String>, Int, Unit> {
    override fun invoke(
        paths: List<String>,
        faces: Int,
    ) {
        this.lastSelfiePaths.value = paths
        this.lastFaceCount.intValue = faces
        // Empties prior matches so the search screen starts blank until new results arrive.
        this.faceMatches.value = emptyList()
        this.selfieSearchActive.value = true
        this.screen.value = Screen.SEARCH
    }
}
