/*
 * Turns a list of (latitude, longitude) samples into a deduplicated list of z13/z14 tiles to fetch
 * ahead of time. buildPrefetchTiles calls addNeighborTiles in priority order. The MAX_TILES cap is
 * checked before every insertion, so tiles added earlier win and later samples are dropped once 32
 * are queued. Samples outside the coverage sector add nothing, and an empty list yields no tiles.
 */
package com.brivelin.v3.detail.track3d

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
internal object TerrainRgbPrefetchPlan {
  const val MAX_TILES = 32
  const val BASE_ZOOM = 13
  const val DEFAULT_RADIUS = 0

  fun buildPrefetchTiles(
    sourceCoordinates: List<Pair<Double, Double>>
  ): List<TerrainRgbPrefetchTile> {
    // The first samples are fetched at z13 and z14, the first one together with its
    // neighbouring tiles; the remaining samples at z13. At most MAX_TILES tiles.
    val requests = mutableSetOf<TerrainRgbPrefetchTile>()
    val endpointSampleCount = minOf(3, sourceCoordinates.size)
    for (index in 0 until endpointSampleCount) {
      addNeighborTiles(sourceCoordinates, requests, index, BASE_ZOOM)
      addNeighborTiles(sourceCoordinates, requests, index, BASE_ZOOM + 1)
    }
    // Radius 1 adds the 3×3 block around the first sample at each zoom: up to 8 new tiles, because
    // the centre is already in the set.
    addNeighborTiles(sourceCoordinates, requests, 0, BASE_ZOOM, 1)
    addNeighborTiles(sourceCoordinates, requests, 0, BASE_ZOOM + 1, 1)
    for (index in endpointSampleCount until sourceCoordinates.size) {
      addNeighborTiles(sourceCoordinates, requests, index, BASE_ZOOM)
    }
    return requests.toList()
  }

  private fun addNeighborTiles(
    sourceCoordinates: List<Pair<Double, Double>>,
    requests: MutableSet<TerrainRgbPrefetchTile>,
    index: Int,
    zoom: Int,
    radius: Int = DEFAULT_RADIUS
  ) {
    val (latitude, longitude) = sourceCoordinates.getOrNull(index) ?: return
    if (!TerrainRgbElevationMath.contains(latitude, longitude)) return
    val coordinate = TerrainRgbElevationMath.toTileCoordinate(latitude, longitude, zoom)
    // Largest valid tile index, 8191 at zoom 13; neighbours past the grid edge are skipped, not
    // wrapped.
    val maxIndex = (1 shl zoom) - 1
    for (dy in -radius..radius) for (dx in -radius..radius) {
      val x = coordinate.x + dx
      val y = coordinate.y + dy
      if (x in 0..maxIndex && y in 0..maxIndex && requests.size < MAX_TILES) {
        requests.add(TerrainRgbPrefetchTile(zoom, x, y))
      }
    }
  }
}
