/*
 * Turns a detected face in a bitmap into one or more unit-length FaceNet embeddings and scores how
 * similar lists of such embeddings are. embedVariants builds up to two 160 px crops: first one
 * aligned on landmarks, then a padded square. It runs each crop through one shared, lazily loaded
 * TFLite interpreter, recycles the crop and drops near-duplicate vectors. The scoring functions
 * compare lists by dot product, which equals cosine because normalize makes every vector returned
 * here unit length. The interpreter is the only shared state: it is created once under a lock and
 * runs one crop at a time.
 */
package com.drasatia.face

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import org.tensorflow.lite.Interpreter
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel
import kotlin.math.sqrt

object FaceEmbeddingEngine {
    private const val MODEL_NAME = "facenet_512_v2.tflite"
    private const val INPUT_SIZE = 160

    @Volatile
    private var interpreter: Interpreter? = null

    /**
     * The volatile read skips the lock once the model is loaded, and the second null check inside
     * synchronized stops two threads from both mapping it. The model is memory-mapped read-only
     * from the asset's offset and length, which openFd allows only for assets stored uncompressed;
     * the mapping outlives the descriptor and stream, which are closed once it is made.
     */
    private fun getInterpreter(context: Context): Interpreter {
        return interpreter ?: synchronized(this) {
            interpreter ?: run {
                val buffer = context.assets.openFd(MODEL_NAME).use { assetFileDescriptor ->
                    FileInputStream(assetFileDescriptor.fileDescriptor).use { stream ->
                        stream.channel.map(
                            FileChannel.MapMode.READ_ONLY,
                            assetFileDescriptor.startOffset,
                            assetFileDescriptor.declaredLength
                        )
                    }
                }
                Interpreter(buffer, Interpreter.Options().apply {
                    setNumThreads(4)
                    setUseXNNPACK(true)
                }).also { interpreter = it }
            }
        }
    }

    /**
     * Returns the aligned crop's embedding when alignment succeeded, otherwise the square crop's,
     * or null when neither crop could be built.
     */
    fun embed(context: Context, bitmap: Bitmap, face: Rect, landmarks: Landmarks? = null): FloatArray? =
        embedVariants(context, bitmap, face, landmarks).firstOrNull()

    fun embedQueryVariants(context: Context, bitmap: Bitmap, face: Rect, landmarks: Landmarks? = null): List<FloatArray> =
        embedVariants(context, bitmap, face, landmarks)

    /**
     * Each crop is recycled in finally even when runModel throws, and the exception still reaches
     * the caller. Deduplication keeps the earlier of two vectors with cosine above 0.997, so the
     * aligned embedding wins.
     */
    fun embedVariants(context: Context, bitmap: Bitmap, face: Rect, landmarks: Landmarks? = null): List<FloatArray> =
        buildStableCrops(bitmap, face, landmarks)
            .map { crop -> try { runModel(context, crop) } finally { crop.recycle() } }
            .deduplicate()

    /**
     * Le recalage facial est conservé en priorité, puis un recadrage carré
     * avec marge autour de la position du visage déjà détectée.
     */
    private fun buildStableCrops(bitmap: Bitmap, face: Rect, landmarks: Landmarks?): List<Bitmap> = buildList {
        alignedCrop(bitmap, landmarks)?.let(::add)
        cropSquare(bitmap, face, marginScale = 1.48f)?.let(::add)   // contexte utile + marge FaceNet
    }

    private fun alignedCrop(bitmap: Bitmap, landmarks: Landmarks?): Bitmap? {
        // All three points are required; if any is missing, only the square crop is produced.
        if (landmarks == null || landmarks.leftEye == null || landmarks.rightEye == null || landmarks.mouth == null) return null
        val src = floatArrayOf(landmarks.leftEye.x, landmarks.leftEye.y, landmarks.rightEye.x, landmarks.rightEye.y, landmarks.mouth.x, landmarks.mouth.y)
        // Cibles canoniques FaceNet 160 px.
        val dst = floatArrayOf(54f, 62f, 106f, 62f, 80f, 112f)
        val matrix = Matrix()
        // With three point pairs this solves an affine map, and it returns false for degenerate
        // points such as collinear eyes and mouth.
        if (!matrix.setPolyToPoly(src, 0, dst, 0, 3)) return null
        return Bitmap.createBitmap(INPUT_SIZE, INPUT_SIZE, Bitmap.Config.ARGB_8888).also {
            Canvas(it).apply {
                // Areas the mapped source does not cover stay black.
                drawColor(Color.BLACK)
                drawBitmap(bitmap, matrix, Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
            }
        }
    }
    /**
     * Example: a 100×120 face gives side 177 (120 × 1.48 = 177.6), with the centre raised 6 px. A
     * square crossing one border is shifted back inside at full size.
     */
    private fun cropSquare(bitmap: Bitmap, face: Rect, marginScale: Float): Bitmap? {
        val baseSize = maxOf(face.width(), face.height())
        val side = (baseSize * marginScale).toInt().coerceAtLeast(1)
        // Centre décalé de 5 % de la hauteur vers le haut.
        val cx = face.centerX()
        val cy = (face.centerY() - face.height() * 0.05f).toInt()
        var left = cx - side / 2; var top = cy - side / 2
        var right = left + side; var bottom = top + side
        if (left < 0) { right -= left; left = 0 }
        if (top < 0) { bottom -= top; top = 0 }
        if (right > bitmap.width) { left -= right - bitmap.width; right = bitmap.width }
        if (bottom > bitmap.height) { top -= bottom - bitmap.height; bottom = bitmap.height }
        // If the square is larger than the bitmap, shifting from the far edge can make left or top
        // negative, and this clamp then shrinks the crop, so it may not be square before scaling.
        left = left.coerceAtLeast(0); top = top.coerceAtLeast(0)
        val w = right - left; val h = bottom - top
        // Crops narrower or shorter than 44 px are rejected.
        if (w < 44 || h < 44) return null
        val crop = Bitmap.createBitmap(bitmap, left, top, w, h)
        val scaled = Bitmap.createScaledBitmap(crop, INPUT_SIZE, INPUT_SIZE, true)
        // createScaledBitmap can return its input when the size already matches, so the
        // intermediate is recycled only when it differs.
        if (scaled != crop) crop.recycle()
        return scaled
    }

    private fun runModel(context: Context, bitmap: Bitmap): FloatArray {
        // Input is 1×160×160×3 float32 (4 bytes each), written row-major as RGB in native byte
        // order.
        val buffer = ByteBuffer.allocateDirect(1 * INPUT_SIZE * INPUT_SIZE * 3 * 4).order(ByteOrder.nativeOrder())
        val pixels = IntArray(INPUT_SIZE * INPUT_SIZE)
        bitmap.getPixels(pixels, 0, INPUT_SIZE, 0, 0, INPUT_SIZE, INPUT_SIZE)
        for (pixel in pixels) {
            // Maps 0 to about -0.996 and 255 to about 0.996.
            buffer.putFloat((Color.red(pixel) - 127.5f) / 128f)
            buffer.putFloat((Color.green(pixel) - 127.5f) / 128f)
            buffer.putFloat((Color.blue(pixel) - 127.5f) / 128f)
        }
        // Resets the position to 0 so the interpreter reads from the start.
        buffer.rewind()

        val interpreter = getInterpreter(context)
        // Output length is taken from the model's last output dimension.
        val output = Array(1) { FloatArray(interpreter.getOutputTensor(0).shape().last()) }
        // The interpreter is not thread-safe, so one run at a time goes through it.
        synchronized(interpreter) { interpreter.run(buffer, output) }
        val values = output[0]
        require(values.size >= 128) { "Sortie FaceNet invalide: ${values.size} dimensions" }
        var finite = true; var minValue = Float.POSITIVE_INFINITY; var maxValue = Float.NEGATIVE_INFINITY
        values.forEach { value ->
            if (value.isInfinite() || value.isNaN()) finite = false
            if (value < minValue) minValue = value
            if (value > maxValue) maxValue = value
        }
        // NaN, infinite or near-constant outputs (range at most 1e-5) throw
        // IllegalArgumentException.
        require(finite && (maxValue - minValue) > 1e-5f) { "Embedding FaceNet invalide ou constant" }
        return normalize(values)
    }

    private fun normalize(values: FloatArray): FloatArray {
        var norm = 0f
        values.forEach { norm += it * it }
        // The 1e-8 floor avoids dividing by zero. The array is changed in place and returned.
        norm = sqrt(norm).coerceAtLeast(1e-8f)
        for (i in values.indices) values[i] /= norm
        return values
    }

    fun cosine(a: FloatArray, b: FloatArray): Float {
        // -1 marks vectors that cannot be compared. The clamp absorbs float rounding.
        if (a.size != b.size || a.isEmpty()) return -1f
        var value = 0f
        for (i in a.indices) value += a[i] * b[i]
        return value.coerceIn(-1f, 1f)
    }

    /**
     * Affinité robuste entre deux galeries de visages.
     *
     * On mélange la meilleure paire et la deuxième meilleure paire
     * (la meilleure seule s'il n'y a qu'une paire).
     */
    fun robustCosine(a: List<FloatArray>, b: List<FloatArray>): Float {
        // Example: top scores 0.9 and 0.7 give 0.702 + 0.154 = 0.856. With a single pair, second
        // equals best, so the result is best.
        if (a.isEmpty() || b.isEmpty()) return -1f
        val scores = ArrayList<Float>(a.size * b.size)
        for (left in a) for (right in b) scores += cosine(left, right)
        scores.sortDescending()
        val best = scores[0]
        val second = scores.getOrElse(1) { best }
        return (best * 0.78f + second * 0.22f).coerceIn(-1f, 1f)
    }

    fun centroid(items: List<FloatArray>): FloatArray? {
        if (items.isEmpty()) return null
        val size = items.first().size
        // Vectors that are empty or of unequal length give null; otherwise the sum is normalized
        // to the mean direction.
        if (size == 0 || items.any { it.size != size }) return null
        val out = FloatArray(size)
        items.forEach { item -> for (i in 0 until size) out[i] += item[i] }
        return normalize(out)
    }

    /**
     * Score rapide : le profil complet pèse le plus, le cosinus entre
     * centroïdes complète le score quand les deux sont disponibles.
     */
    fun fastIdentityScore(query: List<FloatArray>, candidates: List<FloatArray>, candidateCentroid: FloatArray? = null): Float {
        if (query.isEmpty() || candidates.isEmpty()) return -1f
        val robust = robustCosine(query, candidates)
        val queryCentroid = centroid(query)
        // Without both centroids, centroidScore reuses robust, so the blend equals robust.
        // Example: robust 0.8 and centroid 0.6 give 0.704 + 0.072 = 0.776.
        val centroidScore = if (queryCentroid != null && candidateCentroid != null) cosine(queryCentroid, candidateCentroid) else robust
        return (robust * 0.88f + centroidScore * 0.12f).coerceIn(-1f, 1f)
    }

    fun bestCosine(a: List<FloatArray>, b: List<FloatArray>): Float = robustCosine(a, b)

    private fun List<FloatArray>.deduplicate(): List<FloatArray> {
        val unique = mutableListOf<FloatArray>()
        for (item in this) {
            // Compares each item with every kept one, so duplicates are judged against earlier
            // survivors only.
            if (unique.none { cosine(it, item) > 0.997f }) unique += item
        }
        return unique
    }

    /**
     * alignedCrop reads only leftEye, rightEye and mouth.
     */
    data class Landmarks(
        val leftEye: PointF?,
        val rightEye: PointF?,
        val mouth: PointF?,
        val noseBase: PointF? = null,
        val leftEar: PointF? = null,
        val rightEar: PointF? = null,
        val leftCheek: PointF? = null,
        val rightCheek: PointF? = null
    )
}
