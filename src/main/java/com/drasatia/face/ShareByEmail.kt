/*
 * Shares the photo's original file by email through sharePhotoByEmail, using the captured context.
 */
package com.drasatia.face

import android.content.Context

internal class ShareByEmail(
    private val context: Context,
    private val photo: GalleryPhoto,
) : () -> Unit {
    override fun invoke() {
        sharePhotoByEmail(context, photo.originalPath)
    }
}
