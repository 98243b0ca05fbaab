/*
 * Holds one prepared photo's id, upload URL, headers map, prepare token and expiresAt value. An
 * absent key leaves an empty string, an empty map or zero.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.google.gson.annotations.SerializedName

data class MarkerPhotoPreparedDto(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("uploadUrl")
    val uploadUrl: String = "",
    @SerializedName("headers")
    val headers: Map<String, String> = emptyMap(),
    @SerializedName("prepareToken")
    val prepareToken: String = "",
    @SerializedName("expiresAt")
    val expiresAt: Long = 0
)
