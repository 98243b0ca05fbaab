/*
 * Immutable value holding one marker's full details and photos; area and perimeter may be null,
 * while the vertex count is always present.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.brivelin.sixfootPro.biz.marker.model.UserMarkerPhoto

data class MarkerDetailRecord(
    val id: String,
    val description: String,
    val address: String,
    val sourceType: String,
    val sourceName: String,
    val areaM2: Double?,
    val perimeterM: Double?,
    val vertexCount: Int,
    val photos: List<UserMarkerPhoto>
)
