/*
 * Holds one photo's slot on a timeline as a start and duration in milliseconds.
 */
package com.drasatia.face.features.highlights.timeline

data class TimelineClip(val photoId: String, val startMs: Long, val durationMs: Long)
