/*
 * Paywall tests run against TestSubscriptionServer, which records every endpoint called and
 * answers paid or inactive depending on its paid flag. The server rule has order 0, so it starts
 * and publishes its URL before the compose rule at order 1 launches MainActivity. The tests cover
 * the opening status, email validation, an unpaid payment, refresh, opening the gate once the flag
 * turns paid, and renewing from the subscription screen.
 */
package com.drasatia.face

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {
    @get:Rule(order = 0)
    val server = TestSubscriptionServer()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Polls for up to 20 s for any node whose text contains the given string, since the server
     * answers asynchronously.
     */
    private fun waitFor(text: String) = rule.waitUntil(20_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun appOpensOnThePaywall() {
        rule.onNodeWithText("Abonnement requis").assertExists()
        // On launch, the server reports the inactive status.
        waitFor("Aucun abonnement actif (statut : inactive).")
        rule.onNodeWithText("Mode Selfie").assertDoesNotExist()
    }

    @Test
    fun emailWithoutAtIsRefused() {
        rule.onNodeWithText("Adresse e-mail").performTextInput("marie.example.com")
        rule.onNodeWithText("Payer par carte").performClick()
        rule.onNodeWithText("Saisissez une adresse e-mail valide.").assertExists()
        // The address is rejected on the device, so create-subscription.php is never called.
        assertTrue(server.calls.none { it.first == "create-subscription.php" })
    }

    @Test
    fun paymentReachesTheServerAndEndsUnpaid() {
        // Choosing "Annuel" must reach the server as plan "yearly".
        rule.onNodeWithText("Annuel").performClick()
        rule.onNodeWithText("Adresse e-mail").performTextInput("marie@example.com")
        rule.onNodeWithText("Payer par carte").performClick()
        // The payment does not complete, so the app ends on the cancelled message and the paywall
        // stays up.
        waitFor("Paiement annulé. Réessayez ou appuyez sur Vérifier mon abonnement.")
        val create = server.calls.single { it.first == "create-subscription.php" }.second
        assertEquals("marie@example.com" to "yearly", create["email"] to create["plan"])
        rule.onNodeWithText("Payer par carte").assertExists()
        rule.onNodeWithText("Vérifier mon abonnement").assertExists()
        rule.onNodeWithText("Abonnement requis").assertExists()
    }

    @Test
    fun refreshReportsInactive() {
        waitFor("Aucun abonnement actif")
        rule.onNodeWithText("Vérifier mon abonnement").performClick()
        // One status.php call happens at launch and the second one comes from the button.
        rule.waitUntil(20_000) { server.calls.count { it.first == "status.php" } == 2 }
        waitFor("Aucun abonnement actif (statut : inactive).")
        rule.onNodeWithText("Abonnement requis").assertExists()
    }

    @Test
    fun paidSubscriptionOpensTheGate() {
        waitFor("Aucun abonnement actif")
        // The flag is switched only after the first inactive answer, so it is the refresh that
        // opens the gate.
        server.paid = true
        rule.onNodeWithText("Vérifier mon abonnement").performClick()
        waitFor("Mode Selfie")
        rule.onNodeWithText("Abonnement requis").assertDoesNotExist()
    }

    @Test
    fun subscriptionScreenRenewsThroughThePaywall() {
        server.paid = true
        rule.onNodeWithText("Vérifier mon abonnement").performClick()
        waitFor("Mode Selfie")
        rule.onNodeWithText("Abonnement").performClick()
        rule.onNodeWithText("Abonnement actif").assertExists()
        rule.onNodeWithText("Renouveler").performClick()
        // "Renouveler" opens the paywall as a renewal screen, and "Fermer" returns to the
        // still-active subscription.
        rule.onNodeWithText("Renouveler l’abonnement").assertExists()
        rule.onNodeWithText("Fermer").performClick()
        rule.onNodeWithText("Abonnement actif").assertExists()
    }
}
