/*
 * The import screen: picks photos with the system picker and copies each into the active event's
 * Photos folder, skipping byte-identical duplicates by their SHA-256 hash and counting failures;
 * each new photo is indexed for face search. The result's counts are shown, and the event's new
 * photo total goes to onPhotoCountChange. With no active event it says so and imports nothing.
 */
package com.drasatia.face

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drasatia.face.ui.theme.Lavender
import com.drasatia.face.ui.theme.SoftText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.security.MessageDigest

@Composable
fun ImportScreen(activeEvent: WeddingEvent?, onPhotoCountChange: (Int) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val importing = remember { mutableStateOf(false) }
    val result = remember { mutableStateOf<ImportResult?>(null) }
    // GetMultipleContents returns the picked Uris, and an empty list when the picker is cancelled.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        val event = activeEvent
        // With no event or no picked file nothing starts, and importing stays false.
        if (event != null && uris.isNotEmpty()) {
            importing.value = true
            scope.launch {
                result.value = importPhotos(context, event, uris)
                // The new total is the number of entries in the Photos folder after the import, or
                // 0 when the listing fails.
                onPhotoCountChange(File(event.rootPath, "Photos").list()?.size ?: 0)
                importing.value = false
            }
        }
    }
    Column(Modifier.fillMaxSize().padding(22.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        Text("Import des photos", fontSize = 26.sp, fontWeight = FontWeight.Black)
        if (activeEvent == null) {
            Text("Aucun événement actif : créez ou sélectionnez un événement avant d'importer.", color = SoftText)
            // return@Column ends the column content here, so the picker button and results are not
            // drawn without an event.
            return@Column
        }
        Text(activeEvent.name, color = Lavender, fontSize = 18.sp)
        Button(
            onClick = { picker.launch("image/*") },
            enabled = !importing.value,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            shape = RoundedCornerShape(17.dp),
        ) { Text("Choisir des photos") }
        if (importing.value) {
            // The bar reads AnalysisState.progress, which importPhotos moves after each picked
            // Uri.
            LinearProgressIndicator(progress = AnalysisProgressReader(AnalysisState.progress), modifier = Modifier.fillMaxWidth())
        }
        result.value?.let {
            Text("${it.imported} importées · ${it.duplicates} doublons · ${it.failed} échecs · ${it.indexedFaces} visages indexés")
        }
    }
}

/** Copies and indexes the picked photos; runs the file work off the main thread. */
internal suspend fun importPhotos(context: Context, event: WeddingEvent, uris: List<Uri>): ImportResult {
    val root = File(event.rootPath)
    val photos = File(root, "Photos").apply { mkdirs() }
    // The set starts with a hash of every file already in Photos, so a picked photo matching one
    // of them counts as a duplicate.
    val known = withContext(Dispatchers.IO) {
        photos.listFiles().orEmpty().map { sha256(it.readBytes(), KnownHashFormatter) }.toMutableSet()
    }
    var imported = 0; var duplicates = 0; var failed = 0; var faces = 0
    // The index totals are read once, before the loop, so the running totals set below add only
    // the faces and photos of this batch.
    val (indexedPhotos, indexedFaces) = withContext(Dispatchers.IO) { FaceIndex.photoCount(root) to FaceIndex.faceCount(root) }
    AnalysisState.progress.floatValue = 0f
    uris.forEachIndexed { i, uri ->
        withContext(Dispatchers.IO) {
            var target: File? = null
            var hash = ""
            try {
                // A null stream fails the !! with an exception; the catch below counts it as a
                // failure.
                val bytes = context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
                hash = sha256(bytes, HashFormatter)
                // add returns false when the hash is already present, whether it came from the
                // folder or from an earlier pick in this batch.
                if (!known.add(hash)) {
                    duplicates++
                } else {
                    // The file name is the first 16 characters of the hash plus .jpg, so identical
                    // content always maps to the same name.
                    target = File(photos, "${hash.take(16)}.jpg").apply { writeBytes(bytes) }
                    faces += FaceIndex.addPhoto(context, root, target)
                    imported++
                }
            } catch (error: Exception) {
                // On failure, the written file is deleted and the hash is dropped, so a later pick
                // of the same content is not taken for a duplicate.
                target?.delete()
                known.remove(hash)
                failed++
            }
        }
        // Progress is the share of Uris processed so far; with 4 Uris it is 0.5 after the second.
        AnalysisState.progress.floatValue = (i + 1f) / uris.size
        AnalysisState.photos.intValue = indexedPhotos + imported
        AnalysisState.faces.intValue = indexedFaces + faces
    }
    return ImportResult(imported, duplicates, failed, faces)
}

/**
 * The SHA-256 digest is 32 bytes. Each byte is rendered by the given formatter, and the results
 * are joined with no separator.
 */
private fun sha256(bytes: ByteArray, formatter: (Byte) -> CharSequence): String =
    MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("", transform = formatter)
