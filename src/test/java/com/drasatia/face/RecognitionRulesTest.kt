/*
 * Numeric checks of the face engines: embedding scores and centroids, the quality gate,
 * unit-length vectors, the cosine matcher and the TFLite model wrapper. Most expectations use
 * two-dimensional unit vectors built by at(c), whose cosine with x is exactly c, so every expected
 * score can be traced by hand. The model test loads the bundled model file and checks its contract
 * both ways: a matching contract embeds, and a mismatched one is refused.
 */
package com.drasatia.face

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.drasatia.face.recognition.core.FaceSample
import com.drasatia.face.recognition.core.FaceVector
import com.drasatia.face.recognition.model.FaceModelContract
import com.drasatia.face.recognition.model.TfliteFaceModel
import com.drasatia.face.recognition.quality.FaceQualityGate
import com.drasatia.face.recognition.quality.FaceQualityInput
import com.drasatia.face.recognition.search.CosineFaceMatcher
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.sqrt

/** Rules of the face engines that indexing and selfie search rest on. */
@RunWith(RobolectricTestRunner::class)
class RecognitionRulesTest {
    // Unit vectors whose cosine with X is the given value.
    private fun at(cosine: Float) = floatArrayOf(cosine, sqrt(1 - cosine * cosine))
    /**
     * The reference unit vector lies along the first axis, so any at(c) has cosine c with it.
     */
    private val x = floatArrayOf(1f, 0f)

    @Test
    fun embeddingScoresBlendBestPairsAndCentroids() {
        // The expected 0.856 is the mean of the best pair, 0.9, and the cosine of x with the
        // normalized sum of the two candidates, (1.6, 1.15) / 1.9704, which is about 0.812; with a
        // single candidate both terms are 0.9.
        assertEquals(0.856f, FaceEmbeddingEngine.robustCosine(listOf(x), listOf(at(0.9f), at(0.7f))), 1e-4f)
        assertEquals(0.9f, FaceEmbeddingEngine.robustCosine(listOf(x), listOf(at(0.9f))), 1e-4f)
        // An empty reference list gives -1, and so do vectors of different lengths.
        assertEquals(-1f, FaceEmbeddingEngine.robustCosine(emptyList(), listOf(x)))
        assertEquals(-1f, FaceEmbeddingEngine.cosine(x, floatArrayOf(1f, 0f, 0f)))

        val candidates = listOf(at(0.9f), at(0.7f))
        // The optional third vector is blended in as 0.88 × 0.856 + 0.12 × 0.6 ≈ 0.825; without it
        // the score equals the two-list score, and an empty candidate list gives -1.
        assertEquals(0.856f * 0.88f + 0.6f * 0.12f, FaceEmbeddingEngine.fastIdentityScore(listOf(x), candidates, at(0.6f)), 1e-4f)
        assertEquals(0.856f, FaceEmbeddingEngine.fastIdentityScore(listOf(x), candidates), 1e-4f)
        assertEquals(-1f, FaceEmbeddingEngine.fastIdentityScore(listOf(x), emptyList()))

        // The mean of (1, 0) and (0, 1) is (0.5, 0.5), which normalizes to (√0.5, √0.5); vectors
        // of different sizes, or no vectors at all, give null.
        assertArrayEquals(at(sqrt(0.5f)), FaceEmbeddingEngine.centroid(listOf(x, floatArrayOf(0f, 1f))), 1e-5f)
        assertNull(FaceEmbeddingEngine.centroid(listOf(x, floatArrayOf(1f))))
        assertNull(FaceEmbeddingEngine.centroid(emptyList()))
    }

    /**
     * The default values make a face the gate accepts, and each assertion changes one of them.
     */
    private fun quality(width: Int = 224, pitch: Float = 9f, roll: Float = 0f, leftEye: Float? = 1f, rightEye: Float? = 1f) =
        FaceQualityGate().evaluate(FaceQualityInput(width, width, 1000, 1000, 18f, pitch, roll, leftEye, rightEye))

    @Test
    fun qualityGateChecksSizeThenTiltThenEyes() {
        // With the defaults, the score is about 0.7553 and the face is accepted.
        assertEquals(0.7553f, quality().score, 1e-3f)
        assertTrue(quality().accepted)
        assertEquals("Visage trop petit", quality(width = 79).reason)
        assertEquals("Visage trop petit", quality(width = 100).reason)
        // A width of 79 with a 40° pitch reports only the size, so the size is checked before the
        // tilt.
        assertEquals("Visage trop petit", quality(width = 79, pitch = 40f).reason)
        // A pitch of -29° is rejected while the default 9° passes, and a roll of 31° is rejected
        // as well.
        assertEquals("Visage trop incliné", quality(pitch = -29f).reason)
        assertEquals("Visage trop incliné", quality(roll = 31f).reason)
        assertEquals("Yeux fermés", quality(leftEye = 0.1f, rightEye = 0.2f).reason)
        // A missing left eye value with the right eye at 0.2 still counts as closed, yet with both
        // values missing the face is accepted.
        assertEquals("Yeux fermés", quality(leftEye = null, rightEye = 0.2f).reason)
        assertTrue(quality(leftEye = null, rightEye = null).accepted)
    }

    @Test
    fun faceVectorIsScaledToUnitLengthAndRejectsBadInput() {
        // (3, 4) has length 5, which gives (0.6, 0.8).
        assertArrayEquals(floatArrayOf(0.6f, 0.8f), FaceVector.normalized(floatArrayOf(3f, 4f)).values, 1e-6f)
        assertEquals("Empreinte vide", assertThrows(IllegalArgumentException::class.java) { FaceVector.normalized(FloatArray(0)) }.message)
        assertEquals("Empreinte invalide", assertThrows(IllegalArgumentException::class.java) { FaceVector.normalized(floatArrayOf(1f, Float.NaN)) }.message)
        assertEquals("Empreinte constante", assertThrows(IllegalArgumentException::class.java) { FaceVector.normalized(floatArrayOf(0f, 0f)) }.message)
    }

    @Test
    fun matcherKeepsPhotosAboveThresholdBestFirst() {
        // Builds a sample for a given path, with every other field held fixed, so only the vector
        // differs.
        fun face(path: String, values: FloatArray) = FaceSample(path, 0, FaceVector(values), 0f, 0f, 0f, 1f)
        val results = CosineFaceMatcher().search(
            listOf(FaceVector(x)),
            listOf(face("group.jpg", at(0.9f)), face("group.jpg", at(0.7f)), face("alone.jpg", x), face("other.jpg", at(0f))),
            minimumSimilarity = 0.5f,
        )
        // alone.jpg, with cosine 1, comes before group.jpg, and other.jpg, with cosine 0, falls
        // below 0.5 and is dropped.
        assertEquals(listOf("alone.jpg", "group.jpg"), results.map { it.photoPath })
        // group.jpg combines its two faces, 0.9 and 0.7, into 0.87, and both count toward
        // matchedFaces.
        assertEquals(0.87f, results[1].score, 1e-4f)
        assertEquals(2, results[1].matchedFaces)
        // An empty query is refused, and so are vectors of different sizes.
        assertThrows(IllegalArgumentException::class.java) { CosineFaceMatcher().search(emptyList(), emptyList(), 0.5f) }
        assertThrows(IllegalArgumentException::class.java) { CosineFaceMatcher().similarity(FaceVector(x), FaceVector(floatArrayOf(1f))) }
    }

    @Test
    fun tfliteModelChecksItsContractAndEmbedsThroughTheInterpreter() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val contract = FaceModelContract("facenet_512_v2.tflite", 160, 160, 512, 127.5f, 128f)
        // The face bitmap is 200 × 200, not the contract's 160 × 160, so embed must rescale it;
        // the single black pixel keeps the image from being uniform.
        val face = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(224, 172, 138)); setPixel(10, 10, Color.BLACK) }
        TfliteFaceModel(context, contract).use { model ->
            val vector = model.embed(face)
            assertEquals(512, vector.values.size)
            // The embedding comes back at unit length.
            assertEquals(1f, sqrt(vector.values.sumOf { it.toDouble() * it }).toFloat(), 1e-4f)
            // Two runs on the same bitmap must match exactly, with zero tolerance.
            assertArrayEquals(vector.values, model.embed(face).values, 0f)
            // embed must leave the caller's bitmap at its size and not recycle it.
            assertTrue(face.width == 200 && !face.isRecycled)
        }
        // The constructor checks the contract against the model file, so a different input size or
        // embedding size throws before anything is embedded.
        val smaller = assertThrows(IllegalArgumentException::class.java) { TfliteFaceModel(context, contract.copy(inputWidth = 112, inputHeight = 112)) }
        assertTrue(smaller.message!!.startsWith("Entrée modèle"))
        val shorter = assertThrows(IllegalArgumentException::class.java) { TfliteFaceModel(context, contract.copy(embeddingSize = 128)) }
        assertTrue(shorter.message!!.startsWith("Sortie modèle"))
    }
}
