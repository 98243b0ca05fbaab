/*
 * Serves one source of a bundle session as preview tiles, returning null for tiles the bundle
 * lacks and otherwise reading through the session's verification with this layer's index.
 */
package com.brivelin.sixfootPro.biz.marker.data

class OfflineAreaPreviewTileLayer(
    val resource: OfflineAreaResource,
    val index: Int,
    private val session: OfflineAreaBundleStore.DownloadSession,
    private val validImage: (ByteArray) -> Boolean
) {
    suspend fun readTile(x: Int, y: Int, zoom: Int): ByteArray? {
        val tile = OfflineAreaTile(x, y, zoom)
        if (!session.containsTile(tile)) return null
        return session.verifiedTile(tile, validImage, index)
    }
}
