/*
 * The gallery: the face matches of a selfie search (with their scores) or, without matches, the
 * active event's photos, in rows of three. Tapping a photo opens it with share buttons (e-mail,
 * WhatsApp) and delete; deleting asks first, then removes the file, its thumbnail and its index
 * entry, and reports the removal and the new count.
 */
package com.drasatia.face

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.drasatia.face.ui.theme.SoftText
import com.drasatia.face.ui.theme.SurfaceCard
import java.io.File

/**
 * A non-empty faceMatches list takes precedence over the event's folder. Deleting a photo reports
 * its path through onPhotoRemoved and the new file count through onPhotoCountChange.
 */
@Composable
fun GalleryScreen(
    event: WeddingEvent?,
    photoCount: Int,
    faceMatches: List<FaceMatch>,
    subscriptionActive: Boolean,
    onPhotoCountChange: (Int) -> Unit,
    onPhotoRemoved: (String) -> Unit,
) {
    val context = LocalContext.current
    // selectedPhoto is the photo open in the dialog; confirmDelete is a delete target set from the
    // grid rows.
    val selectedPhoto = remember { mutableStateOf<GalleryPhoto?>(null) }
    val confirmDelete = remember { mutableStateOf<GalleryPhoto?>(null) }
    val showConfirm = remember { mutableStateOf(false) }
    // version carries no data; it is bumped after a delete to force the folder to be listed again.
    val version = remember { mutableIntStateOf(0) }
    // Null without an event, in which case the list below is empty.
    val photosDir = event?.let { File(it.rootPath, "Photos") }
    val photos = if (faceMatches.isNotEmpty()) {
        faceMatches.map { GalleryPhoto(it.photoPath, it.thumbnailPath) }
    } else {
        // Reading version here subscribes this composition to it. Incrementing it after a delete
        // then re-runs listFiles, which on its own would not trigger recomposition.
        version.intValue
        // listFiles returns null for a missing folder, and orEmpty turns that into no photos.
        // Files are sorted by name, and each falls back to the original image when its thumbnail
        // file is absent.
        photosDir?.listFiles().orEmpty().sortedBy { it.name }.map { file ->
            val thumbnail = File(event!!.rootPath, "Thumbnails/${file.nameWithoutExtension}.jpg")
            GalleryPhoto(file.absolutePath, if (thumbnail.isFile) thumbnail.absolutePath else file.absolutePath)
        }
    }
    // Rows of three: seven photos give rows of 3, 3 and 1.
    val rows = photos.chunked(3)
    // Keyed on confirmDelete, so choosing a target from the grid opens the confirmation.
    LaunchedEffect(confirmDelete.value) { if (confirmDelete.value != null) ShowDeleteConfirm(showConfirm)() }
    // A grid target takes precedence over the photo open in the dialog.
    val deleteTarget = confirmDelete.value ?: selectedPhoto.value
    Column(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        Text("Galerie", modifier = Modifier.padding(vertical = 12.dp), fontSize = 26.sp, fontWeight = FontWeight.Black)
        Text(
            if (faceMatches.isNotEmpty()) "${faceMatches.size} photos vous correspondent" else "$photoCount photos",
            color = SoftText,
        )
        LazyColumn(contentPadding = PaddingValues(vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            val row = GalleryPhotoRow(rows, selectedPhoto, confirmDelete)
            items(rows.size, contentType = GalleryItemContentType({ "row" }, rows)) { row(this, it) }
        }
    }
    selectedPhoto.value?.let { photo ->
        Dialog(onDismissRequest = { selectedPhoto.value = null }) {
            Surface(shape = RoundedCornerShape(24.dp), color = SurfaceCard) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    LocalImage(photo.originalPath, Modifier.fillMaxWidth().aspectRatio(1f))
                    // The score appears only for photos among the matches. The format uses the
                    // default locale, so 0.8734 shows as 0,87 on a French device.
                    faceMatches.firstOrNull { it.photoPath == photo.originalPath }?.let {
                        Text("Score : ${"%.2f".format(it.score)}", color = SoftText)
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Button(onClick = ShareByEmail(context, photo)) { Text("E-mail") }
                        Button(onClick = ShareByWhatsApp(context, photo)) { Text("WhatsApp") }
                        // This sets only showConfirm; the photo to delete is the open one, through
                        // deleteTarget.
                        OutlinedButton(onClick = ShowDeleteConfirm(showConfirm)) { Text("Supprimer") }
                    }
                }
            }
        }
    }
    // The dialog needs both the flag and a target, so a stale flag with no photo shows nothing.
    if (showConfirm.value && deleteTarget != null) {
        val cancel = CancelDelete(showConfirm)
        // Dismissing also clears confirmDelete; otherwise picking the same photo again would not
        // change the LaunchedEffect key and no confirmation would open.
        AlertDialog(
            onDismissRequest = { cancel(); confirmDelete.value = null },
            title = { Text("Supprimer la photo ?") },
            text = { Text("La photo sera retirée de l'événement.") },
            confirmButton = {
                TextButton(onClick = ConfirmDeleteAction({
                    // The thumbnail is deleted separately only when it differs from the original,
                    // since otherwise the first delete already removed that file.
                    File(deleteTarget.originalPath).delete()
                    if (deleteTarget.displayPath != deleteTarget.originalPath) File(deleteTarget.displayPath).delete()
                    // Removing the index entry keeps later searches from matching a photo that no
                    // longer exists.
                    event?.let { FaceIndex.remove(File(it.rootPath), deleteTarget.originalPath) }
                    confirmDelete.value = null
                    selectedPhoto.value = null
                    // The version bump relists the folder in the next composition.
                    version.intValue++
                    onPhotoRemoved(deleteTarget.originalPath)
                    // The count comes from listing the folder again after the delete; a missing
                    // folder reports 0.
                    onPhotoCountChange(photosDir?.list()?.size ?: 0)
                }, showConfirm)) { Text("Supprimer") }
            },
            dismissButton = { TextButton(onClick = { cancel(); confirmDelete.value = null }) { Text("Annuler") } },
        )
    }
}
