/*
 * Describes one imported raster as an immutable value: its identity, source and pyramid hashes,
 * size, creation time, band layout, source CRS, bounds and zoom range.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.brivelin.sixfootPro.biz.marker.importer.SpatialRasterBounds

data class SpatialRasterResource(
    val id: String,
    val name: String,
    val description: String,
    val sourceName: String,
    val sourceSha256: String,
    val pyramidSha256: String,
    val sizeBytes: Long,
    val createdAtMillis: Long,
    val monochrome: Boolean,
    val rgbBands: List<Int>,
    val sourceCrs: String,
    val bounds: SpatialRasterBounds,
    val minZoom: Int,
    val maxZoom: Int
)
