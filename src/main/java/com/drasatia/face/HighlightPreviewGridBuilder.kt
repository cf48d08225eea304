/*
 * Supplies a lazy grid body as a function object: invoking it with a grid scope adds one thumbnail
 * cell per selected photo path in the draft.
 */
package com.drasatia.face

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import com.drasatia.face.features.highlights.HighlightDraft

internal class HighlightPreviewGridBuilder(
    private val draft:HighlightDraft
) : (LazyGridScope)->Unit{

    override fun invoke(
        lazyGridScope:LazyGridScope
    ) {

        // No key is given and every cell gets a null content type, so all cells share one type.
        lazyGridScope.items(
            items = draft.selectedPhotoPaths,
            contentType = { null }
        ) { photoPath ->

            HighlightThumbnail(
                path = photoPath
            )
        }
    }
}
