/*
 * Maps normalized track points onto a target canvas with cover scaling: the source is scaled to
 * fill both dimensions and centred, cropping any overflow. Invalid input yields an empty list.
 */
package com.brivelin.v3.share.track

internal object SharePosterMapProjection {
    fun scaleToCover(
        points: List<Pair<Float, Float>>,
        sourceWidth: Int,
        sourceHeight: Int,
        targetWidth: Float,
        targetHeight: Float,
    ): List<Pair<Float, Float>> {
        if (sourceWidth <= 1 || sourceHeight <= 1) return emptyList()
        if (!targetWidth.isFinite() || !targetHeight.isFinite() || targetWidth <= 1f || targetHeight <= 1f) return emptyList()
        if (points.size < 2 || points.any { point ->
                !point.first.isFinite() || !point.second.isFinite()
            }
        ) {
            return emptyList()
        }
        // Example: a 100×200 source into 300×300 gives scale 3, a 300×600 scaled size and insetY
        // −150, so point (0.5, 0.5) lands at (150, 150).
        val scale = maxOf(targetWidth / sourceWidth.toFloat(), targetHeight / sourceHeight.toFloat())
        val scaledWidth = sourceWidth * scale
        val scaledHeight = sourceHeight * scale
        val insetX = (targetWidth - scaledWidth) / 2f
        val insetY = (targetHeight - scaledHeight) / 2f
        return points.map { (x, y) ->
            insetX + x * scaledWidth to insetY + y * scaledHeight
        }
    }
}
