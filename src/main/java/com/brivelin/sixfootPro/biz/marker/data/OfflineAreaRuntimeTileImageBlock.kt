/*
 * Fetches one tile's bytes from a download session, passing the bridge's image-validity check as
 * the verifier.
 */
package com.brivelin.sixfootPro.biz.marker.data

internal class OfflineAreaRuntimeTileImageBlock(
    private val session: OfflineAreaBundleStore.DownloadSession
) {
    suspend operator fun invoke(tile: OfflineAreaTile): ByteArray? =
        session.verifiedTile(tile, OfflineAreaRuntimeValidImageRef(OfflineAreaDownloadBridge))
}
