package com.brivelin.v3.detail.track3d

import earth.worldwind.geom.BoundingBox
import earth.worldwind.geom.Frustum
import earth.worldwind.geom.Vec3

import java.util.BitSet

internal object ReplayVisibleTerrain {
    /**
     * Returns whether the triangle (a, b, c) faces the eye point. A non-finite result counts as
     * facing, so nothing is culled on it.
     */
    fun isFrontFacing(points: FloatArray, a: Int, b: Int, c: Int, eye: Vec3): Boolean {
        // Each point takes three floats, x, y, z, so point i starts at index i * 3.
        val ax = points[a * 3].toDouble()
        val ay = points[a * 3 + 1].toDouble()
        val az = points[a * 3 + 2].toDouble()
        val ux = points[b * 3] - ax
        val uy = points[b * 3 + 1] - ay
        val uz = points[b * 3 + 2] - az
        val vx = points[c * 3] - ax
        val vy = points[c * 3 + 1] - ay
        val vz = points[c * 3 + 2] - az
        val normalX = uy * vz - uz * vy
        val normalY = uz * vx - ux * vz
        val normalZ = ux * vy - uy * vx
        // This is the dot product of the normal (b - a) x (c - a) with (eye - a).
        val towardViewer =
            normalX * (eye.x - ax) +
                normalY * (eye.y - ay) +
                normalZ * (eye.z - az)
        // Zero counts as facing, so edge-on triangles are kept.
        return !towardViewer.isFinite() || towardViewer >= 0.0
    }

    /**
     * Walks every quad of the (columns + 2) x (rows + 2) point grid and, when one of its two
     * triangles faces the camera, it is not occluded and its bounds intersect the frustum, marks
     * the draw cells it touches in the columns x rows grid.
     */
    fun computeVisibleCells(
        points: FloatArray,
        columns: Int,
        rows: Int,
        origin: Vec3,
        frustum: Frustum,
        cameraPoint: Vec3,
        occlusion: ReplayGlobeOcclusion? = null
    ): BitSet {
        // For columns = rows = 2, the grid is 4 x 4 points, which is 48 floats.
        require(columns >= 2 && rows >= 2 && points.size == (columns + 2) * (rows + 2) * 3)
        val boundingBox = BoundingBox()
        val quad = FloatArray(12)
        val result = BitSet(columns * rows)
        val outline = Vec3(cameraPoint).subtract(origin)

        // Both loops are inclusive: for columns = 2, col runs 0..2, giving 3 quads across 4 point
        // columns.
        for (row in 0..rows) {
            for (col in 0..columns) {
                // Corners are top-left, top-right, bottom-left, bottom-right, so quad slots 0–3;
                // triangles (2,0,3) and (3,0,1) split the quad.
                val corners = intArrayOf(
                    row * (columns + 2) + col,
                    row * (columns + 2) + col + 1,
                    (row + 1) * (columns + 2) + col,
                    (row + 1) * (columns + 2) + col + 1
                )
                for (i in corners.indices) {
                    val src = corners[i] * 3
                    points.copyInto(quad, i * 3, src, src + 3)
                }
                // A quad stays if either half faces the eye, so partly turned-away quads still
                // mark cells.
                val facingViewer =
                    isFrontFacing(quad, 2, 0, 3, outline) ||
                        isFrontFacing(quad, 3, 0, 1, outline)
                // With no occlusion given, only facing and frustum tests apply.
                if (facingViewer && occlusion?.isBoundsOccluded(quad, origin) != true) {
                    val box = boundingBox
                        .setToPoints(quad, 12, 3)
                        .translate(origin.x, origin.y, origin.z)
                    if (box.intersectsFrustum(frustum)) {
                        // Point row/column n borders draw cells n - 1 and n, clamped to the grid.
                        for (drawRow in row..row + 1) {
                            for (drawCol in col..col + 1) {
                                // Row-major index. With rows = 2, quad row 0 marks only draw row
                                // 0, and quad row 2 marks only draw row 1.
                                result.set(
                                    (drawRow - 1).coerceIn(0, rows - 1) * columns +
                                        (drawCol - 1).coerceIn(0, columns - 1)
                                )
                            }
                        }
                    }
                }
            }
        }
        return result
    }
}
