/*
 * Heads the highlights screen: its title and a line saying what a story is made of.
 */
package com.drasatia.face

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drasatia.face.ui.theme.SoftText

@Composable
internal fun IntroItem() {
    Column(Modifier.padding(top = 22.dp)) {
        Text("Highlights", fontSize = 26.sp, fontWeight = FontWeight.Black)
        Text(
            "Les meilleures photos de l'événement, choisies et montées en une story vidéo.",
            color = SoftText,
        )
    }
}
