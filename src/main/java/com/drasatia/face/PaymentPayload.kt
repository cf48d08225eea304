/*
 * Groups a client secret, a publishable key and a payment intent id as plain strings.
 */
package com.drasatia.face

data class PaymentPayload(
    val clientSecret: String,
    val publishableKey: String,
    val paymentIntentId: String
)
