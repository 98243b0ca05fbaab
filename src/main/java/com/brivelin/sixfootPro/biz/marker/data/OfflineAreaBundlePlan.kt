/*
 * Describes an offline area bundle: its zoom levels, tiles and geometry hash, with source
 * snapshots optional and null by default.
 */
package com.brivelin.sixfootPro.biz.marker.data

data class OfflineAreaBundlePlan(
    val schemaVersion: Int = 1,
    val bundleId: String,
    val resourceId: String,
    val sourceId: String,
    val levels: List<Int>,
    val geometrySha256: String,
    val tiles: List<OfflineAreaTile>,
    val sources: List<OfflineAreaTileSourceSnapshot>? = null,
)
