/*
 * Turns the shared rotation 90 degrees counterclockwise. The remainder keeps the sign, so from 0
 * it runs -90, -180, -270, then 0.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableFloatState

internal class RotateCounterClockwise(
    private val rotation: MutableFloatState,
) : () -> Unit {
    override fun invoke() {
        rotation.floatValue = (rotation.floatValue - 90f) % 360f
    }
}
