/*
 * Immutable proof for one tile, giving its path, tile, byte count, CRC-32 and SHA-256.
 */
package com.brivelin.sixfootPro.biz.marker.data

data class OfflineContourTileProof(
    @JvmField val path: String,
    @JvmField val tile: OfflineAreaTile,
    @JvmField val bytes: Long,
    @JvmField val crc32: Long,
    @JvmField val sha256: String,
)
