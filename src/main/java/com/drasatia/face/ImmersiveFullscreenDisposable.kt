/*
 * Returned from a disposable effect, it shows the system bars again through the given insets
 * controller when the effect is disposed.
 */
package com.drasatia.face

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class ImmersiveFullscreenDisposable(val insetsController: WindowInsetsControllerCompat) : DisposableEffectResult {
    override fun dispose() {
        insetsController.show(WindowInsetsCompat.Type.systemBars())
    }
}
