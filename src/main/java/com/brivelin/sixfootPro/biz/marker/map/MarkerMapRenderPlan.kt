/*
 * Holds the planner's output: point markers, area polygons and one label position per area marker.
 */
package com.brivelin.sixfootPro.biz.marker.map

data class MarkerMapRenderPlan(
    val points: List<MarkerMapPointPlan> = emptyList(),
    val polygons: List<MarkerMapPolygonPlan> = emptyList(),
    val areaLabels: List<MarkerMapPointPlan> = emptyList()
) {
    /**
     * Flattens points and area labels into one tagged list, points first, then area labels;
     * polygons are not included, so an area appears here only by its label.
     */
    fun toSpatialMembers(): List<MarkerMapSpatialMemberPlan> =
        points.map { plan ->
            MarkerMapSpatialMemberPlan(
                marker = plan.marker,
                coordinate = plan.coordinate,
                showName = plan.showName,
                kind = MarkerMapSpatialMemberKind.POINT
            )
        } + areaLabels.map { plan ->
            MarkerMapSpatialMemberPlan(
                marker = plan.marker,
                coordinate = plan.coordinate,
                showName = plan.showName,
                kind = MarkerMapSpatialMemberKind.AREA
            )
        }
}
