/*
 * Releases camera capture resources when disposed: clears the published capture function by
 * passing null, unbinds the camera, whose owner may outlive the screen, then closes the face
 * detector and shuts down the executor.
 */
package com.drasatia.face

import android.content.Context
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.content.ContextCompat
import com.google.mlkit.vision.face.FaceDetector
import java.util.concurrent.ExecutorService

internal class CameraCaptureDisposable(
    private val onCaptureReady: (((String) -> Unit)?) -> Unit,
    private val detector: FaceDetector,
    private val executor: ExecutorService,
    private val context: Context,
) : DisposableEffectResult {
    override fun dispose() {
        onCaptureReady(null)
        val providerFuture = ProcessCameraProvider.getInstance(context)
        providerFuture.addListener({ providerFuture.get().unbindAll() }, ContextCompat.getMainExecutor(context))
        detector.close()
        executor.shutdown()
    }
}
