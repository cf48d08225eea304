/*
 * Draws the top of a subscription paywall inside a lazy list item: an optional close row, a lock
 * icon, the app title, and a headline and explanation whose French wording depends on whether a
 * subscription is already active.
 */
package com.drasatia.face

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun LazyItemScope.SubscriptionPaywallItem(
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
