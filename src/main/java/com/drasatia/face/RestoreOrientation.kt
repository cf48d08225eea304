/*
 * Disposal result that restores the activity's earlier requested orientation; when that value is
 * null, the orientation is left as it is.
 */
package com.drasatia.face

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult

internal class RestoreOrientation(
    private val previousOrientation: Int?,
    private val activity: Activity,
) : DisposableEffectResult {
    override fun dispose() {
        previousOrientation?.let(activity::setRequestedOrientation)
    }
}
