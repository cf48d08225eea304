/*
 * Writes deterministic 480 × 480 JPEG test photos at quality 95. A Random seeded with the given
 * seed draws the background colour and 400 small circles of noise, so the same seed and person
 * always give the same image. When a person is given, a hair oval, a face oval, two eyes and a
 * mouth bar are painted over the noise, with the face shifted sideways by the seed. A null person
 * yields a picture without a face.
 */
package com.drasatia.face

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import java.io.File
import java.util.Random

/** Draws test photos: a noisy background and, for a person, a skin-tone face with hair, eyes and mouth. */
internal object TestPhotos {
    /**
     * skin and hair are ARGB colours; eyeGap is each eye's horizontal distance in pixels from the
     * face centre.
     */
    class Person(val skin: Int, val hair: Int, val eyeGap: Float)

    val A = Person(Color.rgb(232, 182, 150), Color.rgb(35, 22, 12), 30f)
    val B = Person(Color.rgb(196, 128, 84), Color.rgb(150, 150, 160), 44f)

    fun write(file: File, person: Person?, seed: Int): File {
        /**
         * Different seeds give different files of the same person, which lets the tests avoid
         * byte-identical duplicates.
         */
        val random = Random(seed.toLong())
        val bitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(40 + random.nextInt(40), 70 + random.nextInt(40), 110 + random.nextInt(40)))
        val paint = Paint()
        repeat(400) {
            paint.color = Color.rgb(random.nextInt(70), 60 + random.nextInt(70), 120 + random.nextInt(100))
            canvas.drawCircle(random.nextInt(480).toFloat(), random.nextInt(480).toFloat(), 2f + random.nextInt(6), paint)
        }
        if (person != null) {
            // The face centre x falls between 200 and 279, depending on the seed, while y stays at
            // 250.
            val cx = 200f + random.nextInt(80); val cy = 250f
            paint.color = person.hair
            // The hair oval is painted first and reaches higher and wider, so the face oval covers
            // it except at the top and sides.
            canvas.drawOval(RectF(cx - 96, cy - 132, cx + 96, cy + 30), paint)
            paint.color = person.skin
            canvas.drawOval(RectF(cx - 80, cy - 100, cx + 80, cy + 100), paint)
            paint.color = Color.rgb(25, 25, 35)
            canvas.drawCircle(cx - person.eyeGap, cy - 25, 9f, paint)
            canvas.drawCircle(cx + person.eyeGap, cy - 25, 9f, paint)
            // A dark bar below the eyes serves as the mouth.
            canvas.drawRect(cx - 28, cy + 45, cx + 28, cy + 54, paint)
        }
        /**
         * Creates any missing folders before writing, and returns the file so callers can chain
         * the call.
         */
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file
    }
}
