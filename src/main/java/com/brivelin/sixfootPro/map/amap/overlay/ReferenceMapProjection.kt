/*
 * Fits a perspective (homography) mapping from four world points to four screen points, then
 * applies it to further points. fit solves for eight coefficients, or returns null for a
 * degenerate system. project uses the same origin, the first world point, as the fit.
 */
package com.brivelin.sixfootPro.map.amap.overlay

import kotlin.math.abs

/**
 * 参考地图投影映射
 */
class ReferenceMapProjection private constructor(
    private val homography: DoubleArray,
    private val origin: MapXY
) {
    fun project(point: MapXY): MapXY {
        val x = point.x - origin.x
        val y = point.y - origin.y
        // The ninth coefficient is fixed at 1, so this is the perspective term; when homography[6]
        // and [7] are both zero, the mapping is affine.
        val denominator = homography[6] * x + homography[7] * y + 1.0
        val projectedX = (homography[0] * x + homography[1] * y + homography[2]) / denominator
        val projectedY = (homography[3] * x + homography[4] * y + homography[5]) / denominator
        return MapXY(projectedX, projectedY)
    }

    companion object {
        /**
         * Each point pair gives two rows. For example, unit-square corners mapped to their doubles
         * solve to 2,0,0,0,2,0,0,0, so (1,1) projects to (2,2).
         */
        fun fit(world: List<MapXY>, screen: List<MapXY>): ReferenceMapProjection? {
            require(world.size == 4 && screen.size == 4)
            val origin = world.first()
            val matrix = Array(8) { DoubleArray(9) }
            for (index in 0 until 4) {
                val x = world[index].x - origin.x
                val y = world[index].y - origin.y
                val targetX = screen[index].x
                val targetY = screen[index].y
                matrix[index * 2] = doubleArrayOf(
                    x, y, 1.0, 0.0, 0.0, 0.0, -targetX * x, -targetX * y, targetX
                )
                matrix[index * 2 + 1] = doubleArrayOf(
                    0.0, 0.0, 0.0, x, y, 1.0, -targetY * x, -targetY * y, targetY
                )
            }

            // Gauss-Jordan elimination with partial pivoting; a near-zero pivot means there is no
            // unique solution.
            for (column in 0 until 8) {
                var pivot = column
                for (row in column + 1 until 8) {
                    if (abs(matrix[row][column]) > abs(matrix[pivot][column])) {
                        pivot = row
                    }
                }
                if (abs(matrix[pivot][column]) < 1.0E-16) return null
                matrix[column] = matrix[pivot].also { matrix[pivot] = matrix[column] }
                val divisor = matrix[column][column]
                for (current in column..8) {
                    matrix[column][current] /= divisor
                }
                for (row in 0 until 8) {
                    if (row == column) continue
                    val factor = matrix[row][column]
                    for (current in column..8) {
                        matrix[row][current] -= factor * matrix[column][current]
                    }
                }
            }
            // After elimination, column 8 holds the solved coefficients in order.
            return ReferenceMapProjection(DoubleArray(8) { matrix[it][8] }, origin)
        }
    }
}
