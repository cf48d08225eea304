/*
 * Visual style choices with display labels, stored by constant name.
 */
package com.drasatia.face.features.highlights

enum class HighlightStyle(val label: String) {
    LUXURY("Luxury"),
    WEDDING("Wedding"),
    MODERN("Modern"),
    ARABIC("Arabic"),
    MINIMAL("Minimal")
}
