/*
 * Wraps MarkerPhotoPreparedDto entries under the key photos; an absent key leaves the default
 * empty list.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.google.gson.annotations.SerializedName

data class MarkerPhotoPrepareResponseDto(
    @SerializedName("photos")
    val photos: List<MarkerPhotoPreparedDto> = emptyList()
)
