/*
 * Loads an offline area for preview, reopening each resource's bundle and turning it into tile
 * layers only when the bundle's stored plan matches the area. Resources whose bundle fails to open
 * or match are listed as unavailable rather than failing the whole load.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.google.gson.Gson
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OfflineAreaPreviewRepository(
    private val areas: OfflineAreaRepository,
    private val bundles: OfflineAreaBundleStore,
    private val validImage: (ByteArray) -> Boolean
) {
    suspend fun load(packageId: String): OfflineAreaPreviewContent = withContext(Dispatchers.IO) {
        val area = areas.refresh().firstOrNull { it.id == packageId }
            ?: throw IllegalArgumentException("离线区域已被删除，请返回列表")
        val tiles = mutableListOf<OfflineAreaPreviewTileLayer>()
        val unavailable = mutableListOf<String>()
        // Hex SHA-256 of the geometry's JSON, checked against each bundle plan.
        val hash = MessageDigest.getInstance("SHA-256").digest(
            Gson().toJson(area.geometry).toByteArray()
        ).joinToString("") { "%02x".format(it) }
        for (resource in area.resources) {
            // Contour and legacy-component resources get no layers and are not marked unavailable
            // either.
            if (resource.resourceKind == OfflineAreaResourceKind.CONTOUR || resource.isLegacyComponentEnabled) continue
            try {
                val session = bundles.openDownloadSession(resource.bundleIdentifier)
                // The plan must match resource, source, geometry hash and the sorted,
                // de-duplicated levels; any mismatch throws and lands in the catch below.
                require(
                    session.plan.resourceId == resource.resourceId &&
                        session.plan.sourceId == resource.mapSource.id &&
                        session.plan.geometrySha256 == hash &&
                        session.plan.levels == resource.levelList.distinct().sorted()
                )
                val size = requireNotNull(session.plan.sources).size
                require(size > 0)
                // One layer per plan source, e.g. three sources give indices 0, 1 and 2.
                repeat(size) { index ->
                    tiles.add(OfflineAreaPreviewTileLayer(resource, index, session, validImage))
                }
            } catch (cause: CancellationException) {
                throw cause
            } catch (error: Exception) {
                unavailable += resource.resourceId
            }
        }
        OfflineAreaPreviewContent(area, tiles, unavailable)
    }
}
