/*
 * Describes a download area as one main shell with optional holes plus further polygons, all in
 * longitude and latitude, checks it for geometric soundness and turns it into the map tiles it
 * covers at chosen zoom levels. validate runs cheap list checks first, then builds JTS polygons
 * through toPolygon for topology checks. listTiles requires validate to pass, projects every ring
 * to normalised Web Mercator and tests each tile inside each polygon's envelope against a prepared
 * geometry. Rings are stored open and are closed only when converted to JTS.
 */
package com.brivelin.sixfootPro.biz.marker.data

import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.GeometryFactory
import org.locationtech.jts.geom.Polygon
import org.locationtech.jts.geom.prep.PreparedGeometryFactory
import org.locationtech.jts.operation.valid.IsValidOp
import org.locationtech.jts.operation.valid.TopologyValidationError
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.tan

class OfflineAreaGeometry(
    vertices: List<OfflineAreaPoint>,
    holes: List<List<OfflineAreaPoint>> = emptyList(),
    additionalPolygons: List<List<List<OfflineAreaPoint>>> = emptyList()
) {
    /**
     * Constructor lists are copied, nested rings included, so later changes to the caller's lists
     * do not alter this geometry.
     */
    val vertices: List<OfflineAreaPoint> = vertices.toList()
    val holes: List<List<OfflineAreaPoint>> = holes.map { it.toList() }
    val additionalPolygons: List<List<List<OfflineAreaPoint>>> =
        additionalPolygons.map { polygon -> polygon.map { it.toList() } }

    /**
     * Each element is one polygon as a list of rings whose first ring is the shell; the main
     * polygon comes first. The list is rebuilt on every access.
     */
    val polygons: List<List<List<OfflineAreaPoint>>>
        get() = listOf(listOf(vertices) + holes) + additionalPolygons

    fun validate(): String? {
        if (polygons.any { it.isEmpty() }) return "区域包含空几何"
        if (polygons.flatten().any { it.size < 3 }) return "请至少选择三个范围点"
        if (polygons.flatten().flatten().any { !it.isValidCoordinate() }) return "范围超出地图可下载区域"

        val bounds = bounds ?: return "区域包含空几何"
        // bounds holds west, south, east, north, so a longitude span of 180 degrees or more is
        // rejected; points at -100 and 85 span 185.
        if (bounds[2] - bounds[0] >= 180.0) return "暂不支持跨越日期变更线的下载范围"

        polygons.forEach { polygonRings ->
            polygonRings.forEach { ring ->
                if (ring.indices.any { ring[it] == ring[(it + 1) % ring.size] }) return "范围包含重复点"
            }
            val polygon = toPolygon(polygonRings)
            val jtsError = IsValidOp(polygon).validationError
            if (jtsError != null) return errorMessage(jtsError.errorType)
            // Area is measured in square degrees
            if (polygon.area <= 5e-13) return "下载范围面积过小"
            // Any contact between the shell and a hole is rejected here, even where the topology
            // check above passed.
            for (holeIndex in 0 until polygon.numInteriorRing) {
                if (polygon.exteriorRing.intersects(polygon.getInteriorRingN(holeIndex))) return "区域孔洞不能穿过或接触外边界"
            }
        }
        // A null result means the area is valid, which listTiles requires.
        return null
    }

    fun listTiles(
        levels: List<Int>,
        maxTiles: Int = 200_000,
        checkCancelled: () -> Unit = {}
    ): List<OfflineAreaTile> {
        require(maxTiles in 1..200_000)
        require(validate() == null) { validate() ?: "下载范围无效" }
        // Duplicate levels are dropped and levels are processed in ascending order.
        val sortedLevels = levels.distinct().sorted()
        require(sortedLevels.isNotEmpty() && sortedLevels.all { it in 0..22 }) { "请选择有效下载层级" }
        val mercatorPolygons = polygons.map { polygonRings ->
            toPolygon(polygonRings.map { ring -> ring.map(::toMercator) })
        }
        // An insertion-ordered set, so a tile covered by several polygons is stored and counted
        // once.
        val output = linkedSetOf<OfflineAreaTile>()

        for (level in sortedLevels) {
            // At level 2 there are 4 tiles per axis and indices run from 0 to 3.
            val tileCount = 1 shl level
            val scale = tileCount.toDouble()
            val maxIndex = tileCount - 1
            for (polygon in mercatorPolygons) {
                checkCancelled()
                val envelope = polygon.envelopeInternal
                val prepared = PreparedGeometryFactory.prepare(polygon)
                // Projected coordinates lie in 0..1, so multiplying by scale gives tile units; an
                // envelope from 0.3 to 0.6 at level 2 spans columns floor(1.2)=1 to floor(2.4)=2.
                // Clamping keeps an edge value such as 1.0 inside the grid.
                val minX = floor(envelope.minX * scale).toInt().coerceAtLeast(0)
                val maxX = floor(envelope.maxX * scale).toInt().coerceAtMost(maxIndex)
                val minY = floor(envelope.minY * scale).toInt().coerceAtLeast(0)
                val maxY = floor(envelope.maxY * scale).toInt().coerceAtMost(maxIndex)
                if (minX > maxX || minY > maxY) continue
                // Reject bounding boxes far larger than the tile limit before testing each tile
                val candidateCount = (maxX - minX + 1L) * (maxY - minY + 1L)
                // With the default limit a box may hold at most 1,600,000 candidates (200,000 ×
                // 8); larger boxes fail before any intersection test.
                if (candidateCount > maxTiles.toLong() * TILE_BUDGET_FACTOR) {
                    throw IllegalArgumentException("范围或层级过大，请缩小范围或减少层级")
                }

                for (x in minX..maxX) {
                    checkCancelled()
                    for (y in minY..maxY) {
                        // The callback returns nothing, so it can stop the work only by throwing;
                        // it is also polled every 256 rows of a tall column.
                        if ((y - minY) % 256 == 0) checkCancelled()
                        val tileArea = rectangle(
                            west = x / scale,
                            south = y / scale,
                            east = (x + 1) / scale,
                            north = (y + 1) / scale
                        )
                        // A tile counts when it touches the polygon at all, including along a
                        // shared edge.
                        if (prepared.intersects(toPolygon(listOf(tileArea.vertices)))) {
                            output += OfflineAreaTile(x, y, level)
                            // The limit applies to the unique tiles gathered so far across all
                            // levels and polygons.
                            if (output.size > maxTiles) throw IllegalArgumentException("瓦片数量超过单次限制，请分区下载")
                        }
                    }
                }
            }
        }
        checkCancelled()
        // Sorted by zoom, then x, then y, regardless of insertion order.
        return output.sortedWith(compareBy(OfflineAreaTile::zoom, OfflineAreaTile::x, OfflineAreaTile::y))
    }

    /**
     * Order is west, south, east, north in degrees; null only when there are no points.
     */
    val bounds: List<Double>?
        get() {
            val points = polygons.flatten().flatten()
            if (points.isEmpty()) return null
            return listOf(
                points.minOf { it.longitude },
                points.minOf { it.latitude },
                points.maxOf { it.longitude },
                points.maxOf { it.latitude }
            )
        }

    val isRectangle: Boolean
        get() {
            // A rectangle is only a single four-point ring without holes or extra polygons.
            if (vertices.size != 4 || holes.isNotEmpty() || additionalPolygons.isNotEmpty()) return false
            val bounds = bounds ?: return false
            if (bounds[0] >= bounds[2] || bounds[1] >= bounds[3]) return false
            val rectangle = rectangle(bounds[0], bounds[1], bounds[2], bounds[3])
            // Each bounding-box corner must be a vertex, and each consecutive pair, wrapping from
            // last to first, must share a longitude or latitude, so corners listed diagonally
            // fail.
            if (rectangle.vertices.any { it !in vertices }) return false
            return vertices.indices.all { index ->
                val current = vertices[index]
                val next = vertices[(index + 1) % vertices.size]
                current.longitude == next.longitude || current.latitude == next.latitude
            }
        }

    companion object {
        private const val TILE_BUDGET_FACTOR = 8
        private val geometryFactory = GeometryFactory()

        /**
         * Builds a counter-clockwise ring starting at the south-west corner.
         */
        fun rectangle(west: Double, south: Double, east: Double, north: Double) = OfflineAreaGeometry(
            listOf(
                OfflineAreaPoint(west, south),
                OfflineAreaPoint(east, south),
                OfflineAreaPoint(east, north),
                OfflineAreaPoint(west, north)
            )
        )

        // Web Mercator projection normalised to the 0..1 range
        private fun toMercator(point: OfflineAreaPoint): OfflineAreaPoint {
            // Longitude -180 gives x 0 and 180 gives 1; latitude 0 gives y 0.5, and northern
            // latitudes give smaller y, so row 0 lies at the northern edge.
            val latRad = point.latitude * PI / 180.0
            return OfflineAreaPoint(
                (point.longitude + 180.0) / 360.0,
                (1.0 - ln(tan(latRad) + 1.0 / cos(latRad)) / PI) / 2.0
            )
        }

        private fun toPolygon(polygonRings: List<List<OfflineAreaPoint>>): Polygon {
            val jtsRings = polygonRings.map { ring ->
                val closed = ring + ring.first()
                geometryFactory.createLinearRing(closed.map { Coordinate(it.longitude, it.latitude) }.toTypedArray())
            }
            return geometryFactory.createPolygon(jtsRings.first(), jtsRings.drop(1).toTypedArray())
        }

        /**
         * Maps JTS validation error codes to user messages; any unlisted code gets a generic
         * message.
         */
        private fun errorMessage(errorType: Int): String = when (errorType) {
            TopologyValidationError.SELF_INTERSECTION,
            TopologyValidationError.RING_SELF_INTERSECTION -> "范围边界不能自相交"

            TopologyValidationError.DISCONNECTED_INTERIOR -> "区域孔洞不能穿过或接触外边界"
            TopologyValidationError.TOO_FEW_POINTS -> "请至少选择三个范围点"
            TopologyValidationError.INVALID_COORDINATE -> "范围超出地图可下载区域"
            TopologyValidationError.HOLE_OUTSIDE_SHELL -> "区域孔洞超出外边界"
            TopologyValidationError.NESTED_HOLES,
            TopologyValidationError.DUPLICATE_RINGS -> "区域孔洞不能相交或重叠"

            else -> "范围边界无效"
        }
    }
}
