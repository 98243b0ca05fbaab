package com.brivelin.sixfootPro.biz.marker

/** What the record map was opened for from the marker screens: a spatial layer or a user marker to show. */
object SpatialLayerNavigation {
    /** True when the launch names a spatial layer or a user marker (either extra, non-blank). */
    fun hasNavigationTarget(spatialLayerId: String?, markerId: String?): Boolean =
        !spatialLayerId.isNullOrBlank() || !markerId.isNullOrBlank()
}
