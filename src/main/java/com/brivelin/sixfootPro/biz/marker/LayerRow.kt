/*
 * Describes one spatial layer row and derives its icon, type label and export file name from the
 * key's raster flag and the format string.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfoot.R

internal data class LayerRow(
    val key: SpatialLayerKey,
    val name: String,
    val description: String,
    val format: String,
    val crs: String,
    val size: Long,
    val created: Long,
    val loaded: Boolean
) {
    val iconRes: Int
        get() = if (key.raster) R.drawable.ic_spatial_image else R.drawable.ic_spatial_shapes
    val typeLabel: String
        get() = if (key.raster) "栅格图层" else "矢量图层"
    /**
     * Raster always gives .tif; otherwise format matches case-insensitively, so "shape" gives .shp
     * and unlisted formats fall back to .geojson.
     */
    val fileExtension: String
        get() = when {
            key.raster -> ".tif"
            format.equals("SHP", ignoreCase = true) || format.equals("SHAPE", ignoreCase = true) -> ".shp"
            format.equals("KML", ignoreCase = true) || format.equals("KMZ", ignoreCase = true) -> ".kml"
            // GPX adds nothing, so fileName is just the stripped name.
            format.equals("GPX", ignoreCase = true) -> ""
            else -> ".geojson"
        }

    // Drops a known spatial file extension from the name before appending the one matching this layer.
    val fileName: String
        get() = name.replace(Regex("""\.(shp|geojson|tif|tiff|kml)$""", RegexOption.IGNORE_CASE), "") + fileExtension
}
