/*
 * Stand-in for ML Kit's FaceDetector (ML Kit has no JVM build). It finds faces simply: pixels of
 * skin tone are grouped into connected regions, and each region that is large enough, roughly
 * face-shaped and mostly filled becomes one Face. The head's yaw comes from where the region's mass
 * lies inside its box, its roll from the region's main axis, and in classification mode the eyes
 * and smile from the share of dark pixels in the upper and lower parts of the box. Work runs on a
 * background thread and completes a play-services Task, as the real client does.
 */
package com.google.mlkit.vision.face

import android.graphics.Bitmap
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import java.io.Closeable
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min

class FaceDetector internal constructor(private val options: FaceDetectorOptions) : Closeable {
    private val executor = Executors.newSingleThreadExecutor()

    fun process(image: InputImage): Task<List<Face>> =
        if (executor.isShutdown) Tasks.forException(IllegalStateException("Détecteur fermé")) else Tasks.call(executor) { detect(image.bitmap) }

    override fun close() {
        executor.shutdown()
    }

    private fun detect(source: Bitmap): List<Face> {
        // Works on a copy at most 160 px long, then maps the boxes back.
        val scale = max(1f, max(source.width, source.height) / 160f)
        val w = max(1, (source.width / scale).toInt()); val h = max(1, (source.height / scale).toInt())
        val small = Bitmap.createScaledBitmap(source, w, h, true)
        val pixels = IntArray(w * h).also { small.getPixels(it, 0, w, 0, 0, w, h) }
        val skin = BooleanArray(w * h) { isSkin(pixels[it]) }
        val seen = BooleanArray(w * h)
        val faces = mutableListOf<Face>()
        val queue = IntArray(w * h)
        for (start in skin.indices) {
            if (!skin[start] || seen[start]) continue
            var head = 0; var tail = 0
            queue[tail++] = start; seen[start] = true
            var minX = w; var minY = h; var maxX = 0; var maxY = 0
            var sumX = 0.0; var sumY = 0.0; var sumXX = 0.0; var sumYY = 0.0; var sumXY = 0.0
            while (head < tail) {
                val index = queue[head++]
                val x = index % w; val y = index / w
                minX = min(minX, x); maxX = max(maxX, x); minY = min(minY, y); maxY = max(maxY, y)
                sumX += x; sumY += y; sumXX += x * x; sumYY += y * y; sumXY += x * y
                for (next in intArrayOf(index - 1, index + 1, index - w, index + w)) {
                    if (next < 0 || next >= w * h || seen[next] || !skin[next]) continue
                    if ((next == index - 1 || next == index + 1) && next / w != y) continue
                    seen[next] = true; queue[tail++] = next
                }
            }
            val boxW = maxX - minX + 1; val boxH = maxY - minY + 1
            val area = tail
            if (boxW < options.minFaceSize * w || boxW < 4 || boxH < 4) continue
            if (boxH.toFloat() / boxW !in 0.6f..2.2f || area < boxW * boxH * 0.4f) continue
            val meanX = sumX / area; val meanY = sumY / area
            val yaw = ((meanX - (minX + maxX) / 2.0) / (boxW / 2.0) * 90).toFloat()
            val mu20 = sumXX / area - meanX * meanX; val mu02 = sumYY / area - meanY * meanY
            val mu11 = sumXY / area - meanX * meanY
            val axis = Math.toDegrees(0.5 * atan2(2 * mu11, mu20 - mu02)).toFloat()
            val roll = if (abs(mu20 - mu02) < 1e-6 && abs(mu11) < 1e-6) 0f else (if (axis < 0) axis + 90f else axis - 90f)
            val classify = options.classificationMode == FaceDetectorOptions.CLASSIFICATION_MODE_ALL
            val eyes = darkShare(pixels, w, minX, minY + boxH / 5, maxX, minY + boxH / 2)
            val mouth = darkShare(pixels, w, minX + boxW / 4, minY + boxH * 2 / 3, maxX - boxW / 4, maxY)
            val box = Rect((minX * scale).toInt(), (minY * scale).toInt(), ((maxX + 1) * scale).toInt(), ((maxY + 1) * scale).toInt())
            faces += Face(
                boundingBox = box,
                headEulerAngleX = 0f,
                headEulerAngleY = yaw,
                headEulerAngleZ = roll,
                smilingProbability = if (classify) (mouth * 6f).coerceIn(0f, 1f) else null,
                leftEyeOpenProbability = if (classify) (eyes * 8f).coerceIn(0f, 1f) else null,
                rightEyeOpenProbability = if (classify) (eyes * 8f).coerceIn(0f, 1f) else null,
            )
        }
        if (small !== source) small.recycle()
        return faces
    }

    private fun darkShare(pixels: IntArray, w: Int, left: Int, top: Int, right: Int, bottom: Int): Float {
        var dark = 0; var total = 0
        for (y in top..bottom) for (x in left..right) {
            val p = pixels[y * w + x]
            total++
            if (((p shr 16 and 0xFF) + (p shr 8 and 0xFF) + (p and 0xFF)) / 3 < 80) dark++
        }
        return if (total == 0) 0f else dark.toFloat() / total
    }

    private fun isSkin(pixel: Int): Boolean {
        val r = pixel shr 16 and 0xFF; val g = pixel shr 8 and 0xFF; val b = pixel and 0xFF
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - min(g, b) > 15 && abs(r - g) > 15
    }
}
