/*
 * The search screen: runs FaceSearch over the active event with the last selfies, shows its
 * progress, hands the matches to onMatches and opens the gallery; with no match it says so and
 * offers a new selfie. The selfies are deleted afterwards when the setting asks for it.
 */
package com.drasatia.face

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drasatia.face.ui.theme.SoftText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

@Composable
internal fun SearchScreen(
    event: WeddingEvent?,
    selfiePaths: List<String>,
    onMatches: (List<FaceMatch>) -> Unit,
    onOpenGallery: () -> Unit,
    onRetry: () -> Unit,
) {
    val context = LocalContext.current
    // The setting is read at composition, and that value is captured by the effect when it starts.
    val deleteSelfies = LocalAppSettings.current.deleteSelfies.value
    val progress = remember { mutableFloatStateOf(0f) }
    val noMatch = remember { mutableStateOf(false) }
    // The effect is keyed on selfiePaths, so a new list of selfies runs a fresh search.
    LaunchedEffect(selfiePaths) {
        val matches = withContext(Dispatchers.IO) {
            // With no event, the search is skipped and found is empty. The callback writes
            // progress while the search runs.
            val found = event?.let { FaceSearch.search(context, File(it.rootPath), selfiePaths) { value -> progress.floatValue = value } }.orEmpty()
            // Selfies are deleted after the search and before the results go out, whether or not
            // anything matched.
            if (deleteSelfies) selfiePaths.forEach { File(it).delete() }
            found
        }
        // onMatches is called even with an empty list.
        onMatches(matches)
        // With matches, the gallery opens; with none, the screen stays and shows the retry
        // message.
        if (matches.isEmpty()) noMatch.value = true else onOpenGallery()
    }
    Column(
        Modifier.fillMaxSize().padding(22.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text("Recherche de vos photos", fontSize = 26.sp, fontWeight = FontWeight.Black)
        if (noMatch.value) {
            Text("Aucune photo trouvée pour ce selfie.", color = SoftText, textAlign = TextAlign.Center)
            Button(onClick = onRetry) { Text("Nouveau selfie") }
        } else {
            // The bar shows until the search ends with no match; a successful search leaves this
            // screen through onOpenGallery.
            LinearProgressIndicator(progress = remember { SearchProgressSupplier(progress) }, modifier = Modifier.fillMaxWidth())
        }
    }
}
