/*
 * The analysis screen: how far face indexing has come over the event's photos, with the counts of
 * analysed photos and indexed faces. AnalysisState holds that progress; import writes it while it
 * indexes, and the screen marks it complete once every photo is analysed.
 */
package com.drasatia.face

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drasatia.face.ui.theme.SoftText

internal object AnalysisState {
    val progress = mutableFloatStateOf(0f)
    val photos = mutableIntStateOf(0)
    val faces = mutableIntStateOf(0)
}

@Composable
fun AnalysisScreen(photoCount: Int) {
    val analysed = AnalysisState.photos.intValue
    LaunchedEffect(analysed, photoCount) {
        if (photoCount > 0 && analysed >= photoCount) AnalysisProgressComplete(AnalysisState.progress)()
    }
    Column(Modifier.fillMaxWidth().padding(22.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Analyse des visages", fontSize = 26.sp, fontWeight = FontWeight.Black)
        LinearProgressIndicator(progress = remember { AnalysisProgressReader(AnalysisState.progress) }, modifier = Modifier.fillMaxWidth())
        Text("$analysed / $photoCount photos analysées", color = SoftText)
        Text("${AnalysisState.faces.intValue} visages indexés", color = SoftText)
    }
}
