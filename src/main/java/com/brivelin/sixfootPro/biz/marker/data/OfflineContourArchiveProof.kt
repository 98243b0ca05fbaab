/*
 * Immutable proof pairing an archive's size and hash with its per-tile proofs.
 */
package com.brivelin.sixfootPro.biz.marker.data

data class OfflineContourArchiveProof(
    @JvmField val archiveBytes: Long,
    @JvmField val archiveSha256: String,
    @JvmField val tiles: List<OfflineContourTileProof>,
) {
    /**
     * Sums every tile's bytes, so tiles of 100 and 250 give 350, and an empty list gives 0.
     */
    fun totalTileBytes(): Long = tiles.sumOf(OfflineContourTileProof::bytes)
}
