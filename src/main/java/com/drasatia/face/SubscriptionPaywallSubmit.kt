/*
 * Starts a card payment: asks the subscription service to create a subscription for the entered
 * e-mail and the selected plan, remembers the returned payment intent id for the confirm step, and
 * presents the PaymentSheet with the client secret. The sheet's result goes to the callback the
 * gate built it with. A failure shows its text and clears the pending flag.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState
import com.stripe.android.paymentsheet.PaymentSheet

internal class SubscriptionPaywallSubmit(
    private val installationId: String,
    private val emailState: MutableState<String>,
    private val selectedState: MutableState<SubscriptionPlan?>,
    private val paymentSheet: PaymentSheet,
    private val pendingPaymentIntentIdState: MutableState<String?>,
    private val onPendingChange: (Boolean) -> Unit,
    private val messageState: MutableState<String?>
) {

    suspend fun submit() {
        try {
            val plan = checkNotNull(selectedState.value) { "Choisissez une formule." }
            val payload = SubscriptionApi.create(installationId, emailState.value, plan.code)
            pendingPaymentIntentIdState.value = payload.paymentIntentId
            paymentSheet.presentWithPaymentIntent(payload.clientSecret, PaymentSheet.Configuration("DrasaTia Face"))
        } catch (e: Exception) {
            messageState.value = e.message ?: "Paiement impossible."
            onPendingChange(false)
        }
    }
}
