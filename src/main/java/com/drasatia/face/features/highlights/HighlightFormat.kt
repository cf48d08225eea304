/*
 * Output formats with a display label and ratio text; STORY and REEL share 9:16.
 */
package com.drasatia.face.features.highlights

enum class HighlightFormat(val label: String, val ratio: String) {
    STORY("Story", "9:16"),
    REEL("Reel", "9:16"),
    LANDSCAPE("Horizontal", "16:9")
}
