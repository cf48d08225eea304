package com.drasatia.face

import android.content.pm.ActivityInfo
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    @get:Rule(order = 0)
    val server = TestSubscriptionServer(paid = true)

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun openApp() = rule.waitForHome()

    @Test
    fun homeShowsHeroModeCardsAndStatus() {
        rule.onNodeWithText("Retrouvez vos photos de mariage grâce à un selfie.").assertExists()
        rule.onNodeWithText("Mode Selfie").assertExists()
        rule.onNodeWithText("Aucun événement actif").assertExists()
        rule.onNodeWithText("Gérer un événement").performClick()
        rule.onNodeWithText("Aucun événement pour l'instant.").assertExists()
    }

    @Test
    fun createsEventsWithFoldersAndSelectsOne() {
        rule.onNodeWithText("Gérer un événement").performClick()
        rule.createEvent("Mariage Léa", "12/06/2027")
        rule.createEvent("Mariage Tom", "19/06/2027")
        val roots = File(rule.activity.filesDir, "events").listFiles()!!
        assertEquals(2, roots.size)
        assertTrue(roots.all { File(it, "Photos").isDirectory })
        rule.onAllNodesWithText("Actif — 0 photos").assertCountEquals(1)
        rule.onNodeWithText("Mariage Léa").performClick()
        rule.onNodeWithText("Accueil").performClick()
        rule.onNodeWithText("Événement actif : Mariage Léa — 0 photos").assertExists()
    }

    @Test
    fun settingsDriveTheKiosk() {
        rule.onNodeWithText("Paramètres").performClick()
        val switches = rule.onAllNodes(isToggleable())
        switches[0].performClick()
        switches[2].performClick()
        rule.onNodeWithText("Borne Selfie").performClick()
        rule.onNodeWithText("Commencer").assertExists()
        rule.onNodeWithText("Quitter la borne").assertDoesNotExist()
        rule.onNodeWithText("Paramètres").assertDoesNotExist()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, rule.activity.requestedOrientation)
    }
}
