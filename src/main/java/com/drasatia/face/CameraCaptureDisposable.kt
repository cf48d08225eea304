/*
 * Releases camera capture resources when disposed: clears the published capture function by
 * passing null, then closes the face detector and shuts down the executor.
 */
package com.drasatia.face

import androidx.compose.runtime.DisposableEffectResult
import com.google.mlkit.vision.face.FaceDetector
import java.util.concurrent.ExecutorService

internal class CameraCaptureDisposable(
    private val onCaptureReady: (((String) -> Unit)?) -> Unit,
    private val detector: FaceDetector,
    private val executor: ExecutorService,
) : DisposableEffectResult {
    override fun dispose() {
        onCaptureReady(null)
        detector.close()
        executor.shutdown()
    }
}
