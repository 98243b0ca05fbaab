/*
 * Immutable value that holds a cache map id, a configuration hash and a list of URLs.
 */
package com.brivelin.sixfootPro.biz.marker.data

data class OfflineAreaTileSourceSnapshot(
    @JvmField val cacheMapId: String,
    @JvmField val configurationSha256: String,
    @JvmField val urls: List<String>,
)
