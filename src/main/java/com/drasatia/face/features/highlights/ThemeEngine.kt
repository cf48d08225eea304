/*
 * Maps a free-text event title to an EventTheme by keyword search and returns the matching
 * ThemeProfile of colors, French captions and an atmosphere key. detect lowercases the title and
 * strips accents before matching, then passes the theme to profile. extractDisplayNames works on
 * the raw title instead, removing a fixed set of event words and keeping the remaining text.
 */
package com.drasatia.face.features.highlights

import android.graphics.Color
import java.text.Normalizer

object ThemeEngine {

    fun detect(title: String): ThemeProfile {
        val value = title.lowercase()
        // NFD splits each accented letter into a base letter plus a combining mark, and removing
        // \p{Mn} drops the marks, so "Fête" becomes "fete" and "Baptême" becomes "bapteme",
        // matching the unaccented keywords.
        val normalized = Normalizer.normalize(value, Normalizer.Form.NFD).replace("\\p{Mn}+".toRegex(), "")

        // Branches are tried top to bottom and matching is by substring, so the first list hit
        // wins: "Wedding party" is WEDDING, not BIRTHDAY, and "fianc" covers both "fiancé" and
        // "fiançailles".
        val detected = when {
            listOf("mariage", "wedding", "noces", "marriage").any(normalized::contains) -> EventTheme.WEDDING
            listOf("anniversaire", "birthday", "party", "fete").any(normalized::contains) -> EventTheme.BIRTHDAY
            listOf("baby shower", "naissance", "bebe", "baby").any(normalized::contains) -> EventTheme.BABY_SHOWER
            listOf("bapteme", "baptism", "communion").any(normalized::contains) -> EventTheme.BAPTISM
            listOf("fianc", "engagement").any(normalized::contains) -> EventTheme.ENGAGEMENT
            listOf("entreprise", "corporate", "gala", "seminaire").any(normalized::contains) -> EventTheme.CORPORATE
            else -> EventTheme.GENERIC
        }
        return profile(detected)
    }

    /**
     * Removes only the listed words, case-insensitively and with or without the circumflex, then
     * trims and collapses runs of whitespace: "Mariage  A & B" gives "A & B", while words such as
     * "noces" or "fête" stay.
     */
    fun extractDisplayNames(title: String): String {
        return title
            .replace(Regex("(?i)mariage|wedding|anniversaire|birthday|baby shower|bapt[eê]me|engagement"), "")
            .trim()
            .replace(Regex("\\s+"), " ")
            .ifBlank { "" }
    }

    /**
     * Exhaustive over EventTheme, so a new theme fails to compile until it gets a branch here.
     * Arguments are positional in ThemeProfile constructor order: theme, two colors, intro title
     * and subtitle, middle and final titles, then the atmosphere key.
     */
    fun profile(theme: EventTheme): ThemeProfile {
        return when (theme) {
            // Color.rgb builds an opaque ARGB int, the form stored in primaryColor and
            // secondaryColor.
            EventTheme.WEDDING -> ThemeProfile(
                theme,
                Color.rgb(212, 175, 55),
                Color.WHITE,
                "Deux âmes. Un instant.",
                "Le début de leur éternité",
                "Tout ce qui compte, réuni ici",
                "Cette histoire ne fait que commencer",
                "gold_bokeh",
            )
            EventTheme.BIRTHDAY -> ThemeProfile(
                theme,
                Color.rgb(255, 88, 160),
                Color.rgb(255, 210, 64),
                "Une année de plus. Mille souvenirs.",
                "Et la fête peut commencer",
                "Des éclats de rire à garder",
                "À tous ceux qui ont rendu ce moment unique",
                "confetti",
            )
            EventTheme.BABY_SHOWER -> ThemeProfile(
                theme,
                Color.rgb(181, 217, 255),
                Color.rgb(255, 210, 225),
                "Une petite merveille arrive.",
                "Déjà tant d’amour",
                "Les premiers souvenirs d’une grande histoire",
                "Bientôt, tout commencera",
                "pastel_stars",
            )
            EventTheme.BAPTISM -> ThemeProfile(
                theme,
                Color.WHITE,
                Color.rgb(205, 225, 255),
                "Une lumière nouvelle.",
                "Un instant précieux",
                "Entouré par ceux qui comptent",
                "Un souvenir pour toute une vie",
                "white_glow",
            )
            EventTheme.ENGAGEMENT -> ThemeProfile(
                theme,
                Color.rgb(228, 180, 190),
                Color.rgb(255, 244, 225),
                "Une promesse. Pour toujours.",
                "Le premier chapitre",
                "Deux chemins deviennent une histoire",
                "La suite s’écrira à deux",
                "rose_bokeh",
            )
            EventTheme.CORPORATE -> ThemeProfile(
                theme,
                Color.rgb(70, 120, 255),
                Color.WHITE,
                "Une vision partagée.",
                "Une énergie collective",
                "Ceux qui font avancer l’histoire",
                "L’élan continue",
                "clean_light",
            )
            EventTheme.GENERIC -> ThemeProfile(
                theme,
                Color.rgb(135, 105, 255),
                Color.WHITE,
                "Un instant devient une histoire.",
                "Regardez-la prendre vie",
                "Les émotions restent",
                "Et ce souvenir vivra encore",
                "soft_bokeh",
            )
        }
    }
}
