/*
 * Holds marker details and the marker's photo list as JSON that Gson maps through SerializedName.
 * Area and perimeter may be null, but the vertex count and the photo list must be present.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.google.gson.annotations.SerializedName

data class MarkerPutDetailDto(
        @SerializedName("description") val description: String,
        @SerializedName("address") val address: String,
        @SerializedName("sourceType") val sourceType: String,
        @SerializedName("sourceName") val sourceName: String,
        @SerializedName("areaM2") val areaM2: Double?,
        @SerializedName("perimeterM") val perimeterM: Double?,
        @SerializedName("vertexCount") val vertexCount: Int,
        @SerializedName("photos") val photos: List<MarkerPutPhotoDto>
)
