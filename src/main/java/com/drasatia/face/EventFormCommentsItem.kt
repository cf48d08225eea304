/*
 * Shows the comments field labelled "Commentaires", bound to the comments state.
 */
package com.drasatia.face

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Notes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.EventFormCommentsItem(comments: MutableState<String>) {
    // Unlike the name, date, photographer and place fields, this call passes a fifth argument,
    // false.
    NeoField(
        "Commentaires",
        comments.value,
        remember { EventFormCommentsChange(comments) },
        Icons.Rounded.Notes,
        false
    )
}
