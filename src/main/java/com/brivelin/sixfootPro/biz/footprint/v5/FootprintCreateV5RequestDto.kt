/*
 * Request body for creating a footprint, serialized by Gson under the snake_case keys named in
 * each SerializedName.
 */
package com.brivelin.sixfootPro.biz.footprint.v5

import com.google.gson.annotations.SerializedName

/**
 * Callers may leave out only fileKey, fingerprint and permission: the first two fall back to null
 * and permission to "public".
 */
data class FootprintCreateV5RequestDto(
    @SerializedName("footprint_type")
    val footprintType: String,
    @SerializedName("occurtime")
    val occurtime: Long,
    @SerializedName("content_type")
    val contentType: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("content")
    val content: String,
    @SerializedName("lon")
    val lon: Double,
    @SerializedName("lat")
    val lat: Double,
    @SerializedName("elev")
    val elev: Double,
    @SerializedName("duration")
    val duration: Int,
    @SerializedName("length")
    val length: Float,
    @SerializedName("place_name")
    val placeName: String,
    @SerializedName("file_key")
    val fileKey: String? = null,
    @SerializedName("fingerprint")
    val fingerprint: String? = null,
    @SerializedName("permission")
    val permission: String = "public"
)
