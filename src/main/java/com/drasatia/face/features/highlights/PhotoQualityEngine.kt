/*
 * Scores a batch of image files for photo quality and flags near duplicates. analyze sends each
 * file through analyzeOne, which decodes a downscaled bitmap and runs the shared face detector,
 * blocking until it finishes. analyzeOne then measures exposure, contrast and Laplacian sharpness
 * on a 96x96 grayscale sample and weighs them with face size, smile, eye openness, framing and
 * group size into a 0..100 score. An 8x8 average hash per photo lets analyze compare photos in
 * score order and dock 35 points from close matches.
 */
package com.drasatia.face.features.highlights

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.google.mlkit.vision.common.InputImage
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.sqrt

object PhotoQualityEngine {
    /**
     * Created on first use and shared by all calls; classification mode is what supplies the smile
     * and eye-open probabilities.
     */
    private val detector by lazy {
        FaceDetection.getClient(
            FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
                .setMinFaceSize(0.05f)
                .build()
        )
    }

    fun analyze(files: List<File>): List<PhotoQualityScore> {
        // Files that cannot be decoded yield null and are dropped.
        val scored = files.mapNotNull { analyzeOne(it) }
        if (scored.isEmpty()) return emptyList()
        val sorted = scored.sortedByDescending { it.finalScore }
        val accepted = mutableListOf<PhotoQualityScore>()
        // Photos are visited best-first, so each is checked against photos that scored at least as
        // high, including penalized ones already added; scores 80 and 70 with hash distance 3
        // leave the second at 35.
        sorted.forEach { p ->
            // A photo whose hash is close to a better-scored one is a near duplicate and gets penalized.
            val dup = accepted.any { hammingDistance(it.perceptualHash, p.perceptualHash) <= 7 }
            accepted += if (dup) p.copy(duplicate = true, finalScore = (p.finalScore - 35).coerceAtLeast(0)) else p
        }
        // Sorted again because penalties can change the order.
        return accepted.sortedByDescending { it.finalScore }
    }

    private fun analyzeOne(file: File): PhotoQualityScore? {
        val path = file.absolutePath
        val bitmap = decode(path, maxSide = 1280) ?: return null
        try {
            val faces = detectFaces(bitmap)
            val gray = sampleGray(bitmap, width = 96, height = 96)
            val mean = gray.average().toFloat()
            // Population variance over the 9216 samples.
            val variance = gray.fold(0.0) { acc, v -> acc + ((v - mean) * (v - mean)).toDouble() } / gray.size
            // A standard deviation of 64 or more saturates; 32 gives 0.5.
            val contrast = (sqrt(variance) / 64.0).toFloat().coerceIn(0f, 1f)
            // Peaks at mean brightness 132; a mean of 66 gives 0.5, and pure white (255) gives
            // about 0.07.
            val exposure = (1f - abs(mean - 132f) / 132f).coerceIn(0f, 1f)
            val sharpness = laplacianSharpness(gray, 96, 96)
            val largestFace = faces.maxByOrNull { it.boundingBox.width() * it.boundingBox.height() }
            val faceRatio = if (largestFace != null) {
                (largestFace.boundingBox.width().toFloat() * largestFace.boundingBox.height().toFloat() /
                    (bitmap.width.toFloat() * bitmap.height.toFloat())).coerceIn(0f, 1f)
            } else 0f
            val smile = faces.mapNotNull { it.smilingProbability }.maxOrNull() ?: 0f
            // A missing eye probability counts as 0.5; the best face wins, and no faces gives 0.
            val eyes = faces.map { (((it.leftEyeOpenProbability ?: .5f) + (it.rightEyeOpenProbability ?: .5f)) / 2f) }.maxOrNull() ?: 0f
            val composition = compositionScore(largestFace, bitmap.width, bitmap.height)
            val hash = averageHash(bitmap)
            val finalScore = score(faces.isNotEmpty(), faceRatio, smile, eyes, faces.size, sharpness, exposure, contrast, composition)
            return PhotoQualityScore(path, bitmap.width, bitmap.height, faces.isNotEmpty(), faceRatio, smile, eyes, faces.size, sharpness, exposure, contrast, composition, hash, finalScore = finalScore)
        } finally { bitmap.recycle() }
    }

    /**
     * The weights add up to 92, and the group bonus adds up to 8, so a perfect photo just reaches
     * 100.
     */
    private fun score(hasFace: Boolean, faceRatio: Float, smile: Float, eyes: Float, peopleCount: Int, sharpness: Float, exposure: Float, contrast: Float, composition: Float): Int {
        val weighted = if (hasFace) 16f else 0f
        // A face covering 20% or more of the frame earns the full 10 points; 10% earns 5.
        val size = minOf(faceRatio / .20f, 1f) * 10f
        val allWeighted = weighted + size + smile * 9f + eyes * 7f + sharpness * 20f + exposure * 13f + contrast * 8f + composition * 9f
        val group = when { peopleCount >= 5 -> 8f; peopleCount >= 3 -> 6f; peopleCount >= 2 -> 4f; else -> 0f }
        // toInt truncates, so 73.9 becomes 73.
        return (allWeighted + group).toInt().coerceIn(0, 100)
    }

    private fun detectFaces(bitmap: Bitmap): List<Face> {
        val latch = CountDownLatch(1)
        var result: List<Face> = emptyList()
        detector.process(InputImage.fromBitmap(bitmap, 0))
            .addOnSuccessListener { result = it }
            .addOnCompleteListener { latch.countDown() }
        // Blocks the caller for up to 5 seconds; on timeout or failure, the empty list is
        // returned.
        latch.await(5, TimeUnit.SECONDS)
        return result
    }

    internal fun decode(path: String, maxSide: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var scale = 1
        // Doubles the power-of-two sample size until the long side fits; a 4000 px side gives
        // scale 4, decoding about 1000 px.
        while (maxOf(bounds.outWidth, bounds.outHeight) / scale > maxSide) scale *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = scale; inPreferredConfig = Bitmap.Config.ARGB_8888 })
    }

    private fun sampleGray(bitmap: Bitmap, width: Int, height: Int): FloatArray {
        val scaled = Bitmap.createScaledBitmap(bitmap, width, height, true)
        val pixels = FloatArray(width * height)
        var i = 0
        for (y in 0 until height) for (x in 0 until width) {
            val c = scaled.getPixel(x, y)
            // Luma from the Rec. 601 weights.
            pixels[i++] = Color.red(c) * .299f + Color.green(c) * .587f + Color.blue(c) * .114f
        }
        // createScaledBitmap can hand back the source when sizes match, and this check keeps the
        // caller's bitmap from being recycled.
        if (scaled !== bitmap) scaled.recycle()
        return pixels
    }

    // Variance of the Laplacian over the inner pixels, normalized to 0..1.
    private fun laplacianSharpness(gray: FloatArray, width: Int, height: Int): Float {
        var sum = 0.0; var sumSq = 0.0; var n = 0
        for (y in 1 until height - 1) for (x in 1 until width - 1) {
            val i = y * width + x
            val lap = 4 * gray[i] - gray[i - 1] - gray[i + 1] - gray[i - width] - gray[i + width]
            sum += lap; sumSq += lap * lap; n++
        }
        // n stays 0 when either dimension is below 3.
        if (n == 0) return 0f
        val mean = sum / n
        // E[x²] minus the squared mean; a variance of 900 maps to 0.5.
        val variance = sumSq / n - mean * mean
        return ((variance / 1800.0).toFloat()).coerceIn(0f, 1f)
    }

    private fun compositionScore(face: Face?, width: Int, height: Int): Float {
        // Photos without a face get a fixed 0.45.
        if (face == null) return .45f
        val cx = face.boundingBox.exactCenterX() / width
        val cy = face.boundingBox.exactCenterY() / height
        val targets = listOf(1f / 3f, 2f / 3f)
        val dx = targets.minOf { abs(cx - it) }
        val dy = targets.minOf { abs(cy - it) }
        // A face centered on a thirds intersection scores 1; a face at the exact center has dx =
        // dy = 1/6, giving 1 - 0.6 = 0.4.
        return (1f - (dx + dy) * 1.8f).coerceIn(0f, 1f)
    }

    // 64-bit average hash of an 8x8 grayscale thumbnail.
    private fun averageHash(bitmap: Bitmap): Long {
        val small = sampleGray(bitmap, 8, 8)
        val avg = small.average()
        var value = 0L
        // Bit index follows row-major pixel order, with the top-left pixel as bit 0.
        small.forEachIndexed { index, v -> if (v >= avg) value = value or (1L shl index) }
        return value
    }

    /**
     * Counts differing bits, from 0 to 64.
     */
    private fun hammingDistance(a: Long, b: Long): Int = java.lang.Long.bitCount(a xor b)
}
