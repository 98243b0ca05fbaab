/*
 * Stores one downloaded tile for a download session while holding the store's mutex. The tile,
 * source index, HTTP status, size and image check are validated first. Then a receipt with the
 * byte count and sha256Hex digest is built, and the tile bytes are written before the receipt
 * file.
 */
package com.brivelin.sixfootPro.biz.marker.data

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.withLock

internal suspend fun OfflineAreaBundleStore.publishDownloadedTile(
    session: OfflineAreaBundleStore.DownloadSession,
    tile: OfflineAreaTile,
    tileIndex: Int,
    httpCode: Int,
    bytes: ByteArray,
    isImage: (ByteArray) -> Boolean,
): OfflineAreaTileReceipt = lock.withLock {
    require(tile in session.tiles) { "瓦片不属于下载清单" }
    require(tileIndex in 0 until sourceCount(session.plan))
    require(httpCode in 200..299) { "瓦片 HTTP $httpCode" }
    // Tiles larger than 8 MiB are rejected.
    require(bytes.size in 1..8_388_608 && isImage(bytes)) { "下载内容不是有效地图瓦片" }
    // A cancelled caller stops here, after validation and before any file is written.
    coroutineContext.ensureActive()
    val receipt = OfflineAreaTileReceipt(
        tile.x, tile.y, tile.zoom,
        httpCode, bytes.size, bytes.sha256Hex(),
    )
    val dir = bundleDir(session.plan.bundleId)
    require(dir.isDirectory) { "离线资源已被删除" }
    tileFile(dir, tile, session.plan, tileIndex).writeBytesAtomically(bytes)
    receiptFile(dir, tile, session.plan, tileIndex)
        .writeBytesAtomically(gson.toJson(receipt).toByteArray(Charsets.UTF_8))
    receipt
}
