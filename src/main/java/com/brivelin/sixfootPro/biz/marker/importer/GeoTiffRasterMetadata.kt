/*
 * Holds image size, band count, an "EPSG:" code string, and extents in the source system and in
 * WGS84.
 */
package com.brivelin.sixfootPro.biz.marker.importer

data class GeoTiffRasterMetadata(
    val width: Int,
    val height: Int,
    val bandCount: Int,
    val sourceCrs: String,
    val sourceBounds: SpatialRasterBounds,
    val wgs84Bounds: SpatialRasterBounds
)
