/*
 * Turns an item-key function into an index-key function by looking each index up in the list.
 */
package com.drasatia.face

internal class HighlightPreviewItemKey<T>(
    private val key:(T)->Any?,
    private val items:List<T>
) : (Int)->Any? {

    override fun invoke(
        index:Int
    ):Any? {

        return key(
            items[index]
        )
    }
}
