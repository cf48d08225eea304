/*
 * The highlight options panel: one ChoiceRow each for format, duration and style, the number of
 * photos the selection will hold, and a button that runs GenerateHighlightsAction with that
 * number. The button is disabled and shows a spinner while generating is true.
 */
package com.drasatia.face

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.drasatia.face.features.highlights.HighlightDraft
import com.drasatia.face.features.highlights.HighlightDuration
import com.drasatia.face.features.highlights.HighlightFormat
import com.drasatia.face.features.highlights.HighlightRepository
import com.drasatia.face.features.highlights.HighlightStyle
import com.drasatia.face.ui.theme.SoftText
import com.drasatia.face.ui.theme.SurfaceCard
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun HighlightOptions(
    activeEvent: WeddingEvent?,
    photoCount: Int,
    format: MutableState<HighlightFormat>,
    duration: MutableState<HighlightDuration>,
    style: MutableState<HighlightStyle>,
    recommendedCount: Int,
    generating: MutableState<Boolean>,
    context: Context,
    scope: CoroutineScope,
    repository: HighlightRepository,
    drafts: MutableState<List<HighlightDraft>>,
    preview: MutableState<HighlightDraft?>,
) {
    // The card fills the width and holds every option, the count line and the generate button in
    // one padded column.
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(20.dp), color = SurfaceCard) {
        Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("Format", fontWeight = FontWeight.Bold)
            // Each ChoiceRow gets all enum entries, the current value, a label builder and a
            // setter. Writing format.value here is what GenerateHighlightsBlock reads when it
            // builds the draft, so the choice in force at generation time wins.
            ChoiceRow(HighlightFormat.entries, format.value, { "${it.label} ${it.ratio}" }) { format.value = it }
            Text("Durée", fontWeight = FontWeight.Bold)
            // Duration choices work like the format row; only the label text is shown for each
            // entry.
            ChoiceRow(HighlightDuration.entries, duration.value, { it.label }) { duration.value = it }
            Text("Style", fontWeight = FontWeight.Bold)
            ChoiceRow(HighlightStyle.entries, style.value, { it.label }) { style.value = it }
            // The same recommendedCount shown here is passed to GenerateHighlightsAction below.
            // For example, "12 photos recommandées sur 240" means 12 photos are requested from an
            // event holding 240.
            Text("$recommendedCount photos recommandées sur $photoCount", color = SoftText)
            // The action receives the MutableState holders rather than their current values.
            // GenerateHighlightsBlock reads format, duration and style only when it runs.
            Button(
                onClick = GenerateHighlightsAction(
                    activeEvent, photoCount, context, scope, generating, repository,
                    recommendedCount, format, duration, style, drafts, preview,
                ),
                enabled = !generating.value,
                modifier = Modifier.fillMaxWidth().height(52.dp),
            ) {
                // While generating is true, the spinner replaces the label, and the fixed 52dp
                // height keeps the button the same size. GenerateHighlightsBlock sets generating
                // back to false after saving and previewing the draft, which brings the label back
                // and re-enables the button.
                if (generating.value) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Text("GÉNÉRER LES HIGHLIGHTS", fontWeight = FontWeight.Black)
                }
            }
        }
    }
}
