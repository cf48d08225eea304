/*
 * Holds the colors, four caption lines and atmosphere key that ThemeEngine.profile picks per
 * EventTheme.
 */
package com.drasatia.face.features.highlights

data class ThemeProfile(
    val theme: EventTheme,
    val primaryColor: Int,
    val secondaryColor: Int,
    val introTitle: String,
    val introSubtitle: String,
    val middleTitle: String,
    val finalTitle: String,
    val atmosphere: String,
)
