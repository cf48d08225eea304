/*
 * Fixed highlight lengths, each pairing a display label with its seconds.
 */
package com.drasatia.face.features.highlights

enum class HighlightDuration(val label: String, val seconds: Int) {
    S15("15 s", 15),
    S30("30 s", 30),
    S60("60 s", 60)
}
