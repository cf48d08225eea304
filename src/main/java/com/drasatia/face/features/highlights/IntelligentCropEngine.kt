/*
 * Picks a focus point in a photo and turns it into a scale and offset that fill an output frame
 * around it. analyze tries a skin-tone estimate, then a gradient estimate, each on a small
 * downscaled copy, and then a fixed point. Its Focus, in 0..1 bitmap fractions, then goes with the
 * frame size to transform. The object keeps no state between calls.
 */
package com.drasatia.face.features.highlights

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

object IntelligentCropEngine {
    enum class Source { SUBJECT, SALIENCY, CENTER }

    /**
     * x and y are bitmap fractions; confidence is 0.15 for CENTER, 0.42 for SALIENCY and 0.38 to
     * 0.80 for SUBJECT.
     */
    data class Focus(
        val x: Float,
        val y: Float,
        val confidence: Float,
        val source: Source
    )

    data class Transform(
        val scale: Float,
        val translateX: Float,
        val translateY: Float,
        val focus: Focus
    )

    fun analyze(bitmap: Bitmap): Focus {
        /**
         * A subject result wins at any confidence; the centre point is used only when both
         * detectors return null.
         */
        return detectLikelySubject(bitmap)
            ?: detectSaliency(bitmap)
            ?: Focus(0.5f, 0.46f, 0.15f, Source.CENTER)
    }

    fun transform(
        bitmap: Bitmap,
        outputWidth: Int,
        outputHeight: Int,
        focus: Focus,
        zoom: Float = 1f,
        offsetX: Float = 0f,
        offsetY: Float = 0f
    ): Transform {
        if (bitmap.width <= 0 || bitmap.height <= 0 || outputWidth <= 0 || outputHeight <= 0) {
            return Transform(1f, 0f, 0f, focus)
        }
        // The larger ratio fills both output sides: 1000x800 into 400x400 gives max(0.4, 0.5) =
        // 0.5, so the scaled bitmap is 500x400. Zoom is clamped to 1..1.22, so the scale never
        // drops below cover.
        val coverScale = max(
            outputWidth.toFloat() / bitmap.width.toFloat(),
            outputHeight.toFloat() / bitmap.height.toFloat()
        )
        val scale = coverScale * zoom.coerceIn(1f, 1.22f)
        val scaledWidth = bitmap.width * scale
        val scaledHeight = bitmap.height * scale
        // Offsets are fractions of the output size, added to an anchor at the middle and 46% down.
        val targetX = outputWidth * 0.5f + offsetX * outputWidth
        val targetY = outputHeight * 0.46f + offsetY * outputHeight
        val unclampedX = targetX - focus.x * scaledWidth
        val unclampedY = targetY - focus.y * scaledHeight
        // These bounds keep the frame covered. Continuing the example, focus (0.5, 0.46) gives
        // unclampedX = 200 - 250 = -50, inside [-100, 0], and unclampedY = 184 - 184 = 0, inside
        // [0, 0].
        val lowerX = min(0f, outputWidth.toFloat() - scaledWidth)
        val lowerY = min(0f, outputHeight.toFloat() - scaledHeight)
        return Transform(
            scale = scale,
            translateX = unclampedX.coerceIn(lowerX, 0f),
            translateY = unclampedY.coerceIn(lowerY, 0f),
            focus = focus
        )
    }

    // Weighted centroid of skin-like pixels, biased towards the centre and upper third.
    private fun detectLikelySubject(bitmap: Bitmap): Focus? {
        val sampleSize = 40
        val sample = Bitmap.createScaledBitmap(bitmap, sampleSize, sampleSize, true)
        return try {
            var weightSum = 0f
            var xSum = 0f
            var ySum = 0f
            var strongPixels = 0
            // The loops skip the outer ring so the x + 1 and y + 1 neighbours stay in bounds.
            for (y in 1 until sampleSize - 1) {
                for (x in 1 until sampleSize - 1) {
                    val center = sample.getPixel(x, y)
                    val skin = skinLikelihood(center)
                    // skinLikelihood returns 0 or at least 0.28, so this check only drops non-skin
                    // pixels.
                    if (skin <= 0.08f) continue
                    val right = sample.getPixel(x + 1, y)
                    val down = sample.getPixel(x, y + 1)
                    val edge = (abs(luma(center) - luma(right)) + abs(luma(center) - luma(down))) / 255f
                    val nx = x / (sampleSize - 1f)
                    val ny = y / (sampleSize - 1f)
                    // The biases peak at nx = 0.5 and ny = 0.38; there, skin 0.6 with edge 0.2
                    // weighs 0.6 * 1.11 = 0.666, above 0.32, so the pixel counts as strong.
                    val centerBias = (1f - abs(nx - 0.5f) * 0.65f).coerceAtLeast(0.58f)
                    val headBias = (1f - abs(ny - 0.38f) * 0.48f).coerceAtLeast(0.62f)
                    val weight = skin * (1f + edge * 0.55f) * centerBias * headBias
                    if (weight > 0.32f) strongPixels++
                    weightSum += weight
                    xSum += nx * weight
                    ySum += ny * weight
                }
            }
            // Sparse skin returns null, so analyze falls back to saliency.
            if (weightSum < 2.2f || strongPixels < 2) return null
            // Total weight over 1600 samples, times 7: a weightSum of 80 gives 0.35 and a
            // confidence of 0.38 + 0.147 ≈ 0.53.
            val coverage = (weightSum / (sampleSize * sampleSize) * 7f).coerceIn(0f, 1f)
            Focus(
                x = (xSum / weightSum).coerceIn(0.1f, 0.9f),
                y = (ySum / weightSum + 0.045f).coerceIn(0.1f, 0.86f),
                confidence = (0.38f + coverage * 0.42f).coerceIn(0f, 0.82f),
                source = Source.SUBJECT
            )
        } catch (_: Throwable) {
            null
        } finally {
            // createScaledBitmap may return the source itself, which stays the caller's to keep.
            if (sample !== bitmap) sample.recycle()
        }
    }

    // Weighted centroid of local luminance gradients, with the borders damped.
    private fun detectSaliency(bitmap: Bitmap): Focus? {
        val sampleSize = 28
        val sample = Bitmap.createScaledBitmap(bitmap, sampleSize, sampleSize, true)
        return try {
            var weightSum = 0f
            var xSum = 0f
            var ySum = 0f
            for (y in 1 until sampleSize - 1) {
                for (x in 1 until sampleSize - 1) {
                    val lumaHere = luma(sample.getPixel(x, y))
                    val gradient = abs(lumaHere - luma(sample.getPixel(x + 1, y))) +
                        abs(lumaHere - luma(sample.getPixel(x, y + 1))) +
                        abs(lumaHere - luma(sample.getPixel(x + 1, y + 1))) * 0.55f
                    val nx = x / (sampleSize - 1f)
                    val ny = y / (sampleSize - 1f)
                    val centerBias = (1f - abs(nx - 0.5f) * 0.28f - abs(ny - 0.44f) * 0.20f).coerceAtLeast(0.58f)
                    // Samples sit at multiples of 1/27, so only the first and last looped row and
                    // column (0.037, 0.963) are damped.
                    val edgePenalty = if (nx < 0.06f || nx > 0.94f || ny < 0.05f || ny > 0.95f) 0.55f else 1f
                    // The +5 keeps flat areas weighted, so they pull the centroid toward the
                    // biased middle.
                    val weight = (gradient + 5f) * centerBias * edgePenalty
                    weightSum += weight
                    xSum += nx * weight
                    ySum += ny * weight
                }
            }
            if (weightSum <= 0f) return null
            Focus(
                x = (xSum / weightSum).coerceIn(0.1f, 0.9f),
                y = (ySum / weightSum).coerceIn(0.1f, 0.86f),
                confidence = 0.42f,
                source = Source.SALIENCY
            )
        } catch (_: Throwable) {
            null
        } finally {
            if (sample !== bitmap) sample.recycle()
        }
    }

    // A pixel counts as skin if it passes either the RGB rule or the YCbCr range test.
    private fun skinLikelihood(color: Int): Float {
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        val max = max(r, max(g, b))
        val min = min(r, min(g, b))
        val rgbSkin = r > 72 && g > 38 && b > 20 && max - min > 12 &&
            abs(r - g) > 8 && r > g && r > b
        // This y uses BT.601 weights, while luma() uses BT.709 weights.
        val y = 0.299f * r + 0.587f * g + 0.114f * b
        val cr = 128f - 0.168736f * r - 0.331264f * g + 0.5f * b
        val cb = 128f + 0.5f * r - 0.418688f * g - 0.081312f * b
        val ycbcrSkin = cr in 74f..134f && cb in 128f..184f && y > 38f
        if (!rgbSkin && !ycbcrSkin) return 0f
        // Example: r=200, g=150, b=120 passes the RGB rule; y ≈ 161.5 gives 0.28 + 0.667 * 0.38 +
        // 0.633 * 0.34 ≈ 0.75.
        val redAdvantage = ((r - b).coerceAtLeast(0) / 120f).coerceIn(0f, 1f)
        val brightness = (y / 255f).coerceIn(0f, 1f)
        return (0.28f + redAdvantage * 0.38f + brightness * 0.34f).coerceIn(0f, 1f)
    }

    private fun luma(color: Int): Float {
        return 0.2126f * Color.red(color) + 0.7152f * Color.green(color) + 0.0722f * Color.blue(color)
    }
}
