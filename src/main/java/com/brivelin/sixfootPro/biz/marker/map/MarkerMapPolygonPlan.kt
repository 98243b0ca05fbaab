/*
 * One drawable polygon of an area marker, with bounds and hit index derived at construction.
 */
package com.brivelin.sixfootPro.biz.marker.map

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.UserMarker

data class MarkerMapPolygonPlan(
    val marker: UserMarker,
    val outerRing: List<MarkerCoordinate>,
    val holes: List<List<MarkerCoordinate>>
) {
    /**
     * Bounds use the outer ring only; holes are ignored.
     */
    val bounds: MarkerMapBounds = MarkerMapBounds.fromPoints(outerRing)
    val hitIndex: MarkerMapAreaHitIndex = MarkerMapAreaHitIndex(outerRing, holes)
}
