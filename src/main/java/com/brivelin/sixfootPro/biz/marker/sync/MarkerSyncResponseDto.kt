/*
 * Gson-mapped response for one sync page, with markers as MarkerListItemDto.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so absent JSON keys leave empty lists, an empty token, false or
 * zero.
 */
data class MarkerSyncResponseDto(
    @SerializedName("markers")
    val markers: List<MarkerListItemDto> = emptyList(),
    @SerializedName("deletedIds")
    val deletedIds: List<String> = emptyList(),
    @SerializedName("nextPageToken")
    val nextPageToken: String = "",
    @SerializedName("hasMore")
    val hasMore: Boolean = false,
    @SerializedName("targetRevision")
    val targetRevision: Long = 0L
)
