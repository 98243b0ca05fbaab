/*
 * Holds the server's reply to a marker delete; fields absent from the JSON keep their empty, false
 * or zero defaults.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.google.gson.annotations.SerializedName

data class MarkerDeleteResponseDto(
    @SerializedName("id") val id: String = "",
    @SerializedName("deleted") val deleted: Boolean = false,
    @SerializedName("versionToken") val versionToken: String = "",
    @SerializedName("syncRevision") val syncRevision: Long = 0L
)
