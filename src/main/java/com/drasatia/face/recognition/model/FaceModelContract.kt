/*
 * Describes a face model asset's input size, embedding length and pixel normalization, rejecting
 * non-positive sizes, embeddings under 128 or non-positive std.
 */
package com.drasatia.face.recognition.model

data class FaceModelContract(
    val assetName: String,
    val inputWidth: Int,
    val inputHeight: Int,
    val embeddingSize: Int,
    val pixelMean: Float,
    val pixelStd: Float,
) {
    init {
        require(inputWidth > 0 && inputHeight > 0)
        require(embeddingSize >= 128)
        require(pixelStd > 0f)
    }
}
