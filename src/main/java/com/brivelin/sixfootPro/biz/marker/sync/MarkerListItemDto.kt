package com.brivelin.sixfootPro.biz.marker.sync

import com.google.gson.annotations.SerializedName

/**
 * Marker列表项DTO：服务器返回的Marker基本信息
 */
data class MarkerListItemDto(
    @SerializedName("id")
    val id: String = "",

    @SerializedName("title")
    val title: String = "",

    @SerializedName("geometryType")
    val geometryType: String = "",

    @SerializedName("categoryCode")
    val categoryCode: String = "",

    @SerializedName("subcategoryCode")
    val subcategoryCode: String = "",

    @SerializedName("regionCode")
    val regionCode: String = "",

    @SerializedName("regionName")
    val regionName: String = "",

    @SerializedName("color")
    val color: String = "#FF3388FF",

    @SerializedName("opacity")
    val opacity: Double = 1.0,

    @SerializedName("centroidLongitude")
    val centroidLongitude: Double = 0.0,

    @SerializedName("centroidLatitude")
    val centroidLatitude: Double = 0.0,

    @SerializedName("geometryJson")
    val geometryJson: String = "",

    @SerializedName("versionToken")
    val versionToken: String = "",

    @SerializedName("createdAt")
    val createdAt: Long = 0L,

    @SerializedName("updatedAt")
    val updatedAt: Long = 0L
)
