package com.drasatia.face

/**
 * Risultato della suddivisione degli score in un cluster basso e uno alto.
 */
internal data class ScoreClusters(
    /** Centro del cluster basso. */
    val lowCenter: Float,
    /** Centro del cluster alto. */
    val highCenter: Float,
    /** Soglia tra i due cluster. */
    val threshold: Float,
    val highCount: Int,
    val separation: Float,
    val valid: Boolean,
)
