/*
 * Shares the photo's original file through sharePhotoByWhatsApp, using the captured context.
 */
package com.drasatia.face

import android.content.Context

internal class ShareByWhatsApp(
    private val context: Context,
    private val photo: GalleryPhoto,
) : () -> Unit {
    override fun invoke() {
        sharePhotoByWhatsApp(context, photo.originalPath)
    }
}
