/*
 * Asks for photos by id; photoIds defaults to null, not an empty list.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.google.gson.annotations.SerializedName

data class MarkerPhotoResolveRequestDto(
    @SerializedName("photoIds")
    val photoIds: List<String>? = null
)
