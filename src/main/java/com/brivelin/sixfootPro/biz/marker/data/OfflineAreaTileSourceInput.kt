/*
 * Pairs a cache map id and configuration with a per-tile URL builder.
 */
package com.brivelin.sixfootPro.biz.marker.data

data class OfflineAreaTileSourceInput(
    val cacheMapId: String,
    val configuration: String,
    val url: (OfflineAreaTile) -> String,
)
