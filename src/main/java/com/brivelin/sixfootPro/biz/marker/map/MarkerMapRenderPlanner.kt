/*
 * Turns user markers into a render plan of points, polygons and area labels, applying the
 * coordinate transform to every position; input order is kept within each list.
 */
package com.brivelin.sixfootPro.biz.marker.map

import com.brivelin.sixfootPro.biz.marker.data.MarkerGeometryCodec
import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.marker.model.UserMarker

object MarkerMapRenderPlanner {
    fun plan(
        markers: List<UserMarker>,
        visible: Boolean,
        showNames: Boolean,
        transform: (MarkerCoordinate) -> MarkerCoordinate = { it }
    ): MarkerMapRenderPlan {
        // When hidden, no marker is examined and all three lists are empty.
        if (!visible) return MarkerMapRenderPlan()
        val points = mutableListOf<MarkerMapPointPlan>()
        val polygons = mutableListOf<MarkerMapPolygonPlan>()
        val areaLabels = mutableListOf<MarkerMapPointPlan>()
        markers.forEach { marker ->
            when (val geometry = marker.geometry) {
                is MarkerGeometry.Point -> points += MarkerMapPointPlan(marker, transform(geometry.coordinate), showNames)
                is MarkerGeometry.Area -> {
                    geometry.polygons.forEach { polygon ->
                        val outer = polygon.firstOrNull().orEmpty()
                        // A polygon whose outer ring has fewer than four coordinates, including an
                        // empty polygon, is skipped; the marker's other polygons still count.
                        if (outer.size >= 4) {
                            polygons += MarkerMapPolygonPlan(
                                marker,
                                outer.map(transform),
                                polygon.drop(1).map { ring -> ring.map(transform) }
                            )
                        }
                    }
                    // The label is added even when every polygon was skipped, placed at the pole
                    // of inaccessibility of the whole geometry, then transformed.
                    areaLabels += MarkerMapPointPlan(
                        marker,
                        transform(MarkerGeometryCodec.poleOfInaccessibility(geometry)),
                        showNames
                    )
                }
            }
        }
        return MarkerMapRenderPlan(points, polygons, areaLabels)
    }
}
