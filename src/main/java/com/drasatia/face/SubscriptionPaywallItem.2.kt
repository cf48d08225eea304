/*
 * Renders the paywall's email and payment section as one lazy-list item. It shows an email field
 * bound to emailState and a pay button that builds and calls SubscriptionPaywallPayAction. It also
 * shows an error line, a button that calls onRefresh, and a shortened installation id.
 * paymentPending and error are fixed constructor values. All writes go through the passed
 * MutableStates and callbacks, so the caller has to supply a new instance to show a new pending or
 * error value.
 */
package com.drasatia.face

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.stripe.android.paymentsheet.PaymentSheet
import kotlinx.coroutines.CoroutineScope

internal class SubscriptionPaywallItem(
    private val paymentPending: Boolean,
    private val error: String?,
    private val onRefresh: () -> Unit,
    private val installationId: String,
    private val emailState: MutableState<String>,
    private val onPendingChange: (Boolean) -> Unit,
    private val scope: CoroutineScope,
    private val messageState: MutableState<String?>,
    private val selectedState: MutableState<SubscriptionPlan?>,
    private val paymentSheet: PaymentSheet,
    private val pendingPaymentIntentIdState: MutableState<String?>
) {

    @Composable
    fun LazyItemScope.Content() {
        Spacer(modifier = Modifier.height(16.dp))

        // Reading emailState.value during composition makes this content recompose whenever the
        // email changes.
        val email = emailState.value

        OutlinedTextField(
            value = email,
            onValueChange = { emailState.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Adresse e-mail") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            singleLine = true,
            shape = RoundedCornerShape(16.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color(0xFF111827),
                unfocusedTextColor = Color(0xFF111827),
                focusedContainerColor = Color.White,
                unfocusedContainerColor = Color.White,
                cursorColor = Color(0xFF111827),
                focusedBorderColor = Color(0xFF246BFD),
                unfocusedBorderColor = Color(0xFF8793A5),
                focusedLabelColor = Color(0xFF111827),
                unfocusedLabelColor = Color(0xFF374151)
            )
        )

        Spacer(modifier = Modifier.height(14.dp))

        Button(
            onClick = {
                SubscriptionPaywallPayAction(
                    installationId = installationId,
                    emailState = emailState,
                    onPendingChange = onPendingChange,
                    scope = scope,
                    messageState = messageState,
                    selectedState = selectedState,
                    paymentSheet = paymentSheet,
                    pendingPaymentIntentIdState = pendingPaymentIntentIdState
                )()
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(58.dp),
            enabled = !paymentPending,
            shape = RoundedCornerShape(18.dp),
            content = {
                with(
                    receiver = SubscriptionPaywallButtonLabel(
                        paymentPending = paymentPending
                    )
                ) {
                    Content()
                }
            }
        )
        // The line appears when either source has text, and messageState takes precedence. For
        // example, error "x" with message "y" shows "y". When messageState is null, error must be
        // the non-null one here.
        if (error != null || messageState.value != null) {
            Spacer(modifier = Modifier.height(12.dp))

            Text(
                text = messageState.value ?: error.orEmpty(),
                color = Color(0xFFB3261E),
                textAlign = TextAlign.Center
            )
        }

        TextButton(
            onClick = onRefresh,
            content = {
                Text("Vérifier mon abonnement")
            }
        )

        Text(
            text = "Identifiant borne : ${installationId.takeLast(10)}",
            color = Color.Gray,
            fontSize = 11.sp
        )
    }
}
