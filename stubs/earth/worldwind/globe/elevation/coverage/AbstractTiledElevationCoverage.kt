// Stand-in for WorldWind Kotlin's earth.worldwind.globe.elevation.coverage.AbstractTiledElevationCoverage
// (not served here): elevation tiles over a tile-matrix pyramid, cached by key, fetched on demand
// and sampled (nearest cell) into height grids, heights and height limits. Tiles come from an
// elevation source factory and a decoder; sources on remote servers cannot be reached from the
// stand-in, so their retrieval fails and the tile is marked absent.
package earth.worldwind.globe.elevation.coverage

import earth.worldwind.geom.Angle
import earth.worldwind.geom.Sector
import earth.worldwind.geom.TileMatrix
import earth.worldwind.geom.TileMatrixSet
import earth.worldwind.util.AbsentResourceList
import earth.worldwind.util.LruMemoryCache
import java.io.Closeable
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Where one elevation tile comes from (for a WMS service: its GetMap URL). */
class ElevationSource(val url: String)

fun interface ElevationSourceFactory {
    fun createElevationSource(tileMatrix: TileMatrix, row: Int, column: Int): ElevationSource
}

/** Turns an elevation source into the tile's heights (row-major, north row first). */
open class ElevationDecoder : Closeable {
    open suspend fun decodeElevation(source: ElevationSource): ShortArray? =
        throw IOException("elevation server not reachable: ${source.url}")

    override fun close() {}
}

abstract class AbstractTiledElevationCoverage(
    var tileMatrixSet: TileMatrixSet,
    var elevationSourceFactory: ElevationSourceFactory
) {
    class TileBlock {
        val arrays = mutableMapOf<Long, ShortArray>()
        var tileMatrix: TileMatrix? = null
    }

    var displayName: String? = null
    var isEnabled = true
    var maxConcurrentRetrievals = 8
    var cacheCapacity = 8L * 1024 * 1024
        set(value) {
            field = value
            tileCache = LruMemoryCache(value)
        }
    /** When false, missing tiles are not fetched. */
    protected var isRetrievalEnabled = false
    protected var tileCache = LruMemoryCache<Long, ShortArray>(cacheCapacity)
    val mainScope: CoroutineScope = MainScope()
    val elevationDecoder = ElevationDecoder()
    protected val absentResourceList = AbsentResourceList<Long>(3, 5_000L)
    protected val currentRetrievals = mutableSetOf<Long>()

    protected fun tileKey(tileMatrix: TileMatrix, row: Int, column: Int) =
        (tileMatrix.ordinal.toLong() shl 52) or (row.toLong() shl 26) or column.toLong()

    /** The cached tile, or null after starting its retrieval (when allowed). */
    protected fun fetchTileArray(tileMatrix: TileMatrix, row: Int, column: Int): ShortArray? {
        val key = tileKey(tileMatrix, row, column)
        tileCache[key]?.let { return it }
        if (isRetrievalEnabled && key !in currentRetrievals && !absentResourceList.isResourceAbsent(key) &&
            currentRetrievals.size < maxConcurrentRetrievals
        ) {
            currentRetrievals += key
            mainScope.launch {
                try {
                    withContext(Dispatchers.IO) { retrieveTileArray(key, tileMatrix, row, column) }
                } finally {
                    currentRetrievals -= key
                }
            }
        }
        return null
    }

    protected open suspend fun retrieveTileArray(key: Long, tileMatrix: TileMatrix, row: Int, column: Int) {
        try {
            val array = elevationDecoder.decodeElevation(elevationSourceFactory.createElevationSource(tileMatrix, row, column))
            if (array != null) retrievalSucceeded(key, array) else retrievalFailed(key)
        } catch (e: IOException) {
            retrievalFailed(key)
        }
    }

    protected fun retrievalSucceeded(key: Long, value: ShortArray) {
        tileCache.put(key, value, value.size * 2L)
        absentResourceList.unmarkResourceAbsent(key)
    }

    protected fun retrievalFailed(key: Long) {
        absentResourceList.markResourceAbsent(key)
    }

    open fun clear() {
        tileCache.clear()
        absentResourceList.clear()
    }

    private fun cellOf(tileMatrix: TileMatrix, latitude: Double, longitude: Double): IntArray? {
        val sector = tileMatrix.sector
        if (latitude < sector.minLatitude.inDegrees || latitude > sector.maxLatitude.inDegrees ||
            longitude < sector.minLongitude.inDegrees || longitude > sector.maxLongitude.inDegrees
        ) return null
        val tileDeltaLat = sector.deltaLatitude.inDegrees / tileMatrix.matrixHeight
        val tileDeltaLon = sector.deltaLongitude.inDegrees / tileMatrix.matrixWidth
        val row = ((sector.maxLatitude.inDegrees - latitude) / tileDeltaLat).toInt().coerceIn(0, tileMatrix.matrixHeight - 1)
        val col = ((longitude - sector.minLongitude.inDegrees) / tileDeltaLon).toInt().coerceIn(0, tileMatrix.matrixWidth - 1)
        val tileTop = sector.maxLatitude.inDegrees - row * tileDeltaLat
        val tileLeft = sector.minLongitude.inDegrees + col * tileDeltaLon
        val i = ((tileTop - latitude) / tileDeltaLat * tileMatrix.tileHeight).toInt().coerceIn(0, tileMatrix.tileHeight - 1)
        val j = ((longitude - tileLeft) / tileDeltaLon * tileMatrix.tileWidth).toInt().coerceIn(0, tileMatrix.tileWidth - 1)
        return intArrayOf(row, col, i, j)
    }

    /** Fetches the tiles the grid's points fall in; true when at least one is at hand. */
    protected fun assembleTileBlock(
        gridSector: Sector, gridWidth: Int, gridHeight: Int, tileMatrix: TileMatrix, tileBlock: TileBlock
    ): Boolean {
        tileBlock.tileMatrix = tileMatrix
        forEachGridPoint(gridSector, gridWidth, gridHeight) { _, lat, lon ->
            val cell = cellOf(tileMatrix, lat, lon) ?: return@forEachGridPoint
            val key = tileKey(tileMatrix, cell[0], cell[1])
            if (key !in tileBlock.arrays) fetchTileArray(tileMatrix, cell[0], cell[1])?.let { tileBlock.arrays[key] = it }
        }
        return tileBlock.arrays.isNotEmpty()
    }

    /** Writes the nearest height of the block's tiles into each grid cell they cover. */
    protected fun readHeightGrid(
        gridSector: Sector, gridWidth: Int, gridHeight: Int, tileBlock: TileBlock, result: FloatArray
    ) {
        val tileMatrix = tileBlock.tileMatrix ?: return
        forEachGridPoint(gridSector, gridWidth, gridHeight) { index, lat, lon ->
            val cell = cellOf(tileMatrix, lat, lon) ?: return@forEachGridPoint
            val array = tileBlock.arrays[tileKey(tileMatrix, cell[0], cell[1])] ?: return@forEachGridPoint
            result[index] = array[cell[2] * tileMatrix.tileWidth + cell[3]].toFloat()
        }
    }

    private inline fun forEachGridPoint(
        sector: Sector, width: Int, height: Int, action: (Int, Double, Double) -> Unit
    ) {
        val dLat = sector.deltaLatitude.inDegrees / (height - 1).coerceAtLeast(1)
        val dLon = sector.deltaLongitude.inDegrees / (width - 1).coerceAtLeast(1)
        var index = 0
        for (row in 0 until height) for (col in 0 until width) {
            action(index++, sector.minLatitude.inDegrees + row * dLat, sector.minLongitude.inDegrees + col * dLon)
        }
    }

    protected open fun doGetHeightGrid(gridSector: Sector, gridWidth: Int, gridHeight: Int, result: FloatArray) {
        if (!tileMatrixSet.sector.intersects(gridSector)) return
        val tileMatrix = tileMatrixSet.entries[tileMatrixSet.indexOfMatrixNearest(gridSector.deltaLatitude / gridHeight)]
        val tileBlock = TileBlock()
        if (assembleTileBlock(gridSector, gridWidth, gridHeight, tileMatrix, tileBlock)) {
            readHeightGrid(gridSector, gridWidth, gridHeight, tileBlock, result)
        }
    }

    /** Lowers result[0] / raises result[1] to the heights cached for tiles over the sector. */
    protected open fun doGetHeightLimits(sector: Sector, result: FloatArray) {
        val grid = FloatArray(9) { Float.NaN }
        doGetHeightGrid(sector, 3, 3, grid)
        grid.filter { !it.isNaN() }.forEach { h ->
            if (h < result[0]) result[0] = h
            if (h > result[1]) result[1] = h
        }
    }

    /** The cached height at a point from the finest level that has it, or null. */
    protected open fun doGetElevation(latitude: Angle, longitude: Angle, retrieve: Boolean): Float? {
        for (tileMatrix in tileMatrixSet.entries.asReversed()) {
            val cell = cellOf(tileMatrix, latitude.inDegrees, longitude.inDegrees) ?: continue
            val array = (if (retrieve) fetchTileArray(tileMatrix, cell[0], cell[1])
                else tileCache[tileKey(tileMatrix, cell[0], cell[1])]) ?: continue
            return array[cell[2] * tileMatrix.tileWidth + cell[3]].toFloat()
        }
        return null
    }
}
