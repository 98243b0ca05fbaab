/*
 * Turns importer strings and raster metadata into display text: format and geometry-type labels,
 * plus a per-pixel resolution string whose unit depends on whether the CRS is EPSG:3857.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.importer.SpatialRasterBounds

import java.util.Locale

import kotlin.math.ln
import kotlin.math.tan

fun toFormatLabel(value: String) = when (value.uppercase()) {
    "SHP", "SHAPEFILE" -> "SHP"
    "GEOJSON" -> "GeoJSON"
    "MBTILES" -> "MBTiles"
    "GEOTIFF" -> "GeoTIFF"
    else -> value.uppercase()
}

fun geometryTypeLabel(value: String) = when (value) {
    "Point" -> "点"
    "MultiPoint" -> "多个点"
    "LineString" -> "线"
    "MultiLineString" -> "多条线"
    "Polygon" -> "多边形"
    "MultiPolygon" -> "多个多边形"
    else -> value
}

fun describeResolution(
    bounds: SpatialRasterBounds,
    crs: String,
    rasterWidth: Int,
    rasterHeight: Int,
): String {
    require(rasterWidth > 0 && rasterHeight > 0)
    val webMercator = crs == "EPSG:3857"
    // For EPSG:3857 the longitude span is scaled by metres per degree at the equator, so 1° over
    // 100 px gives about 1113.19 m/px; otherwise degrees are kept.
    val perX = (bounds.east - bounds.west) / rasterWidth *
        if (webMercator) 111_319.49079327357 else 1.0
    // 栅格 Y 轴从北向南下降。Web 墨卡托必须先投影，不能把纬度差异直接当作米。
    val perYNumerator = if (webMercator) {
        mercatorY(bounds.north) - mercatorY(bounds.south)
    } else bounds.north - bounds.south
    val perY = perYNumerator / rasterHeight
    val unit = if (webMercator) "m/px" else "°/px"
    // Six significant digits; Locale.ROOT forces a dot decimal separator.
    return "%.6g × %.6g %s".format(Locale.ROOT, perX, perY, unit)
}

fun mercatorY(latitude: Double): Double {
    // Clamping to the Web Mercator limit keeps tan finite at the poles.
    val lat = Math.toRadians(latitude.coerceIn(-85.05112878, 85.05112878))
    val radius = 6_378_137.0
    return radius * ln(tan(Math.PI / 4.0 + lat / 2.0))
}
