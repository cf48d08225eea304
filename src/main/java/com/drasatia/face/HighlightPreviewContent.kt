/*
 * The inside of the preview dialog: the draft's title and options with a close button, a
 * three-column grid of its photos, the render progress while it runs, the story button running
 * HighlightPreviewStartAction and, once a story exists, a share button.
 */
package com.drasatia.face

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drasatia.face.features.highlights.HighlightDraft
import com.drasatia.face.ui.theme.SoftText
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun HighlightPreviewContent(
    draft: HighlightDraft,
    progress: MutableFloatState,
    onDismiss: () -> Unit,
    rendering: MutableState<Boolean>,
    progressText: MutableState<String>,
    scope: CoroutineScope,
    context: Context,
    onUpdated: (HighlightDraft) -> Unit,
) {
    Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the title column all the row width the close button leaves, so a
            // long title cannot push the button out of the row.
            Column(Modifier.weight(1f)) {
                Text(draft.title, fontSize = 20.sp, fontWeight = FontWeight.Black)
                // The photo count comes from selectedPhotoPaths.size, not from the selectedPhotos
                // field. GenerateHighlightsBlock fills both from the same list, so they agree for
                // drafts it creates.
                Text("${draft.format.label} · ${draft.duration.label} · ${draft.selectedPhotoPaths.size} photos", color = SoftText)
            }
            IconButton(onClick = onDismiss) { Icon(Icons.Rounded.Close, contentDescription = "Fermer") }
        }
        // In the column, weight(1f) gives the grid only the height left after the header and
        // buttons, so the grid scrolls and the buttons stay on screen. Its cells come from
        // HighlightPreviewGridBuilder for this draft.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            content = HighlightPreviewGridBuilder(draft),
        )
        // The bar and its text appear only while rendering is true. They read the same progress
        // and progressText holders that the start action receives.
        if (rendering.value) {
            // The progress is passed as a reader object through the lambda overload, so the
            // indicator reads the value when it draws.
            LinearProgressIndicator(progress = HighlightPreviewProgressReader(progress), modifier = Modifier.fillMaxWidth())
            Text(progressText.value, color = SoftText)
        }
        // The button is disabled while rendering, so a second render cannot start on top of a
        // running one. onUpdated receives the draft the action produces.
        Button(
            onClick = HighlightPreviewStartAction(scope, rendering, progress, progressText, context, draft, onUpdated),
            enabled = !rendering.value,
            modifier = Modifier.fillMaxWidth().height(52.dp),
        ) {
            // The label is chosen by HighlightPreviewButtonLabel from the draft and the rendering
            // flag.
            with(HighlightPreviewButtonLabel(draft, rendering)) { Label() }
        }
        // The share button exists only once the draft has a non-null outputPath; let passes that
        // path on as non-null.
        draft.outputPath?.let { path ->
            OutlinedButton(onClick = HighlightPreviewShareAction(path, context), modifier = Modifier.fillMaxWidth()) {
                Text("PARTAGER LA STORY", fontWeight = FontWeight.Bold)
            }
        }
    }
}
