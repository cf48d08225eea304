/*
 * The coroutine body GenerateHighlightsAction launches: it picks the best photos of the event's
 * Photos folder off the main thread, saves them as a new draft with the chosen options, reloads
 * the draft list, opens the draft in the preview and clears the generating flag.
 */
package com.drasatia.face

import android.content.Context
import androidx.compose.runtime.MutableState
import com.drasatia.face.features.highlights.BestPhotoSelector
import com.drasatia.face.features.highlights.HighlightDraft
import com.drasatia.face.features.highlights.HighlightDuration
import com.drasatia.face.features.highlights.HighlightFormat
import com.drasatia.face.features.highlights.HighlightRepository
import com.drasatia.face.features.highlights.HighlightStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GenerateHighlightsBlock(
    private val context: Context,
    private val activeEvent: WeddingEvent,
    private val repository: HighlightRepository,
    private val selectedCount: Int,
    private val generating: MutableState<Boolean>,
    private val format: MutableState<HighlightFormat>,
    private val duration: MutableState<HighlightDuration>,
    private val style: MutableState<HighlightStyle>,
    private val drafts: MutableState<List<HighlightDraft>>,
    private val preview: MutableState<HighlightDraft?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val paths = withContext(Dispatchers.IO) {
            BestPhotoSelector.select(activeEvent.rootPath, selectedCount, activeEvent.name)
        }
        val draft = HighlightDraft(
            eventId = activeEvent.id,
            title = activeEvent.name,
            format = format.value,
            duration = duration.value,
            style = style.value,
            selectedPhotos = paths.size,
            selectedPhotoPaths = paths,
        )
        repository.save(draft)
        drafts.value = repository.load()
        preview.value = draft
        generating.value = false
    }
}
