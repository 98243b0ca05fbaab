/*
 * Caches the picked background image through the repository and returns the resulting path, which
 * may be null.
 */
package com.brivelin.v3.share.track

import android.content.Context
import android.net.Uri

private suspend fun loadCustomBackgroundPath(
    context: Context,
    uri: Uri,
): String? {
    return SharePosterCustomBackgroundRepository.cacheBackground(context, uri)
}
