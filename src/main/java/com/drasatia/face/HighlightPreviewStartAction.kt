/*
 * Starts story video rendering for a draft. It resets the shared rendering, progress and text
 * states, then runs the generator on the IO dispatcher and feeds its progress back into those
 * states. It reports the outcome through the update callback and a toast.
 */
package com.drasatia.face

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.drasatia.face.features.highlights.HighlightDraft
import com.drasatia.face.features.highlights.HighlightStatus
import com.drasatia.face.features.highlights.StoryVideoGenerator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class HighlightPreviewStartAction(
    private val scope:CoroutineScope,
    private val renderingState:MutableState<Boolean>,
    private val progressState:MutableFloatState,
    private val progressTextState:MutableState<String>,
    private val context:Context,
    private val draft:HighlightDraft,
    private val onUpdated:(HighlightDraft)->Unit
) : ()->Unit {

    override fun invoke() {

        // The states are reset before the launch, so the UI shows rendering at zero progress with
        // the preparing text right away.
        renderingState.value = true
        progressState.floatValue = 0f
        progressTextState.value = "Préparation..."

        scope.launch {
            // runCatching turns any exception from the generator into a failure result, so the
            // rendering flag below is cleared on either outcome.
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    StoryVideoGenerator.generate(context, draft) { progress ->
                        scope.launch(Dispatchers.Main) {
                            progressState.floatValue = progress.value
                            progressTextState.value = progress.message
                        }
                    }
                }
            }

            renderingState.value = false

            // On success, the callback gets a copy of the draft taken at construction, marked
            // exported and holding the output file's absolute path.
            result.onSuccess { output ->
                onUpdated(draft.copy(status = HighlightStatus.EXPORTED, outputPath = output.absolutePath))
                Toast.makeText(context, "Story générée : ${output.name}", Toast.LENGTH_LONG).show()
            }
            result.onFailure { error ->
                Toast.makeText(context, "Échec : ${error.message}", Toast.LENGTH_LONG).show()
            }
        }
    }
}
