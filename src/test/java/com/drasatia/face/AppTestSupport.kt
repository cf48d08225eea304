package com.drasatia.face

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.core.content.FileProvider
import org.junit.Before
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Creates an event through the events screen, checking that the button waits for name and date. */
internal fun AndroidComposeTestRule<*, MainActivity>.createEvent(name: String, date: String) {
    onNode(hasText("Événements") and hasClickAction()).performClick()
    onNodeWithText("NOUVEL ÉVÉNEMENT").performClick()
    onNodeWithText("Créer l'événement").assertIsNotEnabled()
    onNodeWithText("Nom").performTextInput(name)
    onNodeWithText("Créer l'événement").assertIsNotEnabled()
    onNodeWithText("Date").performTextInput(date)
    onNodeWithText("Créer l'événement").assertIsEnabled().performClick()
    onNodeWithText(name).assertExists()
}

/** Opens the import screen and answers the system picker with the given files. */
internal fun AndroidComposeTestRule<*, MainActivity>.pickPhotos(vararg files: File) {
    onNodeWithText("Import").performClick()
    onNodeWithText("Choisir des photos").performClick()
    val shadow = shadowOf(activity)
    val uris = files.map { Uri.fromFile(it) }
    val data = Intent().apply {
        clipData = ClipData.newRawUri("photos", uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
    }
    shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, data)
    waitUntil(120_000) { onAllNodesWithText("importées", substring = true).fetchSemanticsNodes().isNotEmpty() }
}

/** Waits until the subscription gate (with the test server set to paid) lets the home screen show. */
internal fun AndroidComposeTestRule<*, MainActivity>.waitForHome() =
    waitUntil(30_000) { onAllNodesWithText("Mode Selfie").fetchSemanticsNodes().isNotEmpty() }

/** MainActivity behind the subscription gate, opened by the test server set to paid. */
abstract class UnlockedAppTest {
    @get:Rule(order = 0)
    val server = TestSubscriptionServer(paid = true)

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun openApp() {
        forgetFileProviderRoots()
        rule.waitForHome()
    }
}

/** FileProvider keeps each authority's root for the whole JVM, while Robolectric gives every test its own files dir. */
internal fun forgetFileProviderRoots() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
