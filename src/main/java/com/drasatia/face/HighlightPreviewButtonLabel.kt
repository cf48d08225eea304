/*
 * Builds the inside of a story-generation button: an icon, an 8 dp gap and a bold label chosen
 * from the render state and the draft. The label recomposes when rendering changes because it
 * reads rendering.value.
 */
package com.drasatia.face

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MovieCreation
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.drasatia.face.features.highlights.HighlightDraft

internal class HighlightPreviewButtonLabel(
    private val draft: HighlightDraft,
    private val rendering: MutableState<Boolean>
) {
    @Composable
    fun RowScope.Label() {
        Icon(Icons.Rounded.MovieCreation, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        Text(
            text = when {
                // Rendering is checked first, so the label shows progress even when an earlier
                // output exists.
                rendering.value -> "GÉNÉRATION..."
                // A non-null outputPath means a story was already produced, so the label offers to
                // regenerate it.
                draft.outputPath != null -> "RÉGÉNÉRER LA STORY"
                else -> "GÉNÉRER LA STORY"
            },
            fontWeight = FontWeight.Black
        )
    }
}
