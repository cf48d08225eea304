/*
 * Tears down a text-to-speech engine when its Compose effect is disposed: speech stops, the engine
 * shuts down and the shared reference is cleared.
 */
package com.drasatia.face

import android.speech.tts.TextToSpeech
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

class SpokenTextEffectDisposable(
    private val engine: Ref.ObjectRef<TextToSpeech?>,
    private val tts: MutableState<TextToSpeech?>,
) : DisposableEffectResult {
    override fun dispose() {
        // The ?. calls skip both steps while the engine reference is still null.
        engine.element?.stop()
        engine.element?.shutdown()
        this.tts.value = null
    }
}
