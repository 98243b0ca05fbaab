/*
 * Holds a snapshot of what a replay frame still waits on. isFullyReady needs at least one imagery
 * tile and nothing missing. stageDescription names the first unfinished stage in the order
 * imagery, terrain, annotation, markers, so a frame that lacks terrain and annotation tiles
 * reports the terrain label.
 */
package com.brivelin.v3.detail.track3d

internal data class ReplayFrameReadiness(
    val imageryTiles: Int,
    val missingImageryTiles: Int,
    val missingAnnotationTiles: Int,
    val terrainReady: Boolean,
    val contentReady: Boolean,
    val missingMarkerImages: Int,
    val imagerySelectionWithinBudget: Boolean = true,
) {
    val isFullyReady: Boolean
        get() = imageryTiles > 0 &&
            missingImageryTiles == 0 &&
            missingAnnotationTiles == 0 &&
            terrainReady &&
            contentReady &&
            missingMarkerImages == 0 &&
            imagerySelectionWithinBudget

    val stageDescription: String
        get() = when {
            imageryTiles == 0 ||
                missingImageryTiles > 0 ||
                !imagerySelectionWithinBudget -> "影像瓦片"
            !terrainReady -> "地形数据"
            missingAnnotationTiles > 0 -> "地名瓦片"
            !contentReady || missingMarkerImages > 0 -> "轨迹标记"
            else -> "地图帧"
        }
}
