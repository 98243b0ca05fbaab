/*
 * Reads back a session's stored tile under the store's mutex, once the tile is listed, the source
 * index is in range and the bundle directory still exists.
 */
package com.brivelin.sixfootPro.biz.marker.data

import kotlinx.coroutines.sync.withLock

internal suspend fun OfflineAreaBundleStore.verifiedDownloadTile(
    session: OfflineAreaBundleStore.DownloadSession,
    tile: OfflineAreaTile,
    tileIndex: Int,
    isImage: (ByteArray) -> Boolean,
): ByteArray = lock.withLock {
    require(tile in session.tiles) { "瓦片不属于下载清单" }
    require(tileIndex in 0 until sourceCount(session.plan))
    val dir = bundleDir(session.plan.bundleId)
    require(dir.isDirectory) { "离线资源已被删除" }
    readVerifiedTile(dir, tile, isImage, session.plan, tileIndex)
}
