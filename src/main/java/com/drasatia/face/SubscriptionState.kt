/*
 * Carries the subscription's active flag and status, with expiry and plan null when unknown.
 */
package com.drasatia.face

data class SubscriptionState(
    val active: Boolean,
    val status: String,
    val expiresAt: String? = null,
    val plan: String? = null
)
