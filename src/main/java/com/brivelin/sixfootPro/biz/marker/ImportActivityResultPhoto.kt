/*
 * Hands importing a picked photo to importPhotoForActivity and returns its draft, or null.
 */
package com.brivelin.sixfootPro.biz.marker

import android.net.Uri
import com.brivelin.sixfootPro.biz.marker.model.MarkerPhotoDraft

private suspend fun MarkerActivity.importActivityResultPhoto(uri: Uri, path: String): MarkerPhotoDraft? {
    return importPhotoForActivity(uri, path)
}
