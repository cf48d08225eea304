/*
 * Tests of the selfie kiosk and of the gallery, built on one shared import of four photos: two of
 * person A and two of person B. Before the kiosk starts, startKiosk points the system property
 * drasatia.camera.image at a generated picture, and clearCamera removes that property after each
 * test. The tests check the matches found for person A, with and without the UI, and how the lock
 * behaves on back press and on leaving the kiosk. They also cover the face-missing prompt and the
 * gallery's share and delete flow.
 */
package com.drasatia.face

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class KioskGalleryTest : UnlockedAppTest() {
    @After
    fun clearCamera() {
        // Clearing the property keeps one test's camera picture from carrying over into the next
        // test.
        System.clearProperty("drasatia.camera.image")
    }

    private fun importPeople(): List<File> {
        rule.createEvent("Mariage Léa", "12/06/2027")
        val dir = File(rule.activity.cacheDir, "picked")
        // Seeds 10 to 13 give four different files, p0 to p3, where p0 and p1 show A and p2 and p3
        // show B.
        val photos = listOf(TestPhotos.A, TestPhotos.A, TestPhotos.B, TestPhotos.B)
            .mapIndexed { i, person -> TestPhotos.write(File(dir, "p$i.jpg"), person, 10 + i) }
        rule.pickPhotos(*photos.toTypedArray())
        return photos
    }

    private fun startKiosk(cameraImage: File) {
        // Set before "Commencer" is pressed, and cleared again by clearCamera.
        System.setProperty("drasatia.camera.image", cameraImage.absolutePath)
        rule.onNodeWithText("Borne Selfie").performClick()
        rule.onNodeWithText("Commencer").performClick()
    }

    /**
     * The search runs in the background, so this polls for up to 120 s until any text containing
     * "photos vous correspondent" appears.
     */
    private fun waitForMatches() =
        rule.waitUntil(120_000) { rule.onAllNodesWithText("photos vous correspondent", substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun searchAsPersonB() {
        startKiosk(TestPhotos.write(File(rule.activity.cacheDir, "camera.jpg"), TestPhotos.B, 99))
        waitForMatches()
    }

    private fun lockKiosk() {
        rule.onNodeWithText("Paramètres").performClick()
        // Presses the third toggleable node on the settings screen, so this index depends on the
        // order of the toggles there.
        rule.onAllNodes(isToggleable())[2].performClick()
    }

    @Test
    fun kioskSelfieOfPersonAListsExactlyTheirPhotos() {
        val photos = importPeople()
        startKiosk(TestPhotos.write(File(rule.activity.cacheDir, "camera.jpg"), TestPhotos.A, 99))
        waitForMatches()
        // Person A appears in exactly two of the four imported photos.
        rule.onNodeWithText("2 photos vous correspondent").assertExists()
        // No file may remain under filesDir/selfies after the search; list() returns null when the
        // folder is missing, and that counts as 0.
        assertEquals(0, File(rule.activity.filesDir, "selfies").list()?.size ?: 0)
        val root = File(rule.activity.filesDir, "events").listFiles()!!.single()
        val selfie = TestPhotos.write(File(rule.activity.cacheDir, "selfie.jpg"), TestPhotos.A, 98)
        val activity = rule.activity
        // Calls FaceSearch directly on the IO dispatcher with a new picture of A, seed 98, and
        // ignores progress through the empty lambda.
        val matches = runBlocking(Dispatchers.IO) { FaceSearch.search(activity, root, listOf(selfie.absolutePath)) {} }
        // Imported photos are stored as the first 16 hex characters of the SHA-256 of their bytes,
        // so the expected matches are p0 and p1 under their hashed names.
        val expected = photos.take(2).map { File(root, "Photos/${hash(it)}.jpg").absolutePath }.sorted()
        assertEquals(expected, matches.map { it.photoPath }.sorted())
        assertTrue(matches.all { it.score > 0f })
    }

    @Test
    fun lockedKioskSearchHoldsBackAndLeadsToTheNextGuest() {
        importPeople()
        lockKiosk()
        searchAsPersonB()
        // Back is pressed while the kiosk is locked and a result is showing; the activity must not
        // start finishing.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        assertFalse(rule.activity.isFinishing)
        rule.onNodeWithText("Nouveau selfie").performClick()
        // "Nouveau selfie" goes back to the kiosk's start screen, and the locked kiosk keeps the
        // settings tab hidden.
        rule.onNodeWithText("Commencer").assertExists()
        rule.onNodeWithText("Paramètres").assertDoesNotExist()
    }

    @Test
    fun leavingASearchEndsItSoTheLockKeepsTheTabs() {
        importPeople()
        searchAsPersonB()
        rule.onNodeWithText("Borne Selfie").performClick()
        rule.onNodeWithText("Quitter la borne").performClick()
        rule.onNodeWithText("Galerie").performClick()
        rule.onNodeWithText("4 photos").assertExists()
        lockKiosk()
        rule.onNodeWithText("Borne Selfie").performClick()
        rule.onNodeWithText("Commencer").assertExists()
        rule.onNodeWithText("Quitter la borne").assertDoesNotExist()
    }

    @Test
    fun kioskWithoutFaceAsksToStartAgain() {
        importPeople()
        // A null person draws only the noisy background, so the picture contains no face.
        startKiosk(TestPhotos.write(File(rule.activity.cacheDir, "empty.jpg"), null, 5))
        rule.waitUntil(60_000) { rule.onAllNodesWithText("Visage non détecté, recommencez").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Restart").assertExists()
    }

    @Test
    fun galleryPhotoIsSharedThenDeleted() {
        importPeople()
        rule.onNodeWithText("Galerie").performClick()
        rule.onNodeWithText("4 photos").assertExists()
        val root = File(rule.activity.filesDir, "events").listFiles()!!.single()
        // The test expects the first gallery cell to be the photo with the smallest file name.
        val first = File(root, "Photos").listFiles()!!.minBy { it.name }
        // Photo cells are the clickable nodes that declare no Role, which leaves out buttons and
        // tabs.
        val photoCell = hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Role)
        rule.onAllNodes(photoCell).onFirst().performClick()
        rule.onNodeWithText("E-mail").performClick()
        val chooser = shadowOf(rule.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The shared stream URI must name the same file that the first cell shows.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.path!!.endsWith(first.name))
        // Presses the first node labelled "Supprimer", then the last such node, and the test
        // treats the second press as the confirmation.
        rule.onAllNodesWithText("Supprimer").onFirst().performClick()
        rule.onAllNodesWithText("Supprimer").onLast().performClick()
        assertFalse(first.exists())
        rule.onNodeWithText("3 photos").assertExists()
        // The face index's photo count must agree with the three photos left in the folder.
        assertEquals(3, FaceIndex.photoCount(root))
        rule.onNodeWithText("Accueil").performClick()
        rule.onNodeWithText("Événement actif : Mariage Léa — 3 photos").assertExists()
    }

    /**
     * Lowercase two-digit hex of each SHA-256 byte, cut to 16 characters, which is the first 8
     * bytes.
     */
    private fun hash(file: File) =
        MessageDigest.getInstance("SHA-256").digest(file.readBytes()).joinToString("") { "%02x".format(it) }.take(16)
}
