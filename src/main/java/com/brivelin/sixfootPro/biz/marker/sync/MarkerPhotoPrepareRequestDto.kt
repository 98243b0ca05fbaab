/*
 * Wraps the list of MarkerPhotoPrepareItemDto entries under the JSON key photos.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.google.gson.annotations.SerializedName

data class MarkerPhotoPrepareRequestDto(
    @SerializedName("photos")
    val photos: List<MarkerPhotoPrepareItemDto>
)
