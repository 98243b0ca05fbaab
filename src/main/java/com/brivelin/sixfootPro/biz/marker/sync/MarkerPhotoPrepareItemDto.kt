/*
 * Carries one entry of the photos list in MarkerPhotoPrepareRequestDto, with the same fields as
 * MarkerPhotoDto except sortOrder. No property has a default, so callers must supply each one.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.google.gson.annotations.SerializedName

data class MarkerPhotoPrepareItemDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("mimeType")
    val mimeType: String,
    @SerializedName("sizeBytes")
    val sizeBytes: Long,
    @SerializedName("sha256")
    val sha256: String,
    @SerializedName("width")
    val width: Int,
    @SerializedName("height")
    val height: Int
)
