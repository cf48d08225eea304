/*
 * Robolectric tests of the highlights screen, which is hosted by itself in a plain activity and
 * driven through an empty compose rule. Each test builds an event folder of six generated photos
 * and may seed a draft through a second HighlightRepository. It then shows HighlightsScreen,
 * clicks through it and checks what the repository stores. The tests cover generating a draft,
 * exporting it to MP4 through a shadow AVC encoder and sharing it, deleting next to an unreadable
 * stored entry, and the toast shown when there is no event.
 */
package com.drasatia.face

import android.app.Application
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaFormat
import android.content.ComponentName
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.drasatia.face.features.highlights.HighlightDraft
import com.drasatia.face.features.highlights.HighlightDuration
import com.drasatia.face.features.highlights.HighlightFormat
import com.drasatia.face.features.highlights.HighlightRepository
import com.drasatia.face.features.highlights.HighlightStatus
import com.drasatia.face.features.highlights.HighlightStyle
import kotlinx.coroutines.test.StandardTestDispatcher
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Every test in the class runs on a 420dp by 1600dp screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1600dp")
class HighlightsTest {
    // A standard test dispatcher resumes the screen's coroutines on the main thread, as on a device,
    // where the default unconfined one resumes them on the IO thread that ran the render.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule = createEmptyComposeRule(StandardTestDispatcher())

    /**
     * This repository is built on the same application context, and the tests use it to seed
     * drafts and to see what the screen saved.
     */
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val repository = HighlightRepository(context)

    /**
     * Stays null in tests that never call show, which is why close() uses a safe call.
     */
    private var scenario: ActivityScenario<ComponentActivity>? = null

    // Hosts the screen alone in a plain activity, registered here as the app's manifest lacks it.
    private fun show(content: @Composable () -> Unit) {
        forgetFileProviderRoots()
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
        // onActivity runs on the main thread before launch returns, so the content is set before
        // the test looks for any node.
        scenario = ActivityScenario.launch(ComponentActivity::class.java).onActivity { it.setContent(content = content) }
    }

    @After
    fun close() {
        scenario?.close()
    }

    /**
     * Builds an event of six photos, p0 to p5, each seeded with its index; p0, p2 and p4 show
     * person A and the odd ones show no face, which matches photoCount = 6.
     */
    private fun event(): WeddingEvent {
        val root = File(context.filesDir, "events/mariage")
        repeat(6) { TestPhotos.write(File(root, "Photos/p$it.jpg"), if (it % 2 == 0) TestPhotos.A else null, it) }
        // Robolectric's native runtime aborts if its first decode runs on several threads at once.
        BitmapFactory.decodeFile(File(root, "Photos/p0.jpg").path)
        return WeddingEvent(name = "Mariage Léa & Tom", date = "12/06/2027", photographer = "", place = "", comments = "", rootPath = root.path, photoCount = 6)
    }

    /**
     * Selects the first count photos by sorted path, so count 3 gives p0, p1 and p2; take silently
     * stops at six, so selectedPhotos would overstate any count above that.
     */
    private fun draft(event: WeddingEvent, count: Int) = HighlightDraft(
        eventId = event.id, title = event.name, format = HighlightFormat.REEL, duration = HighlightDuration.S15,
        style = HighlightStyle.WEDDING, selectedPhotos = count,
        selectedPhotoPaths = File(event.rootPath, "Photos").listFiles()!!.map { it.path }.sorted().take(count),
    )

    @Test
    fun generatingSavesAndListsADraftOfTheEventPhotos() {
        val event = event()
        // Checks that each generated JPEG is over 20 000 bytes before the screen reads them.
        assertTrue(File(event.rootPath, "Photos").listFiles()!!.all { it.length() > 20_000 })
        show { HighlightsScreen(event, 6) }
        rule.onNodeWithText("Aucune sélection", substring = true).assertExists()
        rule.onNodeWithText("GÉNÉRER LES HIGHLIGHTS").performClick()
        // Generation saves its draft in the background, so the test polls the repository for up to
        // 120 s instead of asserting at once.
        rule.waitUntil(120_000) { repository.load().isNotEmpty() }
        val draft = repository.load().single()
        assertTrue(draft.selectedPhotoPaths.isNotEmpty())
        assertEquals(draft.selectedPhotos, draft.selectedPhotoPaths.size)
        // Every selected path must lie directly inside the event's own Photos folder.
        assertTrue(draft.selectedPhotoPaths.all { File(it).parentFile == File(event.rootPath, "Photos") })
        rule.onNodeWithText("Sélection prête").assertExists()
        rule.onNodeWithText("GÉNÉRER LA STORY").assertExists()
    }

    @Test
    fun previewRendersTheStoryToAnMp4AndSharesIt() {
        // Robolectric's encoder passes frames through unchanged, so every NV12 frame lands in the file.
        val frameBytes = 720 * 1280 * 3 / 2
        // The buffer sizes are exactly one frame, and the codec lambda copies each input buffer
        // straight into its output.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(frameBytes, frameBytes) { input, output -> output.put(input) })
        val event = event()
        // Seeds a three-photo draft, so the screen lists it under the event name before anything
        // is generated.
        repository.save(draft(event, 3))
        show { HighlightsScreen(event, 6) }
        rule.onNodeWithText(event.name).performClick()
        rule.onNodeWithText("GÉNÉRER LA STORY").performClick()
        // Export may take a long time under Robolectric, so the test waits up to 600 s for the
        // stored status to become EXPORTED.
        rule.waitUntil(600_000) { repository.load().single().status == HighlightStatus.EXPORTED }
        val output = File(repository.load().single().outputPath!!)
        assertTrue(output.name.endsWith(".mp4"))
        // 15 s at 30 frames per second is 450 frames, and 450 × 1 382 400 = 622 080 000 bytes; the
        // 15L makes the expected value a Long, like File.length().
        assertEquals(15L * 30 * frameBytes, output.length())
        rule.onNodeWithText("PARTAGER LA STORY").performClick()
        // Share starts a chooser, which the application shadow records as the next started
        // activity.
        val chooser = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("video/mp4", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.type)
        // Removes the large output file, but only when every assertion above has passed.
        output.delete()
    }

    @Test
    fun deleteRemovesTheDraft() {
        val event = event()
        repository.save(draft(event, 2))
        // With no event and no photos, the screen still lists the stored draft, so its delete
        // button can be pressed.
        show { HighlightsScreen(null, 0) }
        rule.onNodeWithContentDescription("Supprimer").performClick()
        assertTrue(repository.load().isEmpty())
        rule.onNodeWithText("Mariage Léa & Tom").assertDoesNotExist()
        // A stored entry that no longer loads costs the other drafts nothing when one is deleted.
        val kept = draft(event, 3).copy(id = 1).also(repository::save)
        val prefs = context.getSharedPreferences("drasatia_highlights", Context.MODE_PRIVATE)
        // Appends an object holding only a format value to the stored "drafts" array, and commit()
        // writes it at once so the next repository call reads it.
        prefs.edit().putString("drafts", JSONArray(prefs.getString("drafts", null)).put(JSONObject().put("format", "CARRE")).toString()).commit()
        repository.delete(2)
        // Only kept survives the delete: the entry that cannot be read back is not returned.
        assertEquals(listOf(kept), repository.load())
    }

    @Test
    fun generatingWithoutEventShowsToast() {
        show { HighlightsScreen(null, 0) }
        rule.onNodeWithText("GÉNÉRER LES HIGHLIGHTS").performClick()
        // The toast is read from Robolectric's shadow, and nothing is saved.
        assertEquals("Sélectionnez un événement contenant des photos.", ShadowToast.getTextOfLatestToast())
        assertTrue(repository.load().isEmpty())
    }
}
