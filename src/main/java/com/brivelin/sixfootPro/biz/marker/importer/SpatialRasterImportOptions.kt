/*
 * Maps source raster bands onto red, green and blue output channels, with defaults derived from a
 * band count and validation before use.
 */
package com.brivelin.sixfootPro.biz.marker.importer

/** 用户选择的波段映射。单波段模式会把同一个源波段写入 RGB。 */
data class SpatialRasterImportOptions(
    val monochrome: Boolean = false,
    val monoBand: Int = 0,
    val redBand: Int = 0,
    val greenBand: Int = 1,
    val blueBand: Int = 2,
) {
    /**
     * Returns zero-based source indices in RGB order; for example, monochrome with monoBand 2
     * gives [2, 2, 2].
     */
    fun selectBands(bandCount: Int): List<Int> {
        val bands = if (monochrome) List(3) { monoBand } else listOf(redBand, greenBand, blueBand)
        // Throws IllegalArgumentException for counts outside 1..16 or for any index at or beyond
        // bandCount.
        require(bandCount in 1..16 && bands.all { it in 0 until bandCount }) { "波段选择无效" }
        return bands
    }

    override fun toString(): String =
        "SpatialRasterImportOptions(monochrome=$monochrome, monoBand=$monoBand, redBand=$redBand, greenBand=$greenBand, blueBand=$blueBand)"

    companion object {
        fun fromBandCount(bandCount: Int): SpatialRasterImportOptions {
            require(bandCount in 1..16)
            // Clamping to lastBand keeps the defaults valid: with 2 bands, green and blue both
            // become 1 and monochrome is on.
            val lastBand = bandCount - 1
            return SpatialRasterImportOptions(
                monochrome = bandCount < 3,
                monoBand = 0,
                redBand = 0,
                greenBand = minOf(1, lastBand),
                blueBand = minOf(2, lastBand),
            )
        }
    }
}
