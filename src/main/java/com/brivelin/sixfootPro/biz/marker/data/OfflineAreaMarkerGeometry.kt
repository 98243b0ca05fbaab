/*
 * Converts a marker area into offline geometry. The first polygon's first ring becomes the
 * exterior and its other rings become holes, and the remaining polygons are kept as additional
 * polygons. Coordinates become longitude/latitude points, and the result must pass validate(),
 * which returns null when valid.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry

fun MarkerGeometry.Area.toOfflineGeometry(): OfflineAreaGeometry {
    val polygons = this.polygons.map { polygon ->
        polygon.map { ring ->
            val points = ring.map { coordinate ->
                OfflineAreaPoint(coordinate.longitude, coordinate.latitude)
            }
            // A ring closed by repeating its start point loses the copy. For example, five points
            // with the first equal to the last become four.
            if (points.size > 1 && points.first() == points.last()) {
                points.dropLast(1)
            } else {
                points
            }
        }
    }
    val firstPolygon = polygons.firstOrNull()
    requireNotNull(firstPolygon) { "区域包含空几何" }
    val exterior = firstPolygon.firstOrNull()
    requireNotNull(exterior) { "区域包含空几何" }
    val geometry = OfflineAreaGeometry(
        vertices = exterior,
        holes = firstPolygon.drop(1),
        additionalPolygons = polygons.drop(1)
    )
    // When validate() reports a problem, its message is used as the exception text.
    require(geometry.validate() == null) { geometry.validate() ?: "下载范围无效" }
    return geometry
}
