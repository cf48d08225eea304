/*
 * Adapts a per-item span function to the index-based form that a lazy grid asks for, resolving
 * each index through the list.
 */
package com.drasatia.face

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class HighlightPreviewItemSpan<T>(
    private val span:(
        LazyGridItemSpanScope,
        T
    )->GridItemSpan,
    private val items:List<T>
) : (
    LazyGridItemSpanScope,
    Int
)->GridItemSpan {

    override fun invoke(
        scope:LazyGridItemSpanScope,
        index:Int
    ):GridItemSpan {

        // The scope is passed through unchanged, and an index outside the list throws
        // IndexOutOfBoundsException.
        return span(
            scope,
            items[index]
        )
    }
}
