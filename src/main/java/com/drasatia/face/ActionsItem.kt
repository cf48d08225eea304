/*
 * Titles the list of saved highlight drafts below the options panel.
 */
package com.drasatia.face

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun ActionsItem() {
    Text("Sélections enregistrées", fontSize = 18.sp, fontWeight = FontWeight.Bold)
}
