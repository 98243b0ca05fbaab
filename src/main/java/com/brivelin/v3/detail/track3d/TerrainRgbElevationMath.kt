/*
 * Converts between geographic coordinates, Web Mercator tile positions and elevations decoded from
 * RGB-encoded terrain tiles. toTileCoordinate places a point inside a tile at a given zoom, and
 * computeZoomLevel picks that zoom from a mesh's sector and grid size. sampleElevation then
 * interpolates a decoded 256×256 height array at the pixel offset. The output range of
 * decodeElevation leaves Short.MIN_VALUE free, and sampleElevation treats that value as missing
 * data. contains limits points to the fixed coverage sector.
 */
package com.brivelin.v3.detail.track3d

import androidx.compose.runtime.internal.StabilityInferred
import earth.worldwind.geom.Sector
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.asinh
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.tan

@StabilityInferred(parameters = 0)
internal object TerrainRgbElevationMath {
  const val MIN_ZOOM = 5
  const val MAX_ZOOM = 14
  const val TILE_SIZE = 256
  /**
   * Latitude at which the Mercator Y reaches 0 or 1; inputs beyond it are clamped so that tan
   * stays finite.
   */
  const val MAX_LATITUDE = 85.0511287798066

  // Inclusive bounds of the area with terrain data.
  private val COVERAGE_SECTOR =
    Sector.fromDegrees(19.999861111111933, 72.99986111111112, 34.00027777777696, 62.00027777777628)

  fun contains(latitude: Double, longitude: Double): Boolean {
    return latitude >= COVERAGE_SECTOR.minLatitude.inDegrees && latitude <= COVERAGE_SECTOR.maxLatitude.inDegrees &&
      longitude >= COVERAGE_SECTOR.minLongitude.inDegrees && longitude <= COVERAGE_SECTOR.maxLongitude.inDegrees
  }

  fun decodeElevation(red: Int, green: Int, blue: Int): Short? {
    // Height = (R * 65536 + G * 256 + B) * 0.1 - 10000; an all-zero pixel means no data.
    val encoded = red * 65536 + green * 256 + blue
    // Zero is tested before scaling because the formula would otherwise turn it into -10000 m,
    // which looks like a valid height.
    if (encoded == 0) return null
    // Clamping to ±32767 means Short.MIN_VALUE is never produced, so it can mark no-data cells in
    // a tile array.
    return (encoded * 0.1 - 10000.0).roundToInt().coerceIn(-32767, 32767).toShort()
  }

  fun coverageSector(): Sector = COVERAGE_SECTOR

  fun computeZoomLevel(sector: Sector, columns: Int, rows: Int): Int {
    // Smallest zoom whose pixel spacing, in normalized Mercator units, is no coarser
    // than the mesh spacing, limited to MIN_ZOOM..MAX_ZOOM.
    val spacingX = sector.deltaLongitude.inDegrees / 360.0 / max(1, columns - 1)
    val topY = latitudeToY(sector.maxLatitude.inDegrees)
    val spacingY = abs(latitudeToY(sector.minLatitude.inDegrees) - topY) / max(1, rows - 1)
    // Example: a sector 1° wide with 65 columns gives spacingX ≈ 4.34e-5, pixelSpan ≈ 0.0111 and
    // rawZoom ≈ 6.49, so zoom 7 if the Y spacing is not larger. The 1e-12 floor avoids taking the
    // log of infinity for a zero-size sector.
    val pixelSpan = max(spacingX, spacingY).coerceAtLeast(1e-12) * TILE_SIZE
    val rawZoom = ln(1.0 / pixelSpan) / ln(2.0)
    return ceil(rawZoom).toInt().coerceIn(MIN_ZOOM, MAX_ZOOM)
  }

  fun toTileCoordinate(latitude: Double, longitude: Double, zoom: Int): TerrainRgbTileCoordinate {
    val clampedLatitude = latitude.coerceIn(-MAX_LATITUDE, MAX_LATITUDE)
    // Capping just below 1.0 keeps longitude 180 in the last tile column instead of producing
    // index 2^zoom.
    val x = ((longitude + 180.0) / 360.0).coerceIn(0.0, Math.nextDown(1.0))
    val latitudeRadians = Math.toRadians(clampedLatitude)
    // Example at zoom 1: latitude 0 and longitude 0 give x = y = 0.5, scaled to 1.0, so tile (1,
    // 1) with offsets 0.
    val y = (1.0 - (asinh(tan(latitudeRadians)) / PI)) / 2.0
    val scale = 1 shl zoom
    val scaledX = x * scale
    val scaledY = y.coerceIn(0.0, Math.nextDown(1.0)) * scale
    val tileX = floor(scaledX).toInt()
    val tileY = floor(scaledY).toInt()
    return TerrainRgbTileCoordinate(
      tileX = tileX,
      tileY = tileY,
      offsetX = (scaledX - tileX) * TILE_SIZE,
      offsetY = (scaledY - tileY) * TILE_SIZE
    )
  }

  fun sampleElevation(
    tile: ShortArray,
    coordinate: TerrainRgbTileCoordinate
  ): Float? {
    // Bilinear interpolation of the four surrounding samples; any no-data sample yields null.
    val sampleX = coordinate.offsetX.coerceIn(0.0, (TILE_SIZE - 1).toDouble())
    val sampleY = coordinate.offsetY.coerceIn(0.0, (TILE_SIZE - 1).toDouble())
    val x0 = floor(sampleX).toInt()
    val y0 = floor(sampleY).toInt()
    // On the last row or column x1 equals x0 and the weight toward it is 0, so edge pixels reuse
    // the border sample.
    val x1 = (x0 + 1).coerceAtMost(TILE_SIZE - 1)
    val y1 = (y0 + 1).coerceAtMost(TILE_SIZE - 1)
    val v00 = tile[y0 * TILE_SIZE + x0].toInt()
    val v10 = tile[y0 * TILE_SIZE + x1].toInt()
    val v01 = tile[y1 * TILE_SIZE + x0].toInt()
    val v11 = tile[y1 * TILE_SIZE + x1].toInt()
    val noData = Short.MIN_VALUE.toInt()
    if (v00 == noData || v10 == noData || v01 == noData || v11 == noData) return null
    val weightX = (sampleX - x0).toFloat()
    val weightY = (sampleY - y0).toFloat()
    return (
      (1f - weightX) * (1f - weightY) * v00 +
        (1f - weightY) * weightX * v10 +
        (1f - weightX) * weightY * v01 +
        weightX * weightY * v11
      )
  }

  fun latitudeToY(latitude: Double): Double {
    val clamped = latitude.coerceIn(-MAX_LATITUDE, MAX_LATITUDE)
    return (1.0 - (asinh(tan(Math.toRadians(clamped))) / PI)) / 2.0
  }
}
