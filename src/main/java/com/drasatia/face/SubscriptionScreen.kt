/*
 * The in-app subscription screen: whether the subscription is active, its status, plan and expiry,
 * a button that renews through the paywall (onPay) and one that checks the subscription again
 * (onRefresh).
 */
package com.drasatia.face

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drasatia.face.ui.theme.SoftText
import com.drasatia.face.ui.theme.Success
import com.drasatia.face.ui.theme.Warning

@Composable
fun SubscriptionScreen(subscription: SubscriptionState, onPay: () -> Unit, onRefresh: () -> Unit) {
    Column(Modifier.fillMaxSize().padding(22.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        Text("Abonnement", fontSize = 26.sp, fontWeight = FontWeight.Black)
        Text(
            if (subscription.active) "Abonnement actif" else "Abonnement inactif",
            color = if (subscription.active) Success else Warning, fontWeight = FontWeight.Bold
        )
        Text("Statut : ${subscription.status}", color = SoftText)
        Text("Formule : ${subscription.plan ?: "—"}", color = SoftText)
        Text("Échéance : ${subscription.expiresAt ?: "—"}", color = SoftText)
        Button(onClick = onPay) { Text("Renouveler") }
        TextButton(onClick = onRefresh) { Text("Vérifier mon abonnement") }
    }
}
