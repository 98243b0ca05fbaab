/*
 * Serves NASADEM heights from a WMS elevation service, translating display coordinates to WGS84
 * through the coordinate mapper before every lookup. Height-grid requests also feed a
 * FrameElevationReadiness tracker with one valid-or-invalid flag per grid cell. isReady,
 * isFinished and getSamples report that tracker back to the caller. start, stop and reset drive
 * the tracker's lifecycle, and setSamples prefetches tiles for route points at one fixed matrix
 * level. A generation counter makes tile fetches started before nextGeneration unable to fill or
 * fail cache entries when they complete late.
 */
package com.brivelin.v3.detail.track3d

import android.os.SystemClock
import earth.worldwind.geom.Angle
import earth.worldwind.geom.Sector
import earth.worldwind.geom.TileMatrix
import earth.worldwind.globe.elevation.coverage.AbstractTiledElevationCoverage
import earth.worldwind.ogc.WmsElevationCoverage
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.math.floor
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive

class RouteElevationCoverage(
    private val coordinateMapper: RouteElevationCoordinateMapper,
) : WmsElevationCoverage(
    "https://wms.worldwind.earth/elev",
    "NASADEM",
    "application/bil16",
    Sector().setFullSphere(),
    Angle.fromSeconds(1.0),
    null,
), FrameTrackedElevationCoverage {
    private val readiness = FrameElevationReadiness()

    /**
     * Read when a fetch starts and compared after decoding; only nextGeneration changes it.
     */
    private var generation = 0

    init {
        displayName = "NASADEM"
        maxConcurrentRetrievals = 4
        cacheCapacity = CACHE_SIZE_BYTES
    }

    @Suppress("CognitiveComplexMethod")
    override suspend fun retrieveTileArray(key: Long, matrix: TileMatrix, tileX: Int, tileY: Int) {
        // Captured before the suspending download, so a nextGeneration call made while waiting can
        // be detected afterwards.
        val requestGeneration = generation
        SystemClock.elapsedRealtime()
        try {
            val imageData = elevationSourceFactory.createElevationSource(matrix, tileX, tileY)
            val tileArray = elevationDecoder.decodeElevation(imageData)
            // Stops here if the coroutine was cancelled during download or decoding, before
            // anything touches the cache.
            coroutineContext.ensureActive()
            if (requestGeneration != generation) {
                return
            }

            if (tileArray != null) {
                retrievalSucceeded(key, tileArray)
            } else {
                retrievalFailed(key)
            }
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (exception: Exception) {
            // A failure from an older generation is dropped so it cannot mark the tile failed for
            // the current one.
            if (requestGeneration == generation) {
                retrievalFailed(key)
            }
        }
    }

    override fun isReady(): Boolean =
        readiness.complete

    override fun start() {
        readiness.clear()
    }

    override fun stop() {
        readiness.reset()
    }

    override fun reset() {
        readiness.finishCollecting()
    }

    override fun setSamples(displayCoordinates: List<Pair<Double, Double>>) {
        if (displayCoordinates.isEmpty()) {
            return
        }

        // Uses the matrix two levels below the last entry, or the first entry when there are fewer
        // than three. For example, with 10 entries index 7 is chosen.
        val matrix = tileMatrixSet.entries.elementAt((tileMatrixSet.entries.lastIndex - 2).coerceAtLeast(0))
        isRetrievalEnabled = true
        displayCoordinates.forEach { (displayLatitude, displayLongitude) ->
            val (latitude, longitude) = coordinateMapper.toWgs84(displayLatitude, displayLongitude)
            val gridCellWidth = matrix.sector.deltaLongitude.inDegrees / matrix.matrixWidth
            val gridCellHeight = matrix.sector.deltaLatitude.inDegrees / matrix.matrixHeight
            // The column counts from the west edge and the row from the north edge. Both are
            // clamped, so points on or past the matrix edge still map to an existing tile.
            val x = floor((longitude - matrix.sector.minLongitude.inDegrees) / gridCellWidth).toInt()
                .coerceIn(0, matrix.matrixWidth - 1)
            val y = floor((matrix.sector.maxLatitude.inDegrees - latitude) / gridCellHeight).toInt()
                .coerceIn(0, matrix.matrixHeight - 1)
            // The row index is passed before the column index.
            fetchTileArray(matrix, y, x)
        }
    }

    override fun getSamples(): FrameElevationSamples =
        readiness.snapshot()

    override fun isFinished(): Boolean =
        readiness.reliable

    override fun doGetElevation(latitude: Angle, longitude: Angle, strict: Boolean): Float? {
        // 先把显示坐标转换为高程源坐标再查询。
        val coordinate = coordinateMapper.toWgs84(latitude.inDegrees, longitude.inDegrees)
        return super.doGetElevation(
            Angle.fromDegrees(coordinate.first),
            Angle.fromDegrees(coordinate.second),
            strict,
        )
    }

    override fun doGetHeightGrid(
        gridSector: Sector,
        gridWidth: Int,
        gridHeight: Int,
        result: FloatArray,
    ) {
        // The readiness probe below and the final base call both work on this converted sector,
        // not the display sector.
        val terrainSector = coordinateMapper.convertSector(gridSector)
        if (tileMatrixSet.sector.intersects(terrainSector)) {
            val gridResolution = terrainSector.deltaLatitude / gridHeight
            // Picks the matrix whose resolution is nearest to the latitude span covered by one
            // grid row.
            val matrix = tileMatrixSet.entries.elementAt(tileMatrixSet.indexOfMatrixNearest(gridResolution))
            isRetrievalEnabled = true

            val tileBlock = AbstractTiledElevationCoverage.TileBlock()
            val hasCoverage = assembleTileBlock(
                terrainSector,
                gridWidth,
                gridHeight,
                matrix,
                tileBlock,
            )
            val totalCells = gridWidth * gridHeight
            // Cells start as NaN, so cells that no tile covers count as not ready.
            val rawElevations = FloatArray(totalCells) { Float.NaN }
            if (hasCoverage) {
                readHeightGrid(terrainSector, gridWidth, gridHeight, tileBlock, rawElevations)
            }

            // Each cell adds one sample to readiness, true only for a finite elevation. A 10x10
            // grid therefore adds 100 samples per call.
            rawElevations.forEach { elevation ->
                readiness.addFrame(
                    !elevation.isInfinite() && !elevation.isNaN(),
                )
            }
        }
        // The base lookup runs even when the converted sector misses the tile matrix set.
        super.doGetHeightGrid(terrainSector, gridWidth, gridHeight, result)
    }

    override fun doGetHeightLimits(sector: Sector, result: FloatArray) {
        super.doGetHeightLimits(coordinateMapper.convertSector(sector), result)
    }

    /** 清空缓存，取消关联的请求协程并关闭解码器。 */
    fun dispose() {
        clear()
        // Cancels the job of the coverage's main scope so that in-flight retrievals stop.
        mainScope.coroutineContext[Job]?.cancel()
        elevationDecoder.close()
    }

    /**
     * Counts retrievals currently in flight, not completed samples.
     */
    fun frameSampleCount(): Int =
        currentRetrievals.size

    /** 递增代数，使旧请求完成后不再写入缓存，随后清空缓存并重新采集当前帧样本。 */
    fun nextGeneration() {
        generation += 1
        clear()
        start()
    }

    fun flushFrameCache() {
        // Empties the absent-resource list so that tiles recorded there can be requested again.
        absentResourceList.clear()
    }

    private companion object {
        @Suppress("MagicNumber")
        const val CACHE_SIZE_BYTES = 24L * 1024L * 1024L
    }
}
