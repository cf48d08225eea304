/*
 * Click callback that writes its fixed plan into the shared selection state each time it is
 * invoked.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableState

internal class SubscriptionPlanSelector(
    private val plan: SubscriptionPlan,
    private val selected: MutableState<SubscriptionPlan?>
) : () -> Unit {
    override fun invoke() {
        selected.value = plan
    }
}
