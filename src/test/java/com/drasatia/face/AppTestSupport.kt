package com.drasatia.face

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput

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
