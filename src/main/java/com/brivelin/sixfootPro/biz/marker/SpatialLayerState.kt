/*
 * Holds one immutable snapshot of a spatial-layer screen: the loaded vector and raster resources,
 * which layer is active, the text being edited for it, and flags for pickers, menus, dialogs,
 * loading and errors.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.SpatialLayerGeometrySummary
import com.brivelin.sixfootPro.biz.marker.data.SpatialRasterResource
import com.brivelin.sixfootPro.biz.marker.data.SpatialVectorResource

/**
 * The defaults describe an idle list page with nothing loaded, active, selected or open.
 */
internal data class SpatialLayerState(
    val page: SpatialLayerPage = SpatialLayerPage.LIST,
    val vectors: List<SpatialVectorResource> = emptyList(),
    val rasters: List<SpatialRasterResource> = emptyList(),
    val active: SpatialLayerKey? = null,
    val geometrySummary: SpatialLayerGeometrySummary? = null,
    val name: String = "",
    val description: String = "",
    val crs: String = "",
    val crsPicker: Boolean = false,
    val busy: Boolean = false,
    val error: String? = null,
    val selected: Set<SpatialLayerKey> = emptySet(),
    val selecting: Boolean = false,
    val moreMenu: Boolean = false,
    val activeRasterSource: String? = null,
    val rasterDimensions: Pair<Int, Int>? = null,
    val showUnsavedEditDialog: Boolean = false
)
