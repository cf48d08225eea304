/*
 * Keeps highlight drafts as one JSON array string in private SharedPreferences. save and delete
 * each read the full list through load, change it in memory, then rewrite it whole through write,
 * which keeps at most 50 entries. Entries lacking id, photo count or status still load with
 * defaults; a malformed entry is skipped, and an unreadable array loads as nothing.
 */
package com.drasatia.face.features.highlights

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

class HighlightRepository(context: Context) {
    private val prefs = context.getSharedPreferences("drasatia_highlights", Context.MODE_PRIVATE)

    fun load(): List<HighlightDraft> = try {
        val array = JSONArray(prefs.getString("drafts", "[]"))
        buildList {
            for (index in 0 until array.length()) {
                runCatching {
                    val json = array.getJSONObject(index)
                    // Absent paths give an empty list, and selectedPhotos then defaults to the
                    // path count.
                    val paths = json.optJSONArray("selectedPhotoPaths") ?: JSONArray()
                    // A missing id falls back to createdAt; the "null" check drops the text
                    // optString yields for a stored JSONObject.NULL outputPath.
                    add(HighlightDraft(
                        id = json.optLong("id", json.optLong("createdAt", System.currentTimeMillis())),
                        eventId = json.getLong("eventId"),
                        title = json.getString("title"),
                        format = HighlightFormat.valueOf(json.getString("format")),
                        duration = HighlightDuration.valueOf(json.getString("duration")),
                        style = HighlightStyle.valueOf(json.getString("style")),
                        selectedPhotos = json.optInt("selectedPhotos", paths.length()),
                        selectedPhotoPaths = buildList { for (i in 0 until paths.length()) add(paths.getString(i)) },
                        status = runCatching { HighlightStatus.valueOf(json.optString("status", HighlightStatus.READY.name)) }.getOrDefault(HighlightStatus.READY),
                        outputPath = json.optString("outputPath").takeIf { it.isNotBlank() && it != "null" },
                        createdAt = json.getLong("createdAt")
                    ))
                }
            }
        }
    } catch (e: Throwable) {
        // Only stored text that is no JSON array gives an empty list; a failing entry, such as
        // one with an unknown format name or a missing eventId, is skipped above.
        emptyList()
    }

    fun save(draft: HighlightDraft) {
        // Dropping the same id first makes save replace an existing draft; index 0 puts it first,
        // so under the 50 limit the oldest fall off.
        val drafts = load().filterNot { it.id == draft.id }.toMutableList()
        drafts.add(0, draft)
        write(drafts)
    }

    fun delete(id: Long) = write(load().filterNot { it.id == id })

    private fun write(drafts: List<HighlightDraft>) {
        val array = JSONArray()
        drafts.take(50).forEach { draft ->
            array.put(JSONObject()
                .put("id", draft.id)
                .put("eventId", draft.eventId)
                .put("title", draft.title)
                .put("format", draft.format.name)
                .put("duration", draft.duration.name)
                .put("style", draft.style.name)
                .put("selectedPhotos", draft.selectedPhotos)
                .put("selectedPhotoPaths", JSONArray(draft.selectedPhotoPaths))
                .put("status", draft.status.name)
                .put("outputPath", draft.outputPath ?: JSONObject.NULL)
                .put("createdAt", draft.createdAt))
        }
        prefs.edit().putString("drafts", array.toString()).apply()
    }
}
