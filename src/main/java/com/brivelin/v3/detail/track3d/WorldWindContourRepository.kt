package com.brivelin.v3.detail.track3d

import android.content.Context
import com.brivelin.v2.biz.offline.ContourOfflineHelper.ContourDrawLine
import com.brivelin.v2.biz.offline.ContourOfflineHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Contour lines around a replay viewport, from the contour data of a downloaded offline area that
 * covers it (none when no such area exists). The replay globe is WGS-84, so no GCJ shift.
 */
class WorldWindContourRepository(context: Context) {

    suspend fun loadContours(viewport: NativeContourViewport): List<ContourDrawLine> = withContext(Dispatchers.IO) {
        val bundleId = ContourOfflineHelper.resolveBundleIdForMapCenter(viewport.latitude, viewport.longitude, null)
            ?: return@withContext emptyList()
        val contourDir = ContourOfflineHelper.bundleContourDir(bundleId)
        val maxTileZoom = ContourOfflineHelper.detectMaxTileZoom(contourDir)
        ContourOfflineHelper.loadContourLinesForViewport(
            contourDir = contourDir,
            centerLat = viewport.latitude,
            centerLng = viewport.longitude,
            zoom = ContourOfflineHelper.resolveTileZoom(viewport.zoom, maxTileZoom),
            coverZoom = viewport.zoom,
            maxTileZoom = maxTileZoom,
            convertToGcj = false
        )
    }
}
