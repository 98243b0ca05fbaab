/*
 * Gson request body for writing one marker, with each property bound to an explicit JSON key so
 * renaming a Kotlin property does not change the wire format. Geometry travels as a raw
 * JsonElement next to a precomputed centroid, and detail nests a MarkerPutDetailDto.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default or is nullable, so callers must supply every value, versionToken
 * included.
 */
data class MarkerPutRequestDto(
    @SerializedName("id") val id: String,
    @SerializedName("versionToken") val versionToken: String,
    @SerializedName("title") val title: String,
    @SerializedName("geometryType") val geometryType: String,
    @SerializedName("categoryCode") val categoryCode: String,
    @SerializedName("subcategoryCode") val subcategoryCode: String,
    @SerializedName("regionCode") val regionCode: String,
    @SerializedName("regionName") val regionName: String,
    @SerializedName("color") val color: String,
    @SerializedName("opacity") val opacity: Double,
    @SerializedName("centroidLongitude") val centroidLongitude: Double,
    @SerializedName("centroidLatitude") val centroidLatitude: Double,
    @SerializedName("geometryJson") val geometryJson: JsonElement,
    @SerializedName("detail") val detail: MarkerPutDetailDto
)
