/*
 * Private pair of an original path and a display path, visible only in this file.
 */
package com.drasatia.face

private data class GalleryPhoto(val originalPath: String, val displayPath: String)
