/*
 * Lays ids end to end as 2,200 ms clips from zero; the third starts at 4,400.
 */
package com.drasatia.face.features.highlights.timeline

class TimelineBuilder {
    fun build(ids: List<String>): List<TimelineClip> {
        var cursor = 0L
        return ids.map { TimelineClip(it, cursor, 2_200).also { cursor += 2_200 } }
    }
}
