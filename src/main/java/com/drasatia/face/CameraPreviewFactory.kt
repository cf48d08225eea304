/*
 * Builds a preview view for the front camera and then binds preview, still capture and frame
 * analysis to the activity lifecycle once the camera provider is ready. Each analysed frame goes
 * through the face detector, which reports the face count and the largest face's head Y Euler
 * angle to onPoseState. After binding succeeds, onCaptureReady receives a function that saves a
 * JPEG into selfieDirectory. That function runs the detector on the saved file and keeps it only
 * when it shows exactly one face. Failures reach onError as French messages, and the view is
 * returned before the asynchronous setup finishes.
 */
package com.drasatia.face

import android.content.Context
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetector
import java.io.File
import java.util.concurrent.ExecutorService

@OptIn(ExperimentalGetImage::class)
internal class CameraPreviewFactory(
    private val executor: ExecutorService,
    private val lifecycleOwner: ComponentActivity,
    private val onCaptureReady: ((String) -> Unit) -> Unit,
    private val onError: (String) -> Unit,
    private val detector: FaceDetector,
    private val onPoseState: (Int, Float) -> Unit,
    private val selfieDirectory: File,
    private val onCaptured: (String) -> Unit,
) : (Context) -> PreviewView {
    override fun invoke(ctx: Context): PreviewView {
        val previewView = PreviewView(ctx).apply {
            scaleType = PreviewView.ScaleType.FILL_CENTER
            implementationMode = PreviewView.ImplementationMode.COMPATIBLE
        }
        val providerFuture = ProcessCameraProvider.getInstance(ctx)
        // The provider arrives through a future, so the camera setup runs later on the main thread
        // while the caller gets the view at once.
        providerFuture.addListener(
            {
                try {
                    // The listener runs only after the future completes, so get() does not block.
                    // If the provider failed, get() throws, and the catch below handles it.
                    val provider = providerFuture.get()
                    val preview = Preview.Builder().build().apply {
                        setSurfaceProvider(previewView.surfaceProvider)
                    }
                    val imageCapture = ImageCapture.Builder()
                        .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                        .setTargetRotation(previewView.display.rotation)
                        .build()
                    val analysis = ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .setTargetRotation(previewView.display.rotation)
                        .build()
                    analysis.setAnalyzer(executor) { imageProxy ->
                        val mediaImage = imageProxy.image
                        // A frame with no backing image is closed at once. Analysis delivers no
                        // further frames until the current one is closed.
                        if (mediaImage == null) {
                            imageProxy.close()
                            return@setAnalyzer
                        }
                        detector.process(
                            InputImage.fromMediaImage(
                                mediaImage,
                                imageProxy.imageInfo.rotationDegrees,
                            ),
                        ).addOnSuccessListener { faces ->
                            // The largest face by bounding-box area drives the pose.
                            val face =
                                faces.maxByOrNull { it.boundingBox.width() * it.boundingBox.height() }
                            // For example, two faces give onPoseState(2, Y angle of the bigger
                            // one). No faces give onPoseState(0, 0f).
                            onPoseState(faces.size, face?.headEulerAngleY ?: 0f)
                        }.addOnFailureListener {
                            // A detector failure is reported the same way as a frame with no face.
                            onPoseState(0, 0f)
                        }.addOnCompleteListener {
                            // The frame is closed after either success or failure, which frees the
                            // analyzer for the next frame.
                            imageProxy.close()
                        }
                    }
                    // Any earlier bindings are removed first, so a repeated call rebinds cleanly
                    // instead of stacking use cases.
                    provider.unbindAll()
                    provider.bindToLifecycle(
                        lifecycleOwner,
                        CameraSelector.DEFAULT_FRONT_CAMERA,
                        preview,
                        imageCapture,
                        analysis,
                    )
                    // The capture function is published only after binding succeeds. If setup
                    // throws, onCaptureReady is never called.
                    onCaptureReady { fileStem ->
                        selfieDirectory.mkdirs()
                        // For example, the stem "front" produces selfieDirectory/front.jpg, which
                        // replaces any earlier file with that name.
                        val output = File(selfieDirectory, "$fileStem.jpg")
                        val options = ImageCapture.OutputFileOptions.Builder(output).build()
                        // The save callbacks run on the main thread.
                        imageCapture.takePicture(
                            options,
                            ContextCompat.getMainExecutor(ctx),
                            object : ImageCapture.OnImageSavedCallback {
                                override fun onImageSaved(
                                    outputFileResults: ImageCapture.OutputFileResults,
                                ) {
                                    // Keep the photo only if it shows exactly one face.
                                    detector.process(InputImage.fromFilePath(ctx, Uri.fromFile(output)))
                                        .addOnSuccessListener { faces ->
                                            if (faces.size == 1) {
                                                // Only a photo with exactly one face is kept and
                                                // reported by its absolute path.
                                                onCaptured(output.absolutePath)
                                            } else {
                                                // If there are zero faces or several, the file is
                                                // deleted and the message names which case occurred.
                                                output.delete()
                                                onError(
                                                    if (faces.isEmpty()) {
                                                        "Visage non détecté, recommencez"
                                                    } else {
                                                        "Plusieurs visages détectés"
                                                    },
                                                )
                                            }
                                        }
                                        .addOnFailureListener {
                                            // If detection fails, the photo is discarded as well.
                                            output.delete()
                                            onError("Impossible d'analyser l'image")
                                        }
                                }

                                override fun onError(exception: ImageCaptureException) {
                                    // The exception message is used when present; otherwise a
                                    // fixed fallback text is reported.
                                    onError("Erreur caméra : ${exception.message ?: "capture impossible"}")
                                }
                            },
                        )
                    }
                } catch (error: Exception) {
                    // This catches any exception thrown during setup, including from get() and
                    // from bindToLifecycle.
                    onError("Caméra indisponible : ${error.message ?: "erreur inconnue"}")
                }
            },
            ContextCompat.getMainExecutor(ctx),
        )
        return previewView
    }
}
