/*
 * Holds the checking flag, error text, installation id and subscription state, so a refresh can
 * run as a suspending lambda with a CoroutineScope receiver that forwards them to
 * subscriptionGateRefresh.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class SubscriptionRefreshTask(
    private val checking: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val installationId: String,
    private val state: MutableState<SubscriptionState?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) { subscriptionGateRefresh(checking, error, installationId, state) }
}
