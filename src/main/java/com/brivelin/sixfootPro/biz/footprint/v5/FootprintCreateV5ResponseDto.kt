/*
 * Holds the server's reply to a footprint creation request, read by Gson through the snake_case
 * keys named in each SerializedName.
 */
package com.brivelin.sixfootPro.biz.footprint.v5

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and keys missing
 * from the JSON keep these defaults. Coordinates default to null rather than 0, so a missing
 * position stays distinct from one at zero.
 */
data class FootprintCreateV5ResponseDto(
    @SerializedName("id")
    val id: Long = 0,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("content")
    val content: String = "",
    @SerializedName("gallery_url")
    val galleryUrl: String = "",
    @SerializedName("thumbnail_url")
    val thumbnailUrl: String = "",
    @SerializedName("extend_url")
    val extendUrl: String = "",
    @SerializedName("occurtime")
    val occurtime: Long = 0,
    @SerializedName("place_name")
    val placeName: String = "",
    @SerializedName("content_type")
    val contentType: String = "",
    @SerializedName("latitude")
    val latitude: Double? = null,
    @SerializedName("longitude")
    val longitude: Double? = null,
    @SerializedName("elevation")
    val elevation: Double? = null,
    @SerializedName("length")
    val length: Float = 0f,
    @SerializedName("edit_timestamp")
    val editTimestamp: Long = 0,
    @SerializedName("trip_id")
    val tripId: Long = 0,
    @SerializedName("footprint_type")
    val footprintType: String = ""
)
