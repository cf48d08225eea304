/*
 * Stand-in for TensorFlow Lite's Interpreter, whose Android native code cannot load here. The
 * model it gets is the placeholder asset, whose "input=" and "output=" lines give the tensor
 * shapes. run reads the float NHWC image, averages it down to a 16 x 16 RGB grid, centres it and
 * multiplies it by a fixed Gaussian projection seeded from the model bytes, so the same model
 * always gives the same vector for the same pixels and similar faces give close vectors.
 */
package org.tensorflow.lite

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Random

class Interpreter(model: ByteBuffer, options: Options = Options()) : AutoCloseable {
    class Options : InterpreterApi.Options()

    private val inputShape: IntArray
    private val outputShape: IntArray
    private val projection: Array<FloatArray>

    init {
        val bytes = ByteArray(model.remaining()).also { model.duplicate().get(it) }
        val lines = String(bytes, Charsets.UTF_8).lines()
        fun shape(key: String) = lines.firstOrNull { it.startsWith("$key=") }?.substringAfter('=')
            ?.split(',')?.map { it.trim().toInt() }?.toIntArray()
            ?: throw IllegalArgumentException("Modèle sans forme $key")
        inputShape = shape("input"); outputShape = shape("output")
        val random = Random(bytes.contentHashCode().toLong())
        projection = Array(outputShape.last()) { FloatArray(GRID * GRID * 3) { random.nextGaussian().toFloat() } }
    }

    fun getInputTensor(index: Int): Tensor = StandInTensor(inputShape, index)

    fun getOutputTensor(index: Int): Tensor = StandInTensor(outputShape, index)

    fun run(input: Any, output: Any) {
        val buffer = (input as ByteBuffer).duplicate().order(ByteOrder.nativeOrder()).apply { rewind() }
        val height = inputShape[1]; val width = inputShape[2]
        val grid = FloatArray(GRID * GRID * 3); val counts = IntArray(GRID * GRID)
        for (y in 0 until height) for (x in 0 until width) {
            val cell = (y * GRID / height) * GRID + x * GRID / width
            for (c in 0 until 3) grid[cell * 3 + c] += buffer.float
            counts[cell]++
        }
        for (i in grid.indices) grid[i] /= counts[i / 3].coerceAtLeast(1)
        val mean = grid.average().toFloat()
        for (i in grid.indices) grid[i] -= mean
        @Suppress("UNCHECKED_CAST")
        val target = (output as Array<FloatArray>)[0]
        for (o in target.indices) {
            var sum = 0f
            val row = projection[o]
            for (i in grid.indices) sum += row[i] * grid[i]
            target[o] = sum
        }
    }

    override fun close() {}

    private class StandInTensor(private val shape: IntArray, private val index: Int) : Tensor {
        override fun dataType() = DataType.FLOAT32
        override fun numDimensions() = shape.size
        override fun numBytes() = numElements() * 4
        override fun numElements() = shape.fold(1) { a, b -> a * b }
        override fun shape() = shape.copyOf()
        override fun shapeSignature() = shape.copyOf()
        override fun index() = index
        override fun name() = "tensor$index"
        override fun quantizationParams() = Tensor.QuantizationParams(0f, 0)
        override fun asReadOnlyBuffer(): ByteBuffer = ByteBuffer.allocate(0).asReadOnlyBuffer()
    }

    private companion object {
        const val GRID = 16
    }
}
