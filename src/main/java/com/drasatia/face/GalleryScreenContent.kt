/*
 * Shows the gallery for the active event and connects its callbacks to the shared Compose state,
 * so changes made in the gallery flow back out. The count callback updates the imported count, the
 * active event and that event's entry in the event list. The removal callback filters face matches
 * by photo path. The subscription is always passed as inactive.
 */
package com.drasatia.face

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

internal class GalleryScreenContent(
    private val activeEventState: MutableState<WeddingEvent?>,
    private val importedPhotosState: MutableIntState,
    private val faceMatchesState: MutableState<List<FaceMatch>>,
    private val eventsState: MutableState<List<WeddingEvent>>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        var activeEvent by activeEventState
        var importedPhotos by importedPhotosState
        var faceMatches by faceMatchesState
        var events by eventsState
        GalleryScreen(
            event = activeEvent,
            photoCount = importedPhotos,
            faceMatches = faceMatches,
            subscriptionActive = false,
            onPhotoCountChange = remember {
                // This lambda is remembered once, but it reads and writes through the state
                // delegates on each call, so it always sees current values.
                updatePhotoCount@{ newCount: Int ->
                    importedPhotos = newCount
                    val previousEvent = activeEvent
                    // Keep the active event and its entry in the event list in sync with the new count
                    val currentEvent = previousEvent?.copy(photoCount = newCount) ?: return@updatePhotoCount
                    activeEvent = currentEvent
                    events = events.map { existing ->
                        if (existing.id == previousEvent.id) currentEvent else existing
                    }
                }
            },
            onPhotoRemoved = remember {
                { removedPhoto: String ->
                    faceMatches = faceMatches.filterNot { match -> match.photoPath == removedPhoto }
                }
            },
        )
    }
}
