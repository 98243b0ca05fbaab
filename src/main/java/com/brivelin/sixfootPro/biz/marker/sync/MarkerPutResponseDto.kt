/*
 * Marker summary and detail returned after a put, each defaulting when absent.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.google.gson.annotations.SerializedName

data class MarkerPutResponseDto(
    @SerializedName("marker") val marker: MarkerListItemDto = MarkerListItemDto(),
    @SerializedName("detail") val detail: MarkerDetailDto = MarkerDetailDto()
)
