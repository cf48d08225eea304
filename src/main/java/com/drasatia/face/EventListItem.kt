/*
 * Renders one entry of a lazy list of wedding events as a clickable card and reports taps through
 * onSelect. It is called with an item index, so items must hold every index the list asks for, or
 * the lookup throws.
 */
package com.drasatia.face

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.drasatia.face.ui.theme.SurfaceCard
import com.drasatia.face.ui.theme.Violet

internal class EventListItem(
    private val items: List<WeddingEvent>,
    private val activeEvent: WeddingEvent?,
    private val onSelect: (WeddingEvent) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val event = items[index]
        // Selection matches by id, not by instance, so a reloaded copy of the active event is
        // still highlighted; a null activeEvent highlights nothing.
        val isSelected = activeEvent?.id == event.id
        Card(
            modifier = Modifier.fillMaxWidth()
                .clickable { onSelect(event) }
                .then(
                    if (isSelected) {
                        // The border uses the card's 20.dp corner radius so the outline follows
                        // the rounded shape.
                        Modifier.border(1.dp, Violet, RoundedCornerShape(20.dp))
                    } else {
                        Modifier
                    }
                ),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isSelected) Violet.copy(alpha = 0.12f) else SurfaceCard,
            ),
            content = EventCardContent(isSelected, event),
        )
    }
}
