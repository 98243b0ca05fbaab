/*
 * Immutable snapshot of a marker being edited. Every field has a default, so a bare constructor
 * call gives a point geometry with no photos and null area and perimeter. Changes are made by
 * copying the data class.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.marker.model.MarkerPhotoDraft

/**
 * The color is an ARGB Long literal passed through toInt(), which keeps the low 32 bits, so the
 * stored Int may be negative.
 */
data class MarkerEditorState(
    val markerId: String? = null,
    val expectedLocalRevision: Long = 0L,
    val name: String = "",
    val description: String = "",
    val category: String = "其他",
    val subcategory: String = "",
    val geometry: MarkerGeometry = MarkerGeometry.Point(MarkerCoordinate(116.264821, 40.032516)),
    val color: Int = 0xFF45C985.toInt(),
    val opacity: Double = 0.18,
    val regionCode: String = "",
    val regionName: String = "",
    val address: String = "",
    val sourceType: String = "DRAW",
    val sourceName: String = "客户端绘制",
    val areaM2: Double? = null,
    val perimeterM: Double? = null,
    val vertexCount: Int = 0,
    val photos: List<MarkerPhotoDraft> = emptyList(),
    val returnToListAfterSave: Boolean = false
)
