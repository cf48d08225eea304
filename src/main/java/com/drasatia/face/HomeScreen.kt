/*
 * The home screen: a list built by HomeScreenItems with the hero block, the two mode cards and the
 * status strip. HeroBlock, ModeCard and StatusStrip are the pieces it draws.
 */
package com.drasatia.face

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drasatia.face.ui.theme.Lavender
import com.drasatia.face.ui.theme.SoftText
import com.drasatia.face.ui.theme.SurfaceCard
import com.drasatia.face.ui.theme.SurfaceCardAlt
import com.drasatia.face.ui.theme.Violet

/**
 * The home screen takes only the event, its photo count and two navigation callbacks, and keeps no
 * state of its own.
 */
@Composable
fun HomeScreen(activeEvent: WeddingEvent?, photoCount: Int, onOpenEvents: () -> Unit, onOpenKiosk: () -> Unit) {
    // Horizontal padding sits on the modifier, but vertical padding is contentPadding. The first
    // and last items are therefore inset without clipping content that scrolls past the edges.
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 22.dp),
        contentPadding = PaddingValues(vertical = 22.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        content = HomeScreenItems(activeEvent, photoCount, onOpenEvents, onOpenKiosk),
    )
}

/**
 * With no event, HeroBlock shows a tagline. With an event, it shows "name · date" and a photo
 * count line.
 */
@Composable
fun HeroBlock(event: WeddingEvent?, count: Int) {
    Column {
        Text("DrasaTia Face", fontSize = 32.sp, fontWeight = FontWeight.Black)
        Text(
            if (event == null) "Retrouvez vos photos de mariage grâce à un selfie." else "${event.name} · ${event.date}",
            color = Lavender, fontSize = 16.sp,
        )
        // The count line is drawn only when an event exists, since count has no meaning without
        // one.
        if (event != null) Text("$count photos importées", color = SoftText)
    }
}

/**
 * The whole card is clickable. highlighted switches the container to Violet and the body text to
 * Lavender; otherwise the card uses SurfaceCard and SoftText.
 */
@Composable
fun ModeCard(title: String, text: String, icon: ImageVector, highlighted: Boolean, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = if (highlighted) Violet else SurfaceCard),
    ) {
        Row(Modifier.padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
            // The icon has no content description because the title beside it already names the
            // card.
            Icon(icon, contentDescription = null, modifier = Modifier.size(36.dp))
            Spacer(Modifier.width(16.dp))
            Column {
                Text(title, fontSize = 19.sp, fontWeight = FontWeight.Bold)
                Text(text, color = if (highlighted) Lavender else SoftText)
            }
        }
    }
}

/**
 * StatusStrip uses the same null check as HeroBlock: a fixed message with no event, otherwise the
 * name and the count.
 */
@Composable
fun StatusStrip(event: WeddingEvent?, count: Int) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = SurfaceCardAlt),
    ) {
        Text(
            if (event == null) "Aucun événement actif" else "Événement actif : ${event.name} — $count photos",
            modifier = Modifier.padding(16.dp), color = SoftText,
        )
    }
}
