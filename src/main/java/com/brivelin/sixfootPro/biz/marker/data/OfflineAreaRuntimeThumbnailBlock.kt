/*
 * Builds a thumbnail from a resource's downloaded bundle by trying the filtered levels in order
 * and returning the first image rendered, or null if none renders.
 */
package com.brivelin.sixfootPro.biz.marker.data

internal class OfflineAreaRuntimeThumbnailBlock(
    private val repository: OfflineAreaRuntimeRepository,
    private val resource: OfflineAreaResource
) {
    suspend operator fun invoke(): ByteArray? {
        val session = repository.bundles.openDownloadSession(resource.bundleIdentifier)
        // The session's plan must match this resource's id and map source, or require throws.
        require(session.plan.resourceId == resource.resourceId && session.plan.mapId == resource.mapSource.id)
        val renderer = OfflineAreaThumbnailRenderer
        val fetch = OfflineAreaRuntimeTileImageBlock(session)
        return renderer.filterLevels(session.plan.levels)
            .firstNotNullOfOrNull { renderer.renderThumbnail(it, fetch::invoke) }
    }
}
