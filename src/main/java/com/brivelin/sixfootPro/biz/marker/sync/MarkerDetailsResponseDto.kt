/*
 * Gson response of marker details and missing IDs; each list defaults to empty when its JSON key
 * is absent.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.google.gson.annotations.SerializedName

data class MarkerDetailsResponseDto(
    @SerializedName("details")
    val details: List<MarkerDetailDto> = emptyList(),
    
    @SerializedName("missingIds")
    val missingIds: List<String> = emptyList()
)
