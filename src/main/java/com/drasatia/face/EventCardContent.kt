/*
 * Draws the inside of an event card: name, date, place and photographer, and the photo count,
 * with an "Actif" mark on the selected event.
 */
package com.drasatia.face

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drasatia.face.ui.theme.Lavender
import com.drasatia.face.ui.theme.SoftText

internal fun EventCardContent(isSelected: Boolean, event: WeddingEvent): @Composable ColumnScope.() -> Unit = {
    Text(event.name, modifier = Modifier.padding(start = 18.dp, top = 16.dp, end = 18.dp), fontSize = 18.sp, fontWeight = FontWeight.Bold)
    Text(
        listOf(event.date, event.place, event.photographer).filter(NonBlankPredicate).joinToString(" · "),
        modifier = Modifier.padding(horizontal = 18.dp), color = SoftText,
    )
    Text(
        if (isSelected) "Actif — ${event.photoCount} photos" else "${event.photoCount} photos",
        modifier = Modifier.padding(start = 18.dp, end = 18.dp, bottom = 16.dp), color = Lavender,
    )
}
