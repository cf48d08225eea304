/*
 * Stands in the draft list while no highlight draft has been saved yet.
 */
package com.drasatia.face

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.drasatia.face.ui.theme.SoftText
import com.drasatia.face.ui.theme.SurfaceCard

@Composable
internal fun EmptyDraftsItem() {
    // It uses the same rounded 20dp shape and SurfaceCard colour as DraftCard, so the placeholder
    // fits in with the draft cards.
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(20.dp), color = SurfaceCard) {
        // The padding is on the Text inside the Surface, so the card background spans the full
        // width while the message is inset by 18dp.
        Text(
            "Aucune sélection pour l'instant. Générez-en une à partir des photos de l'événement.",
            modifier = Modifier.padding(18.dp),
            color = SoftText,
        )
    }
}
