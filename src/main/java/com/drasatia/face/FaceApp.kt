/*
 * Root of the app: holds the shared states that the screens and handlers read and write (current
 * screen, events, active event, imported count, face matches, selfie search and the settings),
 * wraps everything in DrasaTiaFaceTheme and the subscription gate, shows a tab navigation over the
 * main screens and renders the current one. The navigation hides on the kiosk screens and during a
 * selfie search while the kiosk lock is on; the lock then also holds Back during the search and its
 * gallery, which offers a new selfie for the next guest. Choosing a tab ends the search.
 */
package com.drasatia.face

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.drasatia.face.ui.theme.Background
import com.drasatia.face.ui.theme.DrasaTiaFaceTheme

/**
 * The tabs are all Screen entries in declaration order, except CAMERA and SEARCH, which have no
 * tab.
 */
private val NavigationScreens = Screen.entries - Screen.CAMERA - Screen.SEARCH
/**
 * Together with the kiosk lock, this set decides when the tab row is hidden.
 */
private val KioskScreens = setOf(Screen.KIOSK, Screen.CAMERA, Screen.SEARCH)

@Composable
fun FaceApp() {
    val context = LocalContext.current
    // The app starts on HOME. Every state below is remembered here and passed down as a holder, so
    // all screens read and write the same copy.
    val screen = remember { mutableStateOf(Screen.HOME) }
    val events = remember { mutableStateOf(emptyList<WeddingEvent>()) }
    val activeEvent = remember { mutableStateOf<WeddingEvent?>(null) }
    val importedPhotos = remember { mutableIntStateOf(0) }
    val faceMatches = remember { mutableStateOf(emptyList<FaceMatch>()) }
    val selfieSearchActive = remember { mutableStateOf(false) }
    // lastSelfiePaths and lastFaceCount are filled by the selfie completion handler. The paths are
    // then handed to SearchScreen.
    val lastSelfiePaths = remember { mutableStateOf(emptyList<String>()) }
    val lastFaceCount = remember { mutableIntStateOf(0) }
    // The settings are created once and provided through LocalAppSettings, so any composable below
    // can read them. Here only kioskLock is read, to gate the tab row and Back.
    val settings = remember { AppSettings(mutableStateOf(true), mutableStateOf(true), mutableStateOf(false)) }
    DrasaTiaFaceTheme {
        CompositionLocalProvider(LocalAppSettings provides settings) {
            // SubscriptionGate supplies the subscription and its pay and refresh callbacks, which
            // are forwarded only to ScreenContent for the screens not handled by name below.
            SubscriptionGate { subscription, onPay, onRefresh ->
                BackHandler(enabled = settings.kioskLock.value && selfieSearchActive.value) {}
                Surface(Modifier.fillMaxSize(), color = Background) {
                    Column {
                        // The tabs are hidden only when the lock is on and the user is either on a
                        // kiosk screen or in an active search. With the lock off they always show.
                        // For example, lock on, screen GALLERY and search active gives a hidden
                        // tab row.
                        if (!(settings.kioskLock.value && (screen.value in KioskScreens || selfieSearchActive.value))) {
                            // indexOf returns -1 for CAMERA or SEARCH. coerceAtLeast(0) keeps the
                            // index valid, so the first tab is highlighted instead.
                            ScrollableTabRow(selectedTabIndex = NavigationScreens.indexOf(screen.value).coerceAtLeast(0)) {
                                // Each tab both switches the screen and clears selfieSearchActive,
                                // which ends search mode and re-enables Back.
                                NavigationScreens.forEach { target ->
                                    Tab(
                                        selected = screen.value == target,
                                        onClick = { screen.value = target; selfieSearchActive.value = false },
                                        text = { Text(target.label) },
                                        icon = { Icon(target.icon, contentDescription = null) },
                                    )
                                }
                            }
                        }
                        // weight(1f) gives the current screen all the height below the tab row.
                        Column(Modifier.weight(1f)) {
                            when (screen.value) {
                                Screen.GALLERY -> {
                                    if (selfieSearchActive.value) {
                                        // "Nouveau selfie" shows only in the gallery during a
                                        // search. It uses the same KioskSwitchAction as
                                        // SearchScreen's retry.
                                        Button(onClick = KioskSwitchAction(faceMatches, selfieSearchActive, screen), modifier = Modifier.padding(horizontal = 16.dp)) { Text("Nouveau selfie") }
                                    }
                                    // The gallery receives the state holders rather than their
                                    // values.
                                    GalleryScreenContent(activeEvent, importedPhotos, faceMatches, events)()
                                }
                                // KIOSK and CAMERA share one KioskScreen, which gets the screen
                                // state so it can move between them itself. On completion, the
                                // handler receives the selfie paths and face count states together
                                // with the search states.
                                Screen.KIOSK, Screen.CAMERA -> KioskScreen(
                                    screen = screen,
                                    onExit = HomeSwitchAction(faceMatches, selfieSearchActive, screen),
                                    onComplete = SelfieSearchCompleteHandler(lastSelfiePaths, lastFaceCount, faceMatches, selfieSearchActive, screen),
                                )
                                // SearchScreen gets the active event and the selfie paths as
                                // values read at this recomposition. Its retry action leads back
                                // to the kiosk flow.
                                Screen.SEARCH -> SearchScreen(
                                    event = activeEvent.value,
                                    selfiePaths = lastSelfiePaths.value,
                                    onMatches = FaceMatchesUpdateHandler(faceMatches),
                                    onOpenGallery = GallerySwitchAction(selfieSearchActive, screen),
                                    onRetry = KioskSwitchAction(faceMatches, selfieSearchActive, screen),
                                )
                                else -> ScreenContent(screen.value, subscription, onPay, onRefresh, activeEvent, importedPhotos, screen, events, context)()
                            }
                        }
                    }
                }
            }
        }
    }
}
