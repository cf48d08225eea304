/*
 * Builds the wedding highlights screen: it keeps the chosen format, duration, style, the
 * generating flag, the loaded drafts and the draft being previewed as remembered state. That state
 * goes by reference to the options panel and to each draft card, so they can change it. Whenever
 * preview holds a draft, a dialog opens over the list. Saving from that dialog writes through the
 * repository and then reloads the whole draft list. Thumbnails decode their image files off the
 * main thread, and ChoiceRow draws a row of equal-width selectable chips.
 */
package com.drasatia.face

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.drasatia.face.features.highlights.BestPhotoSelector
import com.drasatia.face.features.highlights.HighlightDraft
import com.drasatia.face.features.highlights.HighlightDuration
import com.drasatia.face.features.highlights.HighlightFormat
import com.drasatia.face.features.highlights.HighlightRepository
import com.drasatia.face.features.highlights.HighlightStyle
import com.drasatia.face.ui.theme.Lavender
import com.drasatia.face.ui.theme.SurfaceCard
import com.drasatia.face.ui.theme.SurfaceCardAlt
import com.drasatia.face.ui.theme.Violet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun HighlightsScreen(activeEvent: WeddingEvent?, photoCount: Int) {
    val context = LocalContext.current
    // Remembered once, so load, save and every child that receives it share the same repository
    // across recompositions.
    val repository = remember { HighlightRepository(context) }
    val scope = rememberCoroutineScope()

    // Read from the repository only on first composition; after that the list changes only when a
    // new repository.load() result is assigned to it.
    val drafts = remember { mutableStateOf(repository.load()) }
    val format = remember { mutableStateOf(HighlightFormat.REEL) }
    val duration = remember { mutableStateOf(HighlightDuration.S30) }
    val style = remember { mutableStateOf(HighlightStyle.WEDDING) }
    val generating = remember { mutableStateOf(false) }
    val preview = remember { mutableStateOf<HighlightDraft?>(null) }
    // Recomputed on every recomposition, so changing duration immediately updates the recommended
    // photo count passed to the options panel.
    val recommendedCount = BestPhotoSelector.recommendedCount(photoCount, duration.value.seconds)

    // The dialog exists only while preview is non-null. Dismissing sets it to null. An update
    // saves, reloads the list so the cards match storage, then repoints preview at the updated
    // draft so the dialog shows it.
    preview.value?.let { draft ->
        HighlightPreviewDialog(
            draft = draft,
            onDismiss = { preview.value = null },
            onUpdated = { updated ->
                repository.save(updated)
                drafts.value = repository.load()
                preview.value = updated
            },
        )
    }

    // Rows are intro, options and actions, followed by either one empty-state row or one card per
    // draft.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 22.dp),
        contentPadding = PaddingValues(bottom = 28.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        item {
            IntroItem()
        }

        item {
            // Gets the mutable states themselves rather than their values, so it can change the
            // selections, toggle generating, refresh drafts and open the preview.
            HighlightOptions(
                activeEvent = activeEvent,
                photoCount = photoCount,
                format = format,
                duration = duration,
                style = style,
                recommendedCount = recommendedCount,
                generating = generating,
                context = context,
                scope = scope,
                repository = repository,
                drafts = drafts,
                preview = preview,
            )
        }

        item {
            ActionsItem()
        }

        if (drafts.value.isEmpty()) {
            item {
                EmptyDraftsItem()
            }
        } else {
            val list = drafts.value
            // Keying by id keeps each card's item state tied to its draft across reloads.
            // LazyColumn rejects duplicate keys, so draft ids must be unique.
            items(list, key = { it.id }) { draft ->
                DraftCard(
                    draft = draft,
                    preview = preview,
                    repository = repository,
                    drafts = drafts,
                )
            }
        }
    }
}

@Composable
private fun HighlightPreviewDialog(
    draft: HighlightDraft,
    onDismiss: () -> Unit,
    onUpdated: (HighlightDraft) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on draft.id, so opening a different draft resets rendering state. An updated copy with
    // the same id keeps its progress.
    val rendering = remember(draft.id) { mutableStateOf(false) }
    val progress = remember(draft.id) { mutableFloatStateOf(0f) }
    val progressText = remember(draft.id) { mutableStateOf("") }

    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.88f),
            shape = RoundedCornerShape(26.dp),
            color = SurfaceCard,
        ) {
            HighlightPreviewContent(
                draft = draft,
                progress = progress,
                onDismiss = onDismiss,
                rendering = rendering,
                progressText = progressText,
                scope = scope,
                context = context,
                onUpdated = onUpdated,
            )
        }
    }
}

@Composable
internal fun HighlightThumbnail(path: String) {
    // Starts as null and restarts whenever path changes, so the spinner shows until that file's
    // decode finishes.
    val bitmap = produceState<Bitmap?>(null, path) {
        value = withContext(Dispatchers.IO) {
            // A sample size of 2 halves each dimension and quarters the pixel count. For example,
            // a 4000x3000 photo decodes at 2000x1500.
            val opts = BitmapFactory.Options().apply { inSampleSize = 2 }
            // decodeFile returns null when the file is missing or cannot be decoded.
            BitmapFactory.decodeFile(path, opts)
        }
    }

    Surface(
        modifier = Modifier.aspectRatio(1f),
        shape = RoundedCornerShape(12.dp),
        color = SurfaceCardAlt,
    ) {
        val image = bitmap.value
        // A null here means the image is still loading or failed to decode. Both cases show the
        // same spinner, so a failed file spins indefinitely.
        if (image != null) {
            Image(
                bitmap = image.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        } else {
            Box(contentAlignment = Alignment.Center, modifier = Modifier.fillMaxSize()) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            }
        }
    }
}

@Composable
internal fun <T> ChoiceRow(
    values: List<T>,
    selected: T,
    label: (T) -> String,
    onSelect: (T) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Each option gets an equal share of the width. The highlighted option is the one equal to
        // selected, so with no match nothing is highlighted.
        values.forEach { value ->
            val isSelected = value == selected
            // Tapping only reports the value through onSelect. The caller must update selected for
            // the highlight to move.
            Surface(
                modifier = Modifier
                    .weight(1f)
                    .clickable { onSelect(value) },
                shape = RoundedCornerShape(14.dp),
                color = if (isSelected) Violet.copy(alpha = 0.28f) else SurfaceCardAlt,
                border = if (isSelected) BorderStroke(1.dp, Lavender.copy(alpha = 0.7f)) else null,
            ) {
                Text(
                    label(value),
                    modifier = Modifier.padding(horizontal = 5.dp, vertical = 12.dp),
                    fontSize = 12.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
