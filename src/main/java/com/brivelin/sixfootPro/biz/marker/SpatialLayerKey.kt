/*
 * Identifies a layer by id plus raster flag; data-class equality compares both.
 */
package com.brivelin.sixfootPro.biz.marker

internal data class SpatialLayerKey(val id: String, val raster: Boolean)
