/*
 * Completes a card payment by waiting on confirmAndWaitForActivation for this installation and
 * payment intent. It then clears the pending flag and either reports success through onPaid or
 * leaves a message asking the user to check again.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal class SubscriptionPaywallPaymentConfirm(
    private val installationId: String,
    private val paymentIntentId: String,
    private val onPendingChange: (Boolean) -> Unit,
    private val onPaid: (SubscriptionState) -> Unit,
    private val messageState: MutableState<String?>
) {

    suspend fun confirmPayment() {
        val state = confirmAndWaitForActivation(
            installationId = installationId,
            paymentIntentId = paymentIntentId
        )

        onPendingChange(false)

        // A null state is handled the same way as an inactive one.
        if (state?.active == true) {
            messageState.value = "Abonnement activé avec succès."
            onPaid(state)
        } else {
            messageState.value =
                "Paiement reçu, mais l’activation n’est pas encore confirmée. Appuyez sur Vérifier mon abonnement."
        }
    }
}
