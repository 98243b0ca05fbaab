/*
 * Zoom range and ordered tile list that the builder renders.
 */
package com.brivelin.sixfootPro.biz.marker.importer

data class SpatialRasterPyramidPlan(
    val minZoom: Int,
    val maxZoom: Int,
    val tiles: List<SpatialRasterTile>,
)
