/*
 * Launches MainActivity and walks its semantics tree one level at a time, starting from the root.
 * It collects the Text values of every node in that order, prints them and writes them to a file
 * relative to the working directory. The test passes only if the paywall title is shown.
 */
package com.drasatia.face

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Starts MainActivity, prints the texts of its first screen and saves them to target/first-screen.txt. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnItsFirstScreen() {
        rule.waitForIdle()
        // generateSequence yields each level as the children of the level before it, and takeIf
        // ends the walk at the first empty level.
        val texts = rule.onNode(isRoot()).fetchSemanticsNode().let { root ->
            generateSequence(listOf(root)) { nodes -> nodes.flatMap { it.children }.takeIf { it.isNotEmpty() } }.flatten()
                .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { text -> text.text } }.toList()
        }
        val screen = texts.joinToString("\n")
        println(screen)
        // The path is relative to the working directory, and writeText fails if target does not
        // exist there.
        File("target/first-screen.txt").writeText(screen)
        rule.onNodeWithText("Abonnement requis").assertExists()
    }
}
