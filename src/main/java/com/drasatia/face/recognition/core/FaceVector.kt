/*
 * Wraps a float array as a face vector and scales raw model output to unit length, rejecting
 * empty, NaN, infinite or near-zero input.
 */
package com.drasatia.face.recognition.core

import kotlin.math.sqrt

@JvmInline
value class FaceVector(val values: FloatArray) {
    companion object {
        fun normalized(raw: FloatArray): FaceVector {
            require(raw.isNotEmpty()) { "Empreinte vide" }
            var normSquared = 0.0
            for (value in raw) {
                require(!value.isNaN() && !value.isInfinite()) { "Empreinte invalide" }
                normSquared += value * value
            }
            require(normSquared > 1e-12) { "Empreinte constante" }
            val scale = sqrt(normSquared).toFloat()
            // Each value is divided by the Euclidean norm, so [3, 4] has norm 5 and becomes [0.6,
            // 0.8].
            return FaceVector(FloatArray(raw.size) { raw[it] / scale })
        }
    }
}
