/*
 * Two checks on a rendered poster map: whether sampled pixels vary enough in colour, and whether a
 * normalized point falls in the usable area.
 */
package com.brivelin.v3.share.track

internal object SharePosterMapImageQuality {
    fun hasSufficientContrast(interiorPixels: IntArray): Boolean {
        if (interiorPixels.isEmpty()) return false
        var minRed = 255
        var maxRed = 0
        var minGreen = 255
        var maxGreen = 0
        var minBlue = 255
        var maxBlue = 0
        interiorPixels.forEach { pixel ->
            val red = pixel ushr 16 and 0xff
            val green = pixel ushr 8 and 0xff
            val blue = pixel and 0xff
            minRed = minOf(minRed, red)
            maxRed = maxOf(maxRed, red)
            minGreen = minOf(minGreen, green)
            maxGreen = maxOf(maxGreen, green)
            minBlue = minOf(minBlue, blue)
            maxBlue = maxOf(maxBlue, blue)
        }
        val maxChannelRange = maxOf(maxRed - minRed, maxOf(maxGreen - minGreen, maxBlue - minBlue))
        return maxChannelRange > 16
    }

    fun isInsideUsableArea(normalizedX: Float, normalizedY: Float): Boolean {
        if (!normalizedX.isFinite() || !normalizedY.isFinite()) return false
        if (normalizedX !in 0.05f..0.95f || normalizedY !in 0.05f..0.85f) return false
        // Points in the lower-left corner, where x < 0.45 and y > 0.55, are rejected even inside
        // the outer bounds.
        val ownerLabelX = normalizedX < 0.45f
        val ownerLabelY = normalizedY > 0.55f
        return !ownerLabelX || !ownerLabelY
    }
}
