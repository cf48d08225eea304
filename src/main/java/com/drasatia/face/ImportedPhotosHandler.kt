/*
 * Records a new imported-photo total and, when an event is active, copies that total into both the
 * active event and its entry in the events list.
 */
package com.drasatia.face

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ImportedPhotosHandler(
    private val importedPhotos: MutableIntState,
    private val activeEvent: MutableState<WeddingEvent?>,
    private val events: MutableState<List<WeddingEvent>>,
) : Function1<Int, Unit> {
    override fun invoke(total: Int) {
        this.importedPhotos.intValue = total
        // With no active event only the counter changes.
        val ev = this.activeEvent.value ?: return
        val updated = ev.copy(photoCount = total)
        this.activeEvent.value = updated
        // Entries are matched by id, so the list's copy is swapped for the updated one; if no id
        // matches, the contents stay the same.
        events.value = events.value.map { if (it.id == ev.id) updated else it }
    }
}
