/*
 * Shares the exported video at outputPath through the system chooser, and works as a () -> Unit
 * handler. A missing file shows a toast instead.
 */
package com.drasatia.face

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.File

internal class HighlightPreviewShareAction(
    private val outputPath: String,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        val file = File(outputPath)
        if (file.exists()) {
            // The authority must match a FileProvider declared with this package-based name, or
            // getUriForFile throws.
            val uri: Uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.files",
                file
            )
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "video/mp4"
                putExtra(Intent.EXTRA_STREAM, uri)
                // Without this grant, the receiving app cannot open the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(Intent.createChooser(intent, "Partager la story"))
        } else {
            Toast.makeText(context, "Le fichier exporté est introuvable.", Toast.LENGTH_LONG).show()
        }
    }
}
