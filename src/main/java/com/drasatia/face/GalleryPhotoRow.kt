/*
 * Draws one row of a three-column photo grid whose rows were split into lists beforehand. Each
 * cell is a square image that stores its photo in selectedPhoto when tapped, with a delete button
 * that stores the same photo in confirmDelete. The row only writes these two shared states, and
 * whatever reads them acts on the choice.
 */
package com.drasatia.face

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.drasatia.face.ui.theme.SurfaceCardAlt

internal class GalleryPhotoRow(val items: List<List<GalleryPhoto>>, val selectedPhoto: MutableState<GalleryPhoto?>, val confirmDelete: MutableState<GalleryPhoto?>) {
    @Composable
    operator fun invoke(item: LazyItemScope, i: Int) {
        // Index i selects a whole row of photos, so it must be below items.size or the lookup
        // throws.
        val rowPhotos: List<GalleryPhoto> = items[i]
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            for (photo in rowPhotos) {
                // weight(1F) gives each cell an equal share of the width left after the 10dp gaps,
                // and aspectRatio(1F) sets its height to that width.
                Box(modifier = Modifier.weight(1F).aspectRatio(1F), contentAlignment = Alignment.TopStart) {
                    LocalImage(photo.displayPath, Modifier.fillMaxSize().clip(RoundedCornerShape(18.dp)).background(SurfaceCardAlt).clickable { selectedPhoto.value = photo })
                    // The button is declared after the image, so it draws on top and takes taps in
                    // the top-right corner before the image's click handler does.
                    IconButton(onClick = { confirmDelete.value = photo }, modifier = Modifier.align(Alignment.TopEnd).padding(6.dp).size(34.dp).background(Color.Black.copy(alpha = 0.62F), CircleShape)) {
                        Icon(Icons.Rounded.Delete, contentDescription = null, tint = Color.White)
                    }
                }
            }
            // Fill the remaining cells so every row keeps three equal columns
            repeat(3 - rowPhotos.size) {
                // An empty row gets three spacers, and a row of two gets one. With more than three
                // photos the count goes negative and repeat draws nothing.
                Spacer(Modifier.weight(1F))
            }
        }
    }
}
