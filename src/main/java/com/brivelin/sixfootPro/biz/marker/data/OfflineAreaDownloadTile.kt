package com.brivelin.sixfootPro.biz.marker.data

/**
 * One tile handed to the downloader: its coordinates, the index of the tile source (layer) of the
 * bundle plan it is downloaded for (stableVersion, the index its receipt is filed under) and the
 * address to fetch.
 */
data class OfflineAreaDownloadTile(
    @JvmField val x: Int,
    @JvmField val y: Int,
    @JvmField val zoom: Int,
    @JvmField val stableVersion: Int,
    @JvmField val url: String,
) {
    fun toOfflineAreaTile(): OfflineAreaTile = OfflineAreaTile(x, y, zoom)
}
