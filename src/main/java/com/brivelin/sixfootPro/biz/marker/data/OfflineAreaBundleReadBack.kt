/*
 * Reports, for a read-back bundle, expected and verified tile counts, total bytes and missing
 * tiles.
 */
package com.brivelin.sixfootPro.biz.marker.data

data class OfflineAreaBundleReadBack(
    val expectedTiles: Int,
    val verifiedTiles: Int,
    val bytes: Long,
    val missingTiles: List<OfflineAreaTile>,
) {
    /**
     * Zero expected tiles never counts as complete.
     */
    val isComplete: Boolean
        get() = expectedTiles > 0 && verifiedTiles == expectedTiles
}
