/*
 * Enumerates seven event categories, WEDDING through CORPORATE, plus GENERIC.
 */
package com.drasatia.face.features.highlights

enum class EventTheme {
    WEDDING,
    BIRTHDAY,
    BABY_SHOWER,
    BAPTISM,
    ENGAGEMENT,
    CORPORATE,
    GENERIC
}
