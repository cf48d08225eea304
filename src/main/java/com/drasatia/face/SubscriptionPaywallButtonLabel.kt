/*
 * Draws the pay button's inner row: a card icon, a 10 dp gap, and bold text. The text reads
 * "Préparation…" while a payment is pending and "Payer par carte" otherwise. Content is a RowScope
 * extension, so it has to be called inside a row scope such as a Button's content.
 */
package com.drasatia.face

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CreditCard
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class SubscriptionPaywallButtonLabel(
    private val paymentPending: Boolean
) {

    @Composable
    fun RowScope.Content() {
        Icon(
            imageVector = Icons.Rounded.CreditCard,
            contentDescription = null
        )

        Spacer(modifier = Modifier.width(10.dp))

        Text(
            text = if (paymentPending) "Préparation…" else "Payer par carte",
            fontWeight = FontWeight.Bold
        )
    }
}
