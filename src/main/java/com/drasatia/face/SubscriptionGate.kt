/*
 * Locks the app behind an active subscription. The gate keeps a random installation id in shared
 * preferences, checks its subscription on start, and shows the paywall (header, plan choice, e-mail
 * and card payment through the PaymentSheet) until the state is active; then it shows the content,
 * whose onPay reopens the paywall as a renewal and whose onRefresh checks again. The service's base
 * URL is read from the system property drasatia.subscription.url.
 */
package com.drasatia.face

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal val SUBSCRIPTION_API_BASE_URL: String
    get() = System.getProperty("drasatia.subscription.url", "https://subscriptions.example/api")

private val SubscriptionPlans = listOf(
    SubscriptionPlan("monthly", "Mensuel", "29 € / mois", "Sans engagement"),
    SubscriptionPlan("yearly", "Annuel", "290 € / an", "Deux mois offerts"),
)

@Composable
internal fun SubscriptionGate(content: @Composable (subscription: SubscriptionState, onPay: () -> Unit, onRefresh: () -> Unit) -> Unit) {
    val context = LocalContext.current
    val installationId = remember { installationId(context) }
    val checking = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val state = remember { mutableStateOf<SubscriptionState?>(null) }
    val renewing = remember { mutableStateOf(false) }
    val email = remember { mutableStateOf("") }
    val message = remember { mutableStateOf<String?>(null) }
    val selected = remember { mutableStateOf<SubscriptionPlan?>(SubscriptionPlans.first()) }
    val pending = remember { mutableStateOf(false) }
    val pendingPaymentIntentId = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val onPendingChange = remember { { value: Boolean -> pending.value = value } }
    val onPay = remember { { message.value = null; renewing.value = true } }
    val onRefresh = remember {
        { message.value = null; scope.launch(block = SubscriptionRefreshTask2(checking, error, installationId, state)); Unit }
    }
    val paymentSheet = remember {
        PaymentSheet { result ->
            when (result) {
                PaymentSheetResult.Completed -> pendingPaymentIntentId.value?.let { paymentIntentId ->
                    scope.launch {
                        SubscriptionPaywallPaymentConfirm(installationId, paymentIntentId, onPendingChange, { paid ->
                            state.value = paid
                            renewing.value = false
                        }, message).confirmPayment()
                        pendingPaymentIntentId.value = null
                    }
                }
                else -> {
                    pendingPaymentIntentId.value = null
                    pending.value = false
                    message.value = if (result is PaymentSheetResult.Failed) {
                        "Le paiement a échoué : ${result.error.message}"
                    } else {
                        "Paiement annulé. Réessayez ou appuyez sur Vérifier mon abonnement."
                    }
                }
            }
        }
    }
    LaunchedEffect(Unit, block = SubscriptionRefreshTask(checking, error, installationId, state))

    val current = state.value
    if (current != null && current.active && !renewing.value) {
        content(current, onPay, onRefresh)
        return
    }
    Surface(Modifier.fillMaxSize(), color = Color(0xFFF4F7FB), contentColor = Color(0xFF111827)) {
        LazyColumn(contentPadding = PaddingValues(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            item { SubscriptionPaywallItem(activeSubscription = current?.active == true, onClose = { renewing.value = false }) }
            if (checking.value) {
                item { Text("Vérification de l’abonnement…", color = Color(0xFF526070)) }
            }
            items(SubscriptionPlans) { plan -> PlanRow(plan, selected) }
            item {
                with(
                    SubscriptionPaywallItem(
                        pending.value, error.value, onRefresh, installationId, email, onPendingChange, scope, message,
                        selected, paymentSheet, pendingPaymentIntentId
                    )
                ) { Content() }
            }
        }
    }
}

@Composable
private fun PlanRow(plan: SubscriptionPlan, selected: MutableState<SubscriptionPlan?>) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .clickable(onClick = SubscriptionPlanSelector(plan, selected))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(selected = selected.value == plan, onClick = SubscriptionPlanSelector2(plan, selected))
        Column(Modifier.weight(1f)) {
            Text(plan.title, fontWeight = FontWeight.Bold)
            Text(plan.note, color = Color(0xFF526070), fontSize = 13.sp)
        }
        Text(plan.price, color = Color(0xFF246BFD), fontWeight = FontWeight.Black)
    }
}

private fun installationId(context: Context): String {
    val preferences = context.getSharedPreferences("subscription", Context.MODE_PRIVATE)
    return preferences.getString("installation_id", null)
        ?: UUID.randomUUID().toString().also { preferences.edit().putString("installation_id", it).apply() }
}

internal suspend fun subscriptionGateRefresh(
    checking: MutableState<Boolean>,
    error: MutableState<String?>,
    installationId: String,
    state: MutableState<SubscriptionState?>
) {
    checking.value = true
    error.value = null
    try {
        val subscription = SubscriptionApi.status(installationId)
        state.value = subscription
        if (!subscription.active) error.value = "Aucun abonnement actif (statut : ${subscription.status})."
    } catch (e: Exception) {
        error.value = "Vérification impossible : ${e.message}"
    } finally {
        checking.value = false
    }
}

// The service may activate a moment after the payment, so confirm is asked up to five times,
// two seconds apart; an unreachable service counts as not yet active.
internal suspend fun confirmAndWaitForActivation(installationId: String, paymentIntentId: String): SubscriptionState? {
    var state: SubscriptionState? = null
    repeat(5) { attempt ->
        if (attempt > 0) delay(2_000)
        state = runCatching { SubscriptionApi.confirm(installationId, paymentIntentId) }.getOrNull()
        if (state?.active == true) return state
    }
    return state
}
