/*
 * Reads a verified tile for a read session under the store's mutex, requiring the same directory
 * identity before and after the read.
 */
package com.brivelin.sixfootPro.biz.marker.data

import kotlinx.coroutines.sync.withLock

internal suspend fun OfflineAreaBundleStore.verifiedReadSessionTile(
    session: OfflineAreaBundleStore.TileReadSession,
    tile: OfflineAreaTile,
    tileIndex: Int,
    isImage: (ByteArray) -> Boolean,
): ByteArray = lock.withLock {
    require(session.containsTile(tile)) { "瓦片不属于下载清单" }
    // Without a source list the session counts as one source, so only index 0 passes.
    require(tileIndex in 0 until (session.sources?.size ?: 1))
    val dir = bundleDir(session.bundleId)
    check(directoryIdentity(dir) == session.identity) { "离线资源身份已改变" }
    val bytes = readVerifiedTile(dir, tile, isImage, session.mode, tileIndex)
    // The directory must still be the same one after the read.
    check(directoryIdentity(dir) == session.identity) { "离线资源身份已改变" }
    bytes
}
