/*
 * Captures the same four values as a suspending CoroutineScope-receiver lambda, so each invocation
 * calls subscriptionGateRefresh with those unchanged holders and installation id.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class SubscriptionRefreshTask2(
    private val checking: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val installationId: String,
    private val state: MutableState<SubscriptionState?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) { subscriptionGateRefresh(checking, error, installationId, state) }
}
