/*
 * Immutable record of one highlight selection, which HighlightRepository writes field by field to
 * JSON and reads back.
 */
package com.drasatia.face.features.highlights

/**
 * id and createdAt each call currentTimeMillis separately, so they may differ; save and delete
 * match drafts by id.
 */
data class HighlightDraft(
    val id: Long = System.currentTimeMillis(),
    val eventId: Long,
    val title: String,
    val format: HighlightFormat,
    val duration: HighlightDuration,
    val style: HighlightStyle,
    val selectedPhotos: Int,
    val selectedPhotoPaths: List<String> = emptyList(),
    val status: HighlightStatus = HighlightStatus.READY,
    val outputPath: String? = null,
    val createdAt: Long = System.currentTimeMillis()
)
