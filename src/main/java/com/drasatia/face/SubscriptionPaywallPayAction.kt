/*
 * Checks the entered email and, if it contains an "@", marks a payment as pending, clears any
 * message and launches a coroutine that runs SubscriptionPaywallSubmit with the same shared
 * states. Otherwise it only sets an error message. Because it implements () -> Unit, an instance
 * can be called directly as a click handler.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState
import com.stripe.android.paymentsheet.PaymentSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SubscriptionPaywallPayAction(
    private val onPendingChange: (Boolean) -> Unit,
    private val scope: CoroutineScope,
    private val emailState: MutableState<String>,
    private val messageState: MutableState<String?>,
    private val installationId: String,
    private val selectedState: MutableState<SubscriptionPlan?>,
    private val paymentSheet: PaymentSheet,
    private val pendingPaymentIntentIdState: MutableState<String?>
) : () -> Unit {

    override fun invoke() {
        val email = emailState.value
        // The only check is for an "@": "a@" passes and "ab" does not.
        if (!email.contains("@")) {
            messageState.value = "Saisissez une adresse e-mail valide."
        } else {
            // Pending is set before the coroutine starts, so the caller can react at once. The
            // same callback is also passed to the submit step.
            onPendingChange(true)
            messageState.value = null

            scope.launch {
                SubscriptionPaywallSubmit(
                    installationId = installationId,
                    emailState = emailState,
                    selectedState = selectedState,
                    paymentSheet = paymentSheet,
                    pendingPaymentIntentIdState = pendingPaymentIntentIdState,
                    onPendingChange = onPendingChange,
                    messageState = messageState
                ).submit()
            }
        }
    }
}
