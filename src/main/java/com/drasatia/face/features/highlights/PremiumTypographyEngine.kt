/*
 * Renders the text block of a title card onto a Canvas for one progress value. copyFor chooses
 * eyebrow, headline and subline strings per card type from a ThemeProfile, then draw lays them out
 * in a band in the lower part of the frame. Each element reveals on its own overlapping time
 * window, eased by segment. drawTrackedText paints letters one at a time with added spacing, and
 * wrap caps the headline at two lines. No state survives between calls, since each draw builds
 * fresh Paint objects.
 */
package com.drasatia.face.features.highlights

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface

/**
 * Écrit les textes directement dans l'animation : interlettrage et tirets décoratifs.
 * Les lettres apparaissent progressivement selon l'avancement du clip.
 */
object PremiumTypographyEngine {
    enum class CardType { OPENING, CHAPTER, CLOSING }

    data class Copy(val eyebrow: String, val headline: String, val subline: String = "")

    /**
     * The closing subline comes from ThemeEngine.extractDisplayNames applied to the event title;
     * the chapter card has an empty subline, so draw skips its rule and text.
     */
    fun copyFor(type: CardType, theme: ThemeProfile, eventTitle: String): Copy = when (type) {
        CardType.OPENING -> Copy(openingEyebrow(theme), theme.introTitle, theme.introSubtitle)
        CardType.CHAPTER -> Copy("CHAPITRE", theme.middleTitle, "")
        CardType.CLOSING -> Copy("DRASATIA FACE", theme.finalTitle, ThemeEngine.extractDisplayNames(eventTitle))
    }

    /**
     * Sizes scale with width and vertical offsets with height, so proportions hold at any
     * resolution; globalAlpha multiplies every paint's alpha.
     */
    fun draw(canvas: Canvas, copy: Copy, type: CardType, width: Int, height: Int, accent: Int, progress: Float, globalAlpha: Float) {
        val p = progress.coerceIn(0f, 1f)
        val alpha = globalAlpha.coerceIn(0f, 1f)
        // bandTop is the baseline of the first headline line; the dash and eyebrow sit above it,
        // further lines and the subline below.
        val bandTop = when (type) {
            CardType.OPENING -> height * .70f
            CardType.CHAPTER -> height * .73f
            CardType.CLOSING -> height * .68f
        }
        // Windows overlap so elements cascade: at p = 0.30 the eyebrow is at about 0.90, the
        // headline at about 0.16 and the subline still at 0.
        val eyebrowProgress = segment(p, .05f, .36f)
        val headlineProgress = segment(p, .18f, .66f)
        val sublineProgress = segment(p, .48f, .88f)
        val lineProgress = segment(p, .08f, .48f)

        val eyebrowPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.SUBPIXEL_TEXT_FLAG).apply {
            color = accent
            textAlign = Paint.Align.LEFT
            textSize = width * .020f
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            this.alpha = (255 * alpha * eyebrowProgress).toInt()
            setShadowLayer(8f, 0f, 2f, Color.argb(145, 0, 0, 0))
        }
        val headlinePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.SUBPIXEL_TEXT_FLAG).apply {
            color = Color.WHITE
            textAlign = Paint.Align.LEFT
            textSize = width * if (type == CardType.CHAPTER) .068f else .074f
            typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
            this.alpha = (255 * alpha * headlineProgress).toInt()
            setShadowLayer(14f, 0f, 4f, Color.argb(190, 0, 0, 0))
        }
        val sublinePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.SUBPIXEL_TEXT_FLAG).apply {
            color = Color.argb(235, 255, 255, 255)
            textAlign = Paint.Align.LEFT
            textSize = width * .031f
            typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            this.alpha = (255 * alpha * sublineProgress).toInt()
            setShadowLayer(10f, 0f, 3f, Color.argb(170, 0, 0, 0))
        }

        val margin = width * .090f
        val maxWidth = width * .820f
        var y = bandTop
        val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = accent
            strokeWidth = maxOf(2f, width * .0022f)
            this.alpha = (220 * alpha * lineProgress).toInt()
            strokeCap = Paint.Cap.ROUND
        }
        // The dash grows from zero to 12% of width as lineProgress reaches 1.
        val dashWidth = width * .12f * lineProgress
        canvas.drawLine(margin, y - height * .072f, margin + dashWidth, y - height * .072f, linePaint)

        // The eyebrow starts 15% of width right of the margin, clearing the dash, and is tracked
        // wider than the headline.
        drawTrackedText(canvas, copy.eyebrow.uppercase(), margin + width * .150f, y - height * .064f, eyebrowPaint, width * .0048f, eyebrowProgress)

        val lines = wrap(copy.headline, headlinePaint, maxWidth, 2)
        lines.forEachIndexed { i, line ->
            val lp = segment(headlineProgress, i * .12f, minOf(1f, i * .18f + 0.70f))
            drawTrackedText(canvas, line, margin, y, headlinePaint, width * .0012f, lp)
            y += headlinePaint.textSize * 1.08f
        }
        if (copy.subline.isNotBlank()) {
            y += height * .018f
            val rule = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; strokeWidth = maxOf(1f, width * .0012f); this.alpha = (95 * alpha * sublineProgress).toInt() }
            canvas.drawLine(margin, y, margin + width * .31f * sublineProgress, y, rule)
            // The subline is neither tracked nor wrapped; only its alpha follows sublineProgress.
            canvas.drawText(copy.subline, margin, y + height * .047f, sublinePaint)
        }
    }

    /**
     * Adding 0.999 rounds the letter count up, so any positive reveal shows at least one letter:
     * 10 letters at reveal 0.05 gives 1.499, so 1.
     */
    private fun drawTrackedText(canvas: Canvas, text: String, startX: Float, y: Float, paint: Paint, tracking: Float, reveal: Float) {
        if (text.isBlank() || reveal <= 0f) return
        val visible = (text.length * reveal.coerceIn(0f, 1f) + 0.999f).toInt().coerceIn(0, text.length)
        var x = startX
        for (i in 0 until visible) {
            val char = text[i].toString()
            canvas.drawText(char, x, y, paint)
            x += paint.measureText(char) + tracking
        }
    }

    /**
     * Greedy wrap: words join the current line while the measured width fits, and a lone over-wide
     * word is still kept. Once maxLines - 1 lines are filled, the loop stops and the last line
     * holds only the word that overflowed. Later words are dropped. Blank text gives an empty
     * list.
     */
    private fun wrap(text: String, paint: Paint, maxWidth: Float, maxLines: Int): List<String> {
        val words = text.trim().split(Regex("\\s+")).filter { it.isNotBlank() }
        if (words.isEmpty()) return emptyList()
        val lines = mutableListOf<String>()
        var current = ""
        for (word in words) {
            val test = if (current.isBlank()) word else "$current $word"
            if (paint.measureText(test) <= maxWidth || current.isBlank()) current = test else {
                lines.add(current)
                current = word
                if (lines.size == maxLines - 1) break
            }
        }
        if (current.isNotBlank() && lines.size < maxLines) lines.add(current)
        return lines
    }

    private fun openingEyebrow(theme: ThemeProfile): String = when (theme.theme) {
        EventTheme.WEDDING -> "LE FILM D'UNE JOURNÉE"
        EventTheme.BIRTHDAY -> "UNE CÉLÉBRATION"
        EventTheme.BABY_SHOWER -> "UN NOUVEAU CHAPITRE"
        EventTheme.BAPTISM -> "UNE JOURNÉE DE LUMIÈRE"
        EventTheme.ENGAGEMENT -> "UNE PROMESSE"
        EventTheme.CORPORATE -> "LES TEMPS FORTS"
        EventTheme.GENERIC -> "UNE HISTOIRE EN IMAGES"
    }

    /**
     * Maps value onto start..end, clamps it, then applies smoothstep x²(3 − 2x): a midpoint gives
     * 0.5. A zero or negative span becomes a step that returns 1 once value reaches end.
     */
    private fun segment(value: Float, start: Float, end: Float): Float {
        if (end <= start) return if (value >= end) 1f else 0f
        val x = ((value - start) / (end - start)).coerceIn(0f, 1f)
        return x * x * (3f - 2f * x)
    }
}
