// Stand-in for WorldWind Kotlin's earth.worldwind.geom.TileMatrix and TileMatrixSet (not served
// here): a pyramid of tile grids over a sector, each level twice as fine as the one before.
package earth.worldwind.geom

open class TileMatrix(
    val sector: Sector,
    val ordinal: Int,
    val matrixWidth: Int,
    val matrixHeight: Int,
    val tileWidth: Int,
    val tileHeight: Int
) {
    /** Degrees per pixel along latitude. */
    val degreesPerPixel get() = sector.deltaLatitude.inDegrees / (matrixHeight * tileHeight)
}

open class TileMatrixSet(val sector: Sector, val entries: List<TileMatrix>) {
    /** Index of the level whose pixel size is nearest to the given resolution. */
    fun indexOfMatrixNearest(resolution: Angle): Int {
        var best = 0
        var bestDiff = Double.POSITIVE_INFINITY
        entries.forEachIndexed { index, matrix ->
            val diff = kotlin.math.abs(matrix.degreesPerPixel - resolution.inDegrees)
            if (diff < bestDiff) {
                bestDiff = diff
                best = index
            }
        }
        return best
    }

    companion object {
        /** Levels from a matrixWidth x matrixHeight grid until a pixel is no larger than resolution. */
        fun fromTilePyramid(
            sector: Sector, matrixWidth: Int, matrixHeight: Int, tileWidth: Int, tileHeight: Int, resolution: Angle
        ): TileMatrixSet {
            val entries = mutableListOf<TileMatrix>()
            var w = matrixWidth
            var h = matrixHeight
            var ordinal = 0
            do {
                val matrix = TileMatrix(sector, ordinal++, w, h, tileWidth, tileHeight)
                entries += matrix
                w *= 2
                h *= 2
            } while (matrix.degreesPerPixel > resolution.inDegrees && ordinal < 32)
            return TileMatrixSet(sector, entries)
        }
    }
}
