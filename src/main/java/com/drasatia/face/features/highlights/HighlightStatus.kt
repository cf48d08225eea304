/*
 * Draft lifecycle states with French labels; unknown stored names load as READY.
 */
package com.drasatia.face.features.highlights

enum class HighlightStatus(val label: String) {
    READY("Sélection prête"),
    GENERATING("Génération en cours"),
    EXPORTED("Story générée")
}
