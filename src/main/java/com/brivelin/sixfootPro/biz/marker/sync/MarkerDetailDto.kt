/*
 * Carries a marker's detail payload with its photos; absent text fields fall back to empty
 * strings, vertexCount to zero and photos to an empty list.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.google.gson.annotations.SerializedName

/**
 * Area and perimeter stay null when absent, so a missing measurement is distinct from a zero one.
 */
data class MarkerDetailDto(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("description")
    val description: String = "",
    @SerializedName("address")
    val address: String = "",
    @SerializedName("sourceType")
    val sourceType: String = "",
    @SerializedName("sourceName")
    val sourceName: String = "",
    @SerializedName("areaM2")
    val areaM2: Double? = null,
    @SerializedName("perimeterM")
    val perimeterM: Double? = null,
    @SerializedName("vertexCount")
    val vertexCount: Int = 0,
    @SerializedName("photos")
    val photos: List<MarkerPhotoDto> = emptyList()
)
