/*
 * Estimates offline areas in two ways: estimateArea passes a valid geometry's bounds to the
 * injected contour function, while estimateTiles checks its inputs, reprojects each ring point,
 * rebuilds the geometry and counts covered tiles on the default dispatcher.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.brivelin.core.network.NetworkError
import com.brivelin.core.network.NetworkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * 离线管理器估算层：等高线范围估算与瓦片覆盖估算。
 */
class OfflineAreaEstimateRepository(
    private val contour: suspend (List<Double>) -> NetworkResult<Double>,
) {
    /** 通过等高线估算器估算区域；几何无效或无边界时不调用估算器。 */
    suspend fun estimateArea(geometry: OfflineAreaGeometry): NetworkResult<Double> {
        val bounds = geometry.bounds
        // A null result from validate() counts as valid; null bounds also produce the Parse
        // failure without calling contour.
        return if (geometry.validate() == null && bounds != null) {
            contour(bounds)
        } else {
            NetworkResult.Failure(NetworkError.Parse("等高线估算范围无效"))
        }
    }

    /** 在后台线程估算覆盖瓦片数量与大致字节数。 */
    suspend fun estimateTiles(
        geometry: OfflineAreaGeometry,
        mapSource: OfflineAreaMapSource,
        zoomLevels: List<Int>,
        transform: (OfflineAreaPoint) -> OfflineAreaPoint,
    ): OfflineAreaTileEstimate = withContext(Dispatchers.Default) {
        // A failing check throws IllegalArgumentException rather than returning an estimate.
        require(
            mapSource.downloadAllowed && zoomLevels.isNotEmpty() &&
                zoomLevels.all { it in mapSource.minimumZoom..mapSource.maximumZoom }
        )
        require(geometry.validate() == null)
        val polygons = geometry.polygons.map { polygon ->
            polygon.map { ring -> ring.map(transform) }
        }
        val outer = polygons.first()
        // The first transformed polygon's first ring becomes the outer boundary and its later
        // rings become holes; the remaining polygons stay additional.
        val offline = OfflineAreaGeometry(
            vertices = outer.first(),
            holes = outer.drop(1),
            additionalPolygons = polygons.drop(1),
        )
        val context = currentCoroutineContext()
        // ensureActive throws once the coroutine is cancelled, which stops tile listing partway.
        // For example, 100 tiles give 512,000 bytes.
        val tileCount = offline.listTiles(zoomLevels) { context.ensureActive() }.size
        // 按每块瓦片约 5 KB 估算
        OfflineAreaTileEstimate(tileCount, tileCount.toLong() * 5 * 1024)
    }
}
