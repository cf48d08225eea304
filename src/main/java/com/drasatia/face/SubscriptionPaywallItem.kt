/*
 * Draws the top of a subscription paywall inside a lazy list item: an optional close row, a lock
 * icon, the app title, and a headline and explanation whose French wording depends on whether a
 * subscription is already active.
 */
/*
 * Renders the paywall's email and payment section as one lazy-list item. It shows an email field
 * bound to emailState and a pay button that builds and calls SubscriptionPaywallPayAction. It also
 * shows an error line, a button that calls onRefresh, and a shortened installation id.
 * paymentPending and error are fixed constructor values. All writes go through the passed
 * MutableStates and callbacks, so the caller has to supply a new instance to show a new pending or
 * error value.
 */
package com.drasatia.face

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.stripe.android.paymentsheet.PaymentSheet
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun LazyItemScope.SubscriptionPaywallItem(
    activeSubscription: Boolean,
    onClose: () -> Unit
) {
    // Only a user with an active subscription gets a close button; without one no row is drawn, so
    // this header offers no way out.
    if (activeSubscription) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
            TextButton(onClick = onClose) { Text("Fermer") }
        }
    }
    // With a null contentDescription, accessibility services treat the lock icon as decoration and
    // skip it.
    Icon(Icons.Rounded.Lock, contentDescription = null, modifier = Modifier.size(44.dp), tint = Color(0xFF246BFD))
    Spacer(Modifier.height(10.dp))
    Text("DrasaTia Face", fontSize = 30.sp, fontWeight = FontWeight.Black)
    // The same flag chooses between renewal wording and the locked-app wording.
    Text(
        if (activeSubscription) "Renouveler l’abonnement" else "Abonnement requis",
        color = Color(0xFF246BFD), fontSize = 19.sp, fontWeight = FontWeight.Bold
    )
    Spacer(Modifier.height(8.dp))
    // The text is centred, and again only the active flag decides which message appears.
    Text(
        if (activeSubscription) {
            "Choisissez une durée pour prolonger votre accès. Le paiement par carte reste intégré dans l’application."
        } else {
            "L’application reste verrouillée jusqu’à l’activation d’un abonnement. Paiement sécurisé par carte bancaire dans l’application."
        },
        color = Color(0xFF526070), textAlign = TextAlign.Center
    )
    // The trailing 22 dp gap separates this header from whatever the caller places below it.
    Spacer(Modifier.height(22.dp))
}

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
