/*
 * Pair of an original path and a display path, shared by the gallery files.
 */
package com.drasatia.face

internal data class GalleryPhoto(val originalPath: String, val displayPath: String)
