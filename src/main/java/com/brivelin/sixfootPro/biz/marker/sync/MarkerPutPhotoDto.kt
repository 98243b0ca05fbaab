/*
 * Identifies one photo of a marker and its sort order, with prepareToken null unless a caller sets
 * it.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.google.gson.annotations.SerializedName

data class MarkerPutPhotoDto(
        @SerializedName("id") val id: String,
        @SerializedName("prepareToken") val prepareToken: String? = null,
        @SerializedName("sortOrder") val sortOrder: Int
)
