/*
 * Writes its captured plan into the shared selected state on each invocation, replacing any
 * earlier choice.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal class SubscriptionPlanSelector2(
    private val plan: SubscriptionPlan,
    private val selected: MutableState<SubscriptionPlan?>
) : () -> Unit {
    override fun invoke() {
        selected.value = plan
    }
}
