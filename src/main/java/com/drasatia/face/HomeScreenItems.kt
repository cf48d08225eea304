/*
 * Adds four home screen list entries in a fixed order. A hero block and a status strip are both
 * built from the active event and photo count, and two mode cards between them call onManage and
 * onSelfie when tapped.
 */
package com.drasatia.face

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Event
import androidx.compose.material.icons.rounded.PhotoCamera

internal class HomeScreenItems(val activeEvent: WeddingEvent?, val photoCount: Int, val onManage: () -> Unit, val onSelfie: () -> Unit) : Function1<LazyListScope, Unit> {
    override operator fun invoke(scope: LazyListScope) {
        scope.item {
            HeroBlock(activeEvent, photoCount)
        }
        scope.item {
            ModeCard("G\u00e9rer un \u00e9v\u00e9nement", "Cr\u00e9ez l'\u00e9v\u00e9nement, importez et analysez les photos.", Icons.Rounded.Event, false, onManage)
        }
        scope.item {
            ModeCard("Mode Selfie", "Prenez un selfie et retrouvez vos photos en quelques secondes.", Icons.Rounded.PhotoCamera, true, onSelfie)
        }
        scope.item {
            StatusStrip(activeEvent, photoCount)
        }
    }
}
