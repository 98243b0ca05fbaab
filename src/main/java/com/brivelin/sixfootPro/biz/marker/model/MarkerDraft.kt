/*
 * Carries the fields for a new marker; only name and geometry have no default, and color and
 * opacity fall back to the companion constants. Area, perimeter and vertex count are stored as
 * passed, not derived from the geometry.
 */
package com.brivelin.sixfootPro.biz.marker.model

data class MarkerDraft(
    val name: String,
    val description: String = "",
    val category: String = "other",
    val subcategory: String = "",
    val geometry: MarkerGeometry,
    val color: Int = defaultColor,
    val opacity: Double = defaultOpacity,
    val regionCode: String = "",
    val regionName: String = "",
    val address: String = "",
    val sourceType: String = "DRAW",
    val sourceName: String = "客户端绘制",
    val areaM2: Double? = null,
    val perimeterM: Double? = null,
    val vertexCount: Int = 0,
    val photos: List<MarkerPhotoDraft> = emptyList()
) {
    companion object {
        /**
         * The hex literal is a Long above Int.MAX_VALUE; toInt() keeps its low 32 bits, so the
         * stored Int is negative.
         */
        const val defaultColor = 0xFF3388FF.toInt()
        const val defaultOpacity = 0.2
        const val defaultMaxVertices = 50
        const val defaultMaxPerimeter = 1000
        const val defaultMaxPhotos = 9
    }
}
