/*
 * The face index of an event: face_index.json under the event's root, one entry per photo with
 * its thumbnail and, for each face that passes FaceQualityGate, its embeddings (from
 * FaceEmbeddingEngine.embedVariants), geometry (box position and size relative to the photo), yaw
 * and roll. Import adds photos, search loads the faces as IndexedFaceCandidates and the gallery
 * removes deleted photos. Detection waits on the ML Kit task, so these calls must run off the main
 * thread.
 */
package com.drasatia.face

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.drasatia.face.recognition.quality.FaceQualityGate
import com.drasatia.face.recognition.quality.FaceQualityInput
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException

internal object FaceIndex {
    private const val FILE_NAME = "face_index.json"
    private val gate = FaceQualityGate()
    private val detector by lazy {
        FaceDetection.getClient(
            FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                .build()
        )
    }

    fun detect(bitmap: Bitmap): List<DetectedFaceSample> =
        Tasks.await(detector.process(InputImage.fromBitmap(bitmap, 0))).filter { face ->
            gate.evaluate(
                FaceQualityInput(
                    face.boundingBox.width(), face.boundingBox.height(), bitmap.width, bitmap.height,
                    face.headEulerAngleY, face.headEulerAngleX, face.headEulerAngleZ,
                    face.leftEyeOpenProbability, face.rightEyeOpenProbability,
                )
            ).accepted
        }.map { face ->
            val box = face.boundingBox
            DetectedFaceSample(
                rect = box,
                landmarks = FaceEmbeddingEngine.Landmarks(null, null, null),
                geometry = floatArrayOf(
                    box.left.toFloat() / bitmap.width, box.top.toFloat() / bitmap.height,
                    box.width().toFloat() / bitmap.width, box.height().toFloat() / bitmap.height,
                ),
                yaw = face.headEulerAngleY,
                roll = face.headEulerAngleZ,
            )
        }

    fun decode(path: String, maxSide: Int = 1280): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > maxSide) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    /** Indexes one photo of the event and returns the number of faces stored for it. */
    fun addPhoto(context: Context, root: File, photo: File): Int {
        val bitmap = decode(photo.absolutePath) ?: throw IOException("Image illisible : ${photo.name}")
        val thumbnail = File(root, "Thumbnails/${photo.nameWithoutExtension}.jpg")
        thumbnail.parentFile?.mkdirs()
        val scale = 360f / maxOf(bitmap.width, bitmap.height)
        Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1), (bitmap.height * scale).toInt().coerceAtLeast(1), true)
            .let { scaled -> thumbnail.outputStream().use { scaled.compress(Bitmap.CompressFormat.JPEG, 85, it) } }
        val faces = JSONArray()
        detect(bitmap).forEach { sample ->
            val embeddings = FaceEmbeddingEngine.embedVariants(context, bitmap, sample.rect, sample.landmarks)
            if (embeddings.isEmpty()) return@forEach
            faces.put(
                JSONObject()
                    .put("embeddings", JSONArray(embeddings.map { JSONArray(it.toList()) }))
                    .put("geometry", JSONArray(sample.geometry.toList()))
                    .put("yaw", sample.yaw.toDouble())
                    .put("roll", sample.roll.toDouble())
            )
        }
        bitmap.recycle()
        update(root) { it.put(JSONObject().put("photo", photo.absolutePath).put("thumbnail", thumbnail.absolutePath).put("faces", faces)) }
        return faces.length()
    }

    fun remove(root: File, photoPath: String) = update(root) { index ->
        (index.length() - 1 downTo 0).filter { index.getJSONObject(it).getString("photo") == photoPath }.forEach(index::remove)
    }

    fun photoCount(root: File): Int = read(root).length()

    fun faceCount(root: File): Int = read(root).let { index -> (0 until index.length()).sumOf { index.getJSONObject(it).getJSONArray("faces").length() } }

    fun load(root: File): List<IndexedFaceCandidate> {
        val index = read(root)
        return (0 until index.length()).flatMap { i ->
            val entry = index.getJSONObject(i)
            val faces = entry.getJSONArray("faces")
            (0 until faces.length()).map { f ->
                val face = faces.getJSONObject(f)
                val list = face.getJSONArray("embeddings")
                val embeddings = (0 until list.length()).map { list.getJSONArray(it).toFloatArray() }
                IndexedFaceCandidate(
                    photo = entry.getString("photo"),
                    thumbnail = entry.getString("thumbnail"),
                    embeddings = embeddings,
                    centroid = FaceEmbeddingEngine.centroid(embeddings),
                    geometry = face.getJSONArray("geometry").toFloatArray(),
                    yaw = face.getDouble("yaw").toFloat(),
                    roll = face.getDouble("roll").toFloat(),
                    directScore = 0f,
                    angleScores = emptyList(),
                    supportCount = 0,
                    weakestSupportedScore = 0f,
                )
            }
        }
    }

    private fun JSONArray.toFloatArray() = FloatArray(length()) { getDouble(it).toFloat() }

    private fun read(root: File): JSONArray =
        File(root, FILE_NAME).takeIf { it.isFile }?.let { JSONArray(it.readText()) } ?: JSONArray()

    @Synchronized
    private fun update(root: File, change: (JSONArray) -> Unit) {
        val index = read(root)
        change(index)
        File(root, FILE_NAME).writeText(index.toString())
    }
}
