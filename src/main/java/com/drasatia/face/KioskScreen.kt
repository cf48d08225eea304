/*
 * The selfie kiosk. On Screen.KIOSK it invites the guest to start; on Screen.CAMERA it shows the
 * front camera through CameraPreviewFactory, speaks and shows guidance from the detected pose, and
 * takes three captures, one every two seconds, each kept only when it shows exactly one face. A
 * failed capture shows its message with a restart button; after the third capture onComplete gets
 * the paths and face count. The kiosk runs full screen; auto-rotate follows the sensor, otherwise the preview can be
 * turned by hand; the kiosk lock blocks the back key and hides the way out.
 */
package com.drasatia.face

import android.content.pm.ActivityInfo
import android.speech.tts.TextToSpeech
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.RotateLeft
import androidx.compose.material.icons.rounded.RotateRight
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.drasatia.face.ui.theme.Lavender
import com.drasatia.face.ui.theme.SoftText
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import kotlinx.coroutines.delay
import java.io.File
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * screen is shared with the caller. This composable writes Screen.CAMERA to it when the guest
 * starts, and onComplete receives the selfie paths once three captures exist.
 */
@Composable
internal fun KioskScreen(screen: MutableState<Screen>, onExit: () -> Unit, onComplete: (List<String>, Int) -> Unit) {
    // The cast throws if the composition is not hosted in a ComponentActivity; the window and
    // orientation calls below need the activity.
    val activity = LocalContext.current as ComponentActivity
    val settings = LocalAppSettings.current
    // The empty handler swallows the back key only while kioskLock is on; when the lock is off,
    // back keeps its normal behaviour.
    BackHandler(enabled = settings.kioskLock.value) {}
    DisposableEffect(Unit) {
        val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        // The returned disposable receives the insets controller and is what runs when the kiosk
        // leaves the composition.
        ImmersiveFullscreenDisposable(controller)
    }
    // The effect is keyed on autoRotate. Toggling the setting first disposes the old effect, which
    // gets the orientation saved before the change, then requests the new one.
    DisposableEffect(settings.autoRotate.value) {
        val previous = activity.requestedOrientation
        activity.requestedOrientation =
            if (settings.autoRotate.value) ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        RestoreOrientation(previous, activity)
    }
    Column(
        Modifier.fillMaxSize().padding(22.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Text("Borne Selfie", fontSize = 28.sp, fontWeight = FontWeight.Black)
        // Any screen value other than KIOSK shows the capture view.
        if (screen.value == Screen.KIOSK) {
            Text("Prenez un selfie et retrouvez toutes vos photos du mariage.", color = SoftText, textAlign = TextAlign.Center)
            Button(onClick = { screen.value = Screen.CAMERA }, modifier = Modifier.fillMaxWidth().height(58.dp), shape = RoundedCornerShape(18.dp)) {
                Text("Commencer", fontSize = 17.sp)
            }
        } else {
            SelfieCapture(activity, settings, onComplete)
        }
        // The exit button is hidden while kioskLock is on, which leaves the kiosk no visible way
        // out.
        if (!settings.kioskLock.value) TextButton(onClick = onExit) { Text("Quitter la borne") }
    }
}

@Composable
private fun SelfieCapture(activity: ComponentActivity, settings: AppSettings, onComplete: (List<String>, Int) -> Unit) {
    val capturedPaths = remember { mutableStateOf(emptyList<String>()) }
    val capturing = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // capture holds the take-picture function and stays null until the camera reports it ready.
    // Both CameraCaptureDisposable and the preview factory can set it.
    val capture = remember { mutableStateOf<((String) -> Unit)?>(null) }
    val faces = remember { mutableIntStateOf(0) }
    val yaw = remember { mutableFloatStateOf(0f) }
    val rotation = remember { mutableFloatStateOf(0f) }
    val tts = remember { mutableStateOf<TextToSpeech?>(null) }
    // The detector and executor are remembered, so one instance of each is shared by the
    // disposable and the preview across recompositions.
    val detector = remember {
        FaceDetection.getClient(FaceDetectorOptions.Builder().setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST).build())
    }
    val executor = remember { Executors.newSingleThreadExecutor() }
    DisposableEffect(Unit) { CameraCaptureDisposable({ capture.value = it }, detector, executor, activity) }
    DisposableEffect(Unit) {
        // The init listener needs the engine it belongs to, so the engine is held in a Ref. tts is
        // set only on SUCCESS, which keeps speech waiting until the engine is ready and set to
        // French.
        val engine = Ref.ObjectRef<TextToSpeech?>()
        engine.element = TextToSpeech(activity) { status ->
            if (status == TextToSpeech.SUCCESS) {
                engine.element?.language = Locale.FRENCH
                tts.value = engine.element
            }
        }
        SpokenTextEffectDisposable(engine, tts)
    }
    // The first matching case wins: error, then done, then face count, then head turn. For
    // example, two faces with a yaw of 30 give "Une seule personne à la fois", because the face
    // count is checked before the yaw.
    val guidance = when {
        error.value != null -> error.value!!
        capturedPaths.value.size >= 3 -> "Merci ! Recherche de vos photos…"
        faces.intValue == 0 -> "Placez votre visage dans le cadre"
        faces.intValue > 1 -> "Une seule personne à la fois"
        abs(yaw.floatValue) > MAX_YAW -> "Regardez l'écran"
        else -> "Ne bougez plus… photo ${capturedPaths.value.size + 1} sur 3"
    }
    // Speech restarts when the text or the engine changes. QUEUE_FLUSH drops any speech still
    // playing, so only the latest guidance is heard.
    LaunchedEffect(guidance, tts.value) { tts.value?.speak(guidance, TextToSpeech.QUEUE_FLUSH, null, "guidance") }
    // Any change to these keys cancels a pending delay and starts over. Each added path therefore
    // starts a fresh two-second countdown for the next capture.
    LaunchedEffect(capture.value, capturing.value, capturedPaths.value, error.value) {
        val takePicture = capture.value ?: return@LaunchedEffect
        if (capturing.value || error.value != null || capturedPaths.value.size >= 3) return@LaunchedEffect
        delay(CAPTURE_DELAY_MILLIS)
        // capturing is set before the call, so the relaunched effect returns early until
        // onCaptured or onError clears it.
        capturing.value = true
        // Captures are named by their index: selfie_0, selfie_1, selfie_2.
        takePicture("selfie_${capturedPaths.value.size}")
    }
    // The box is 4:5, and rotationZ applies the manual rotation set by the buttons below.
    Box(
        Modifier.fillMaxWidth().aspectRatio(0.8f).clip(RoundedCornerShape(26.dp)).graphicsLayer { rotationZ = rotation.floatValue },
    ) {
        // A capture ends in onCaptured, which clears capturing and appends the path and calls
        // onComplete with 1 when the third arrives, or in onError, which clears capturing and
        // stores the message. The pose callback feeds the face count and yaw used for guidance.
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = CameraPreviewFactory(
                executor = executor,
                lifecycleOwner = activity,
                onCaptureReady = { capture.value = it },
                onError = { message -> capturing.value = false; error.value = message },
                detector = detector,
                onPoseState = { count, angle -> faces.intValue = count; yaw.floatValue = angle },
                selfieDirectory = File(activity.filesDir, "selfies"),
                onCaptured = { path ->
                    capturing.value = false
                    capturedPaths.value = capturedPaths.value + path
                    if (capturedPaths.value.size == 3) onComplete(capturedPaths.value, 1)
                },
            ),
        )
    }
    // The manual rotation buttons are offered only when autoRotate is off.
    if (!settings.autoRotate.value) {
        Row {
            // The handlers are remembered, so each button keeps one object that changes the shared
            // rotation state.
            IconButton(onClick = remember { RotateCounterClockwise(rotation) }) { Icon(Icons.Rounded.RotateLeft, contentDescription = "Pivoter à gauche") }
            IconButton(onClick = remember { RotateClockwise(rotation) }) { Icon(Icons.Rounded.RotateRight, contentDescription = "Pivoter à droite") }
        }
    }
    Text(guidance, color = Lavender, fontSize = 18.sp, textAlign = TextAlign.Center)
    // CaptureProgress reads both the captured paths and the capturing flag.
    LinearProgressIndicator(progress = remember { CaptureProgress(capturedPaths, capturing) }, modifier = Modifier.fillMaxWidth())
    AnimatedVisibility(visible = error.value != null) {
        // Restarting clears the error, the paths and the flag. That changes the capture effect's
        // keys, so the countdown for photo 1 starts again.
        with(RestartButtonContent { error.value = null; capturedPaths.value = emptyList(); capturing.value = false }) { RestartButton() }
    }
}

/**
 * A yaw beyond 20 either way triggers the look-at-screen guidance.
 */
private const val MAX_YAW = 20f
/**
 * This is the pause before each capture, which gives the guest two seconds to settle after the
 * guidance changes.
 */
private const val CAPTURE_DELAY_MILLIS = 2_000L
