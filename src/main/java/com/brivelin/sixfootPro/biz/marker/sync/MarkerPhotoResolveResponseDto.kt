/*
 * Returns the resolved photos and, separately under missingIds, a list of id strings; both lists
 * default to empty.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.google.gson.annotations.SerializedName

data class MarkerPhotoResolveResponseDto(
    @SerializedName("photos")
    val photos: List<MarkerResolvedPhotoDto> = emptyList(),
    @SerializedName("missingIds")
    val missingIds: List<String> = emptyList()
)
