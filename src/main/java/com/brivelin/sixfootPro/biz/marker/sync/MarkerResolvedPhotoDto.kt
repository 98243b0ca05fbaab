/*
 * Photo entry offering several URL variants and an expiresIn value.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so keys missing from the JSON become blank strings or zero instead of
 * null.
 */
data class MarkerResolvedPhotoDto(
    @SerializedName("id") val id: String = "",
    @SerializedName("thumbnailUrl") val thumbnailUrl: String = "",
    @SerializedName("displayUrl") val displayUrl: String = "",
    @SerializedName("originalUrl") val originalUrl: String = "",
    @SerializedName("url") val url: String = "",
    @SerializedName("expiresIn") val expiresIn: Long = 0
)
