/*
 * Checks that an event with photos is selected, then marks generation as running and launches a
 * coroutine block on the given scope. The block receives the same Compose states for the format,
 * duration, style, drafts and preview, so both sides read and write one shared set of values.
 */
package com.drasatia.face

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.drasatia.face.features.highlights.HighlightDraft
import com.drasatia.face.features.highlights.HighlightDuration
import com.drasatia.face.features.highlights.HighlightFormat
import com.drasatia.face.features.highlights.HighlightRepository
import com.drasatia.face.features.highlights.HighlightStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementing () -> Unit lets an instance be passed anywhere a no-argument callback is expected.
 */
internal class GenerateHighlightsAction(
    private val activeEvent: WeddingEvent?,
    private val photoCount: Int,
    private val context: Context,
    private val scope: CoroutineScope,
    private val generating: MutableState<Boolean>,
    private val repository: HighlightRepository,
    private val selectedCount: Int,
    private val format: MutableState<HighlightFormat>,
    private val duration: MutableState<HighlightDuration>,
    private val style: MutableState<HighlightStyle>,
    private val drafts: MutableState<List<HighlightDraft>>,
    private val preview: MutableState<HighlightDraft?>
) : () -> Unit {
    override fun invoke() {
        // A null event or zero photos shows a long toast and leaves every state unchanged;
        // selectedCount is not checked here, only passed on.
        if (activeEvent == null || photoCount == 0) {
            Toast.makeText(context, "Sélectionnez un événement contenant des photos.", Toast.LENGTH_LONG).show()
            return
        }
        // The flag is set on the calling thread before launch, so it already reads true when the
        // coroutine starts.
        generating.value = true
        scope.launch(block = GenerateHighlightsBlock(context, activeEvent, repository, selectedCount, generating, format, duration, style, drafts, preview))
    }
}
