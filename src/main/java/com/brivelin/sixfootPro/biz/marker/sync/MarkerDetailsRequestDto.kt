/*
 * Gson request body that sends marker IDs under the JSON key markerIds.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.google.gson.annotations.SerializedName

data class MarkerDetailsRequestDto(
    @SerializedName("markerIds")
    val markerIds: List<String>
)
