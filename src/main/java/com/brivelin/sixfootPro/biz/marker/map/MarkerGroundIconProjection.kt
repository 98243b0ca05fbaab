/*
 * Converts desired screen corners into pixel positions inside an icon image drawn on a four-corner
 * ground quad. The ground quad is normalized and rejected unless strictly convex. A homography
 * taking the unit square onto the quad is built, and its inverse, scaled by the image size, is
 * applied to each desired corner. Any malformed, degenerate or non-finite step returns null rather
 * than a partial list.
 */
package com.brivelin.sixfootPro.biz.marker.map

import kotlin.math.abs
import kotlin.math.max

object MarkerGroundIconProjection {
    fun mapCorners(
        groundScreenCorners: List<GroundIconPoint>,
        desiredScreenCorners: List<GroundIconPoint>,
        width: Int,
        height: Int,
    ): List<GroundIconPoint>? {
        if (width <= 0 || height <= 0 || groundScreenCorners.size != 4 || desiredScreenCorners.size != 4) return null
        if ((groundScreenCorners + desiredScreenCorners).any { !it.x.isFinite() || !it.y.isFinite() }) return null
        // Shifting by the first corner and dividing by the largest magnitude keeps source values
        // within [-1, 1], so the fixed 1e-10 tolerances hold at any screen size; corners all on
        // one point give scale 0 and null.
        val origin = groundScreenCorners[0]
        val ground = groundScreenCorners.map {
            GroundIconPoint(it.x - origin.x, it.y - origin.y)
        }
        val scale = ground.maxOf { max(abs(it.x), abs(it.y)) }.takeIf { it > 0.0 && it.isFinite() } ?: return null
        val sourceCorners = ground.map { GroundIconPoint(it.x / scale, it.y / scale) }
        // The quad must be strictly convex: every turn has the same sign and none is degenerate.
        val cross = sourceCorners.indices.map { index ->
            val first = sourceCorners[index]
            val second = sourceCorners[(index + 1) % 4]
            val third = sourceCorners[(index + 2) % 4]
            (second.x - first.x) * (third.y - second.y) -
                ((second.y - first.y) * (third.x - second.x))
        }
        if (cross.any { abs(it) < 1e-10 }) return null
        if (!cross.all { it > 0.0 } && !cross.all { it < 0.0 }) return null

        // Square-to-quad homography coefficients; the inverse maps screen points back to the unit square.
        val x0 = sourceCorners[0].x
        val x1 = sourceCorners[1].x
        val x2 = sourceCorners[2].x
        val x3 = sourceCorners[3].x
        val y0 = sourceCorners[0].y
        val y1 = sourceCorners[1].y
        val y2 = sourceCorners[2].y
        val y3 = sourceCorners[3].y
        val dx1 = x1 - x2
        val dx2 = x3 - x2
        val dy1 = y1 - y2
        val dy2 = y3 - y2
        val sx = x0 - x1 + x2 - x3
        val sy = y0 - y1 + y2 - y3
        val denominator = dx1 * dy2 - dx2 * dy1
        if (abs(denominator) < 1e-10) return null
        // Unit-square corners (0,0), (1,0), (1,1), (0,1) map to source corners 0 to 3 in order; g
        // and h are the perspective terms, both zero for a parallelogram.
        val g = (sx * dy2 - sy * dx2) / denominator
        val h = (dx1 * sy - dy1 * sx) / denominator
        val a = x1 - x0 + g * x1
        val b = x3 - x0 + h * x3
        val c = x0
        val d = y1 - y0 + g * y1
        val e = y3 - y0 + h * y3
        val f = y0
        // Adjugate of the forward matrix, used as its inverse up to scale.
        val projectiveMatrix = doubleArrayOf(
            e - f * h, c * h - b, b * f - c * e,
            f * g - d, a - c * g, c * d - a * f,
            d * h - e * g, g * b - h * a, a * e - b * d,
        )
        // Example: ground (10,10), (30,10), (30,30), (10,30) normalizes to the unit square with
        // scale 20, so the matrix is the identity; desired (20,20) becomes source (0.5, 0.5) and
        // then (width/2, height/2).
        val mapped = desiredScreenCorners.map { desired ->
            val sourceX = (desired.x - origin.x) / scale
            val sourceY = (desired.y - origin.y) / scale
            val numeratorX = projectiveMatrix[0] * sourceX + projectiveMatrix[1] * sourceY + projectiveMatrix[2]
            val numeratorY = projectiveMatrix[3] * sourceX + projectiveMatrix[4] * sourceY + projectiveMatrix[5]
            val denominator = projectiveMatrix[6] * sourceX + projectiveMatrix[7] * sourceY + projectiveMatrix[8]
            // The adjugate's scale factor cancels in this division; a near-zero denominator is
            // where the inverse map goes to infinity.
            if (!denominator.isFinite() || abs(denominator) < 1e-10) return null
            val imageX = width * (numeratorX / denominator)
            val imageY = height * (numeratorY / denominator)
            if (!imageX.isFinite() || !imageY.isFinite()) return null
            GroundIconPoint(imageX, imageY)
        }
        return mapped
    }
}
