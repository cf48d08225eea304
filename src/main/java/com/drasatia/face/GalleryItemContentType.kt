/*
 * Looks up the item at an index and returns contentType applied to it.
 */
package com.drasatia.face

class GalleryItemContentType(val contentType: (Any?) -> Any?, val items: List<Any?>) : Function1<Int, Any?> {
    override operator fun invoke(i: Int): Any? {
        return contentType(items[i])
    }
}
