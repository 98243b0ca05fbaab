/*
 * Holds one photo's metadata as a Gson-mapped record whose JSON keys match the property names.
 * Every property has a default, so an absent key leaves an empty string or zero.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.google.gson.annotations.SerializedName

data class MarkerPhotoDto(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("mimeType")
    val mimeType: String = "",
    @SerializedName("width")
    val width: Int = 0,
    @SerializedName("height")
    val height: Int = 0,
    @SerializedName("sizeBytes")
    val sizeBytes: Long = 0,
    @SerializedName("sha256")
    val sha256: String = "",
    @SerializedName("sortOrder")
    val sortOrder: Int = 0
)
