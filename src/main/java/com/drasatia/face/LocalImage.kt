/*
 * Shows an image file, decoded off the main thread and cropped to fill the given modifier; the
 * space stays empty until the file is decoded or when it cannot be.
 */
package com.drasatia.face

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import com.drasatia.face.features.highlights.PhotoQualityEngine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun LocalImage(path: String, modifier: Modifier = Modifier) {
    val bitmap = produceState<Bitmap?>(null, path) {
        value = withContext(Dispatchers.IO) { PhotoQualityEngine.decode(path, 1024) }
    }
    val image = bitmap.value
    if (image == null) Box(modifier) else Image(image.asImageBitmap(), contentDescription = null, modifier = modifier, contentScale = ContentScale.Crop)
}
