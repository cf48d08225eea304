/*
 * Shares a photo file through the app's FileProvider: by e-mail through the system chooser, or
 * straight to WhatsApp, with a toast when WhatsApp is not installed.
 */
package com.drasatia.face

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File

private fun photoIntent(context: Context, path: String): Intent =
    Intent(Intent.ACTION_SEND)
        .setType("image/jpeg")
        .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "${context.packageName}.files", File(path)))
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

fun sharePhotoByEmail(context: Context, path: String) {
    val intent = photoIntent(context, path).putExtra(Intent.EXTRA_SUBJECT, "Vos photos du mariage")
    context.startActivity(Intent.createChooser(intent, "Envoyer par e-mail"))
}

fun sharePhotoByWhatsApp(context: Context, path: String) {
    try {
        context.startActivity(photoIntent(context, path).setPackage("com.whatsapp"))
    } catch (error: ActivityNotFoundException) {
        Toast.makeText(context, "WhatsApp n'est pas installé", Toast.LENGTH_SHORT).show()
    }
}
