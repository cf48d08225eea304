/*
 * Enumerates the app's screens, each paired with a French display label and a rounded Material
 * icon; declaration order sets every entry's ordinal and its position in the entries list.
 */
package com.drasatia.face

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.CameraAlt
import androidx.compose.material.icons.rounded.Collections
import androidx.compose.material.icons.rounded.Event
import androidx.compose.material.icons.rounded.FaceRetouchingNatural
import androidx.compose.material.icons.rounded.FolderOpen
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.PhotoCamera
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.WorkspacePremium
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Labels are literal strings, so changing any displayed text means editing this enum directly.
 */
enum class Screen(val label: String, val icon: ImageVector) {
    /**
     * Inserting or reordering entries shifts ordinals, which code relying on ordinal or entries
     * order would see.
     */
    HOME("Accueil", Icons.Rounded.Home),
    EVENTS("Événements", Icons.Rounded.Event),
    IMPORT("Import", Icons.Rounded.FolderOpen),
    ANALYSIS("Analyse", Icons.Rounded.AutoAwesome),
    KIOSK("Borne Selfie", Icons.Rounded.PhotoCamera),
    GALLERY("Galerie", Icons.Rounded.Collections),
    SUBSCRIPTION("Abonnement", Icons.Rounded.WorkspacePremium),
    SETTINGS("Paramètres", Icons.Rounded.Settings),
    CAMERA("Caméra", Icons.Rounded.CameraAlt),
    SEARCH("Recherche", Icons.Rounded.FaceRetouchingNatural)
}
