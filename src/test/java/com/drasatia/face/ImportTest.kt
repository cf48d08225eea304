/*
 * End-to-end import tests run on the unlocked app. The first test picks three files, one of them a
 * byte-for-byte copy of another, and follows the result through the import summary, the stored
 * photo files, the face index, the analysis tab and the home screen's count. It then checks that a
 * newly created event shows its own count. The second test checks that the import tab offers no
 * picker while no event is active.
 */
package com.drasatia.face

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImportTest : UnlockedAppTest() {
    @Test
    fun importSkipsDuplicatesIndexesFacesAndCompletesAnalysis() {
        rule.createEvent("Mariage Léa", "12/06/2027")
        val dir = File(rule.activity.cacheDir, "picked")
        val first = TestPhotos.write(File(dir, "a.jpg"), TestPhotos.A, 1)
        // The copy has identical bytes, so the import counts it as a duplicate: three picked files
        // give 2 imported and 1 duplicate.
        val copy = File(dir, "copy.jpg").apply { writeBytes(first.readBytes()) }
        val second = TestPhotos.write(File(dir, "b.jpg"), TestPhotos.B, 2)
        rule.pickPhotos(first, copy, second)
        rule.onNodeWithText("2 importées · 1 doublons · 0 échecs · 2 visages indexés").assertExists()
        val root = File(rule.activity.filesDir, "events").listFiles()!!.single()
        // Only the two distinct photos are stored; the duplicate never reaches the Photos folder.
        assertEquals(2, File(root, "Photos").list()!!.size)
        val faces = FaceIndex.load(root)
        assertEquals(2, faces.size)
        // Every indexed face needs at least one embedding, and each embedding has exactly 512
        // values.
        assertTrue(faces.all { face -> face.embeddings.isNotEmpty() && face.embeddings.all { it.size == 512 } })
        rule.onNodeWithText("Analyse").performClick()
        rule.onNodeWithText("2 / 2 photos analysées").assertExists()
        // Waits for the analysis to settle before reading the shared progress value, which ends at
        // 1f.
        rule.waitForIdle()
        assertEquals(1f, AnalysisState.progress.floatValue)
        rule.onNodeWithText("Accueil").performClick()
        rule.onNodeWithText("Événement actif : Mariage Léa — 2 photos").assertExists()
        // A new event starts from its own count, not the one imported into the previous event.
        rule.createEvent("Mariage Tom", "19/06/2027")
        rule.onNodeWithText("Accueil").performClick()
        rule.onNodeWithText("Événement actif : Mariage Tom — 0 photos").assertExists()
    }

    @Test
    fun importWithoutEventImportsNothing() {
        rule.onNodeWithText("Import").performClick()
        rule.onNodeWithText("Aucun événement actif : créez ou sélectionnez un événement avant d'importer.").assertExists()
        rule.onNodeWithText("Choisir des photos").assertDoesNotExist()
    }
}
