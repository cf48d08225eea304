/*
 * Runs a TensorFlow Lite face embedding model. The constructor memory-maps the asset, builds the
 * interpreter and checks its tensors against the contract. embed then resizes a bitmap, normalizes
 * its pixels into a float buffer, runs the model and returns a unit-length vector. embed is
 * synchronized, so calls on one instance share the interpreter one at a time; close releases it,
 * so no embed should follow.
 */
package com.drasatia.face.recognition.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.drasatia.face.recognition.core.FaceVector
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel
import org.tensorflow.lite.DataType
import org.tensorflow.lite.Interpreter

/** Face embedding model loaded from an Android asset and checked against its contract. */
class TfliteFaceModel(
    context: Context,
    private val contract: FaceModelContract,
    threads: Int = 4,
) : AutoCloseable {
    private val interpreter: Interpreter

    init {
        // openFd only works for assets stored uncompressed, which this direct file mapping depends
        // on. The mapping stays valid after the descriptor and stream are closed.
        val buffer = context.assets.openFd(contract.assetName).use { descriptor ->
            FileInputStream(descriptor.fileDescriptor).use { it.channel.map(FileChannel.MapMode.READ_ONLY, descriptor.startOffset, descriptor.declaredLength) }
        }
        // Thread count is clamped, so 12 becomes 8 and 0 becomes 1.
        interpreter = Interpreter(buffer, Interpreter.Options().apply { setNumThreads(threads.coerceIn(1, 8)); setUseXNNPACK(true) })
        validateContract()
    }

    private fun validateContract() {
        val input = interpreter.getInputTensor(0); val output = interpreter.getOutputTensor(0)
        val inputShape = input.shape(); val outputShape = output.shape()
        require(input.dataType() == DataType.FLOAT32) { "Le modèle doit accepter FLOAT32" }
        require(output.dataType() == DataType.FLOAT32) { "Le modèle doit produire FLOAT32" }
        // Input must be one NHWC image with three channels at the contract's height and width.
        require(inputShape.contentEquals(intArrayOf(1, contract.inputHeight, contract.inputWidth, 3))) { "Entrée modèle ${inputShape.contentToString()} incompatible" }
        // Only the last output dimension is checked against the embedding size.
        require(outputShape.last() == contract.embeddingSize) { "Sortie modèle ${outputShape.contentToString()} incompatible" }
    }

    @Synchronized
    fun embed(alignedFace: Bitmap): FaceVector {
        val prepared = if (alignedFace.width == contract.inputWidth && alignedFace.height == contract.inputHeight) alignedFace else
            Bitmap.createScaledBitmap(alignedFace, contract.inputWidth, contract.inputHeight, true)
        // Four bytes per float and three channels per pixel, so a 112x112 input needs 150,528
        // bytes.
        val input = ByteBuffer.allocateDirect(contract.inputWidth * contract.inputHeight * 3 * 4).order(ByteOrder.nativeOrder())
        val pixels = IntArray(contract.inputWidth * contract.inputHeight).also { prepared.getPixels(it, 0, contract.inputWidth, 0, 0, contract.inputWidth, contract.inputHeight) }
        for (pixel in pixels) {
            // Channels go in RGB order with alpha dropped; with mean 127.5 and std 128, a value of
            // 255 becomes about 0.996.
            input.putFloat((Color.red(pixel) - contract.pixelMean) / contract.pixelStd)
            input.putFloat((Color.green(pixel) - contract.pixelMean) / contract.pixelStd)
            input.putFloat((Color.blue(pixel) - contract.pixelMean) / contract.pixelStd)
        }
        // Resets the position that putFloat advanced so the interpreter reads from the start.
        input.rewind()
        val output = Array(1) { FloatArray(contract.embeddingSize) }
        interpreter.run(input, output)
        // Only the scaled copy made here is recycled; the caller's bitmap stays usable.
        if (prepared !== alignedFace) prepared.recycle()
        return FaceVector.normalized(output[0])
    }

    override fun close() { interpreter.close() }
}
