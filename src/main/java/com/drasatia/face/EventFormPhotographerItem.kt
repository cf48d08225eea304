/*
 * Shows the photographer field, labelled "Photographe" with a camera icon; its value comes from
 * the photographer state, and edits go back through a callback remembered across recompositions.
 */
package com.drasatia.face

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CameraAlt
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.EventFormPhotographerItem(photographer: MutableState<String>) {
    NeoField(
        "Photographe",
        photographer.value,
        remember { EventFormPhotographerChange(photographer) },
        Icons.Rounded.CameraAlt
    )
}
