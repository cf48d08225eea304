/*
 * One saved highlight draft in the list: its title, options, photo count and status. Tapping the
 * card opens it in the preview dialog; the delete button removes it from the repository and
 * reloads the list.
 */
package com.drasatia.face

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.drasatia.face.features.highlights.HighlightDraft
import com.drasatia.face.features.highlights.HighlightRepository
import com.drasatia.face.ui.theme.Lavender
import com.drasatia.face.ui.theme.SoftText
import com.drasatia.face.ui.theme.SurfaceCard

/**
 * Tapping the card sets the caller's preview state to this draft. The delete button removes the
 * draft by id through the repository, then replaces the caller's drafts list with a fresh load, so
 * the list shows what the repository now holds rather than a locally filtered copy.
 */
@Composable
internal fun DraftCard(
    draft: HighlightDraft,
    preview: MutableState<HighlightDraft?>,
    repository: HighlightRepository,
    drafts: MutableState<List<HighlightDraft>>,
) {
    // The clickable modifier covers the whole card, so a tap anywhere selects the draft for
    // preview; the delete IconButton inside handles its own tap.
    Surface(
        modifier = Modifier.fillMaxWidth().clickable { preview.value = draft },
        shape = RoundedCornerShape(20.dp),
        color = SurfaceCard,
    ) {
        // Padding is set only on the start, top and bottom; at the end of the row sits the icon
        // button instead.
        Row(Modifier.padding(start = 18.dp, top = 8.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the text column all the width the icon button leaves, so long
            // titles wrap instead of pushing the button out of the row.
            Column(Modifier.weight(1f).padding(vertical = 8.dp)) {
                Text(draft.title, fontWeight = FontWeight.Bold)
                // Joins the three option labels and the selected photo count with " · ", so the
                // line reads as label · label · label · 12 photos.
                Text(
                    "${draft.format.label} · ${draft.duration.label} · ${draft.style.label} · ${draft.selectedPhotos} photos",
                    color = SoftText,
                )
                Text(draft.status.label, color = Lavender)
            }
            // The order matters: load runs after delete, so the reloaded list no longer contains
            // this draft.
            IconButton(onClick = {
                repository.delete(draft.id)
                drafts.value = repository.load()
            }) {
                // The "Supprimer" description is the label that accessibility services read for
                // the icon-only button.
                Icon(Icons.Rounded.Delete, contentDescription = "Supprimer")
            }
        }
    }
}
