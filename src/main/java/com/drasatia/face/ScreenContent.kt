/*
 * Chooses which screen composable to show for the given target and connects each screen's
 * callbacks to the shared state for the current screen, active event, imported count and event
 * list. Home navigates by setting the screen state. Events creates or selects an event. Import
 * keeps the count, the active event and its list entry in step. Subscription forwards payment and
 * refresh to the caller. Any other target renders nothing.
 */
package com.drasatia.face

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

internal class ScreenContent(
    private val target: Screen,
    private val subscription: SubscriptionState,
    private val onPaySubscription: () -> Unit,
    private val onRefreshSubscription: () -> Unit,
    private val activeEventState: MutableState<WeddingEvent?>,
    private val importedPhotosState: MutableIntState,
    private val screenState: MutableState<Screen>,
    private val eventsState: MutableState<List<WeddingEvent>>,
    private val context: Context,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        var activeEvent by activeEventState
        var importedPhotos by importedPhotosState
        var screen by screenState
        var events by eventsState
        when (target) {
            Screen.HOME -> HomeScreen(
                activeEvent = activeEvent,
                photoCount = importedPhotos,
                onOpenEvents = remember { { screen = Screen.EVENTS } },
                onOpenKiosk = remember { { screen = Screen.KIOSK } },
            )
            // A new event first goes through createEventFolders with the context, then is put at
            // the front of the list and made active with its own imported count. That create
            // callback is not remembered, so a new lambda is built on each recomposition.
            Screen.EVENTS -> EventsScreen(
                events = events,
                activeEvent = activeEvent,
                onCreateEvent = { newEvent ->
                    val event = createEventFolders(context, newEvent)
                    events = listOf(event) + events
                    activeEvent = event
                    importedPhotos = event.photoCount
                },
                onSelectEvent = remember {
                    { selectedEvent: WeddingEvent ->
                        activeEvent = selectedEvent
                        // Selecting an event also sets the imported count to that event's stored
                        // count, so screens that read the count match the selection.
                        importedPhotos = selectedEvent.photoCount
                    }
                },
            )
            Screen.IMPORT -> ImportScreen(
                activeEvent = activeEvent,
                onPhotoCountChange = remember {
                    // With no active event, the return leaves the event list untouched. Otherwise
                    // only the entry whose id matches the active event is replaced. For example, a
                    // new count of 40 copies the active event with photoCount 40 and swaps in that
                    // copy.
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
            )
            Screen.ANALYSIS -> Column {
                AnalysisScreen(photoCount = importedPhotos)
                HighlightsScreen(activeEvent, importedPhotos)
            }
            Screen.SUBSCRIPTION -> SubscriptionScreen(
                subscription = subscription,
                onPay = onPaySubscription,
                onRefresh = onRefreshSubscription,
            )
            Screen.SETTINGS -> SettingsScreen()
            else -> Unit
        }
    }
}
