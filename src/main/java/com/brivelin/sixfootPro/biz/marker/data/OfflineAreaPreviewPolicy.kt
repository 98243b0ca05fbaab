package com.brivelin.sixfootPro.biz.marker.data

internal object OfflineAreaPreviewPolicy {
    // Levels from up to eight steps below the zoom up to the zoom itself, highest first.
    fun visibleLevels(levels: List<Int>, zoom: Int): List<Int> =
        levels.filter { it in (zoom - 8).coerceAtLeast(0)..zoom }.distinct().sortedDescending()

    /**
     * The overlay flag must match, and base maps must also match sourceId; overlays and road nets
     * match any source, contours never.
     */
    fun matchesSource(
        resource: OfflineAreaResource,
        sourceId: String,
        overlay: Boolean
    ): Boolean =
        (resource.resourceKind == OfflineAreaResourceKind.MAP_OVERLAY) == overlay &&
            when (resource.resourceKind) {
                OfflineAreaResourceKind.BASE_MAP -> resource.mapSource.id == sourceId
                OfflineAreaResourceKind.MAP_OVERLAY,
                OfflineAreaResourceKind.ROAD_NET -> true
                OfflineAreaResourceKind.CONTOUR -> false
            }
}
