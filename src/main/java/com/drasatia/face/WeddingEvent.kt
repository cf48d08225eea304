/*
 * Holds one event's details and photo root folder; id defaults to current epoch milliseconds.
 */
package com.drasatia.face

data class WeddingEvent(
    val id: Long = System.currentTimeMillis(),
    val name: String,
    val date: String,
    val photographer: String,
    val place: String,
    val comments: String,
    val rootPath: String,
    val photoCount: Int = 0
)
