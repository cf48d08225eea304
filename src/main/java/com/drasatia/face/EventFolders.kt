/*
 * Creates an event's folders under the app's files: events/<id> as its root, with the Photos
 * folder that imports fill, and returns the event with that root path.
 */
package com.drasatia.face

import android.content.Context
import java.io.File

fun createEventFolders(context: Context, event: WeddingEvent): WeddingEvent {
    val root = File(context.filesDir, "events/${event.id}")
    File(root, "Photos").mkdirs()
    return event.copy(rootPath = root.absolutePath)
}
