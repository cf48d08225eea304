/*
 * Defines a dark-only palette, maps it onto Material 3 color roles, and applies it through
 * DrasaTiaFaceTheme, which wraps any composable content in MaterialTheme with that scheme and
 * default typography.
 */
package com.drasatia.face.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Deep dark background
val Background = Color(0xFF080A10)
/**
 * Surfaces step lighter from Background: SurfaceCard backs the scheme's surface and SurfaceCardAlt
 * backs its surfaceVariant.
 */
val SurfaceDeep = Color(0xFF0D1018)
val SurfaceCard = Color(0xFF141824)
val SurfaceCardAlt = Color(0xFF1A2030)
// Accents
val Violet = Color(0xFF7C3AED)
val Lavender = Color(0xFFC4B5FD)
val ElectricBlue = Color(0xFF2563EB)
val Cyan = Color(0xFF22D3EE)
val SoftText = Color(0xFFAAB2C8)
/**
 * Success and Warning have no color-scheme role, so callers read these values directly rather than
 * through MaterialTheme.colorScheme.
 */
val Success = Color(0xFF34D399)
val Warning = Color(0xFFFBBF24)

private val DrasaTiaFaceColors = darkColorScheme(
    primary = Violet,
    onPrimary = Color.White,
    primaryContainer = Color(0xFF2E1B5F),
    onPrimaryContainer = Lavender,
    secondary = ElectricBlue,
    onSecondary = Color.White,
    tertiary = Cyan,
    background = Background,
    onBackground = Color.White,
    surface = SurfaceCard,
    onSurface = Color.White,
    surfaceVariant = SurfaceCardAlt,
    onSurfaceVariant = SoftText,
    error = Color(0xFFFF6B7A),
    outline = Color(0xFF3C4355),
)

@Composable
fun DrasaTiaFaceTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = DrasaTiaFaceColors,
        typography = Typography(),
        content = content,
    )
}
