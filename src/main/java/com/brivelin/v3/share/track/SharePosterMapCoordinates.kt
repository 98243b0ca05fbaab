package com.brivelin.v3.share.track

import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil

/** The poster map is an AMap (GCJ-02) map; track rows are WGS-84. */
object SharePosterMapCoordinates {
    fun toMapCoordinates(latitude: Double, longitude: Double): Pair<Double, Double> =
        OverlayUtil.gps84ToGcj02(latitude, longitude, true)
}
