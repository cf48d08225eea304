package com.drasatia.face

/**
 * Carries four counts together: imported, duplicate and failed items, plus indexed faces.
 */
data class ImportResult(
    val imported: Int,
    val duplicates: Int,
    val failed: Int,
    val indexedFaces: Int
)
