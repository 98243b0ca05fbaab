/*
 * Pure helpers for the footprint panel: picking the anchor to settle on for a top position, and
 * picking which page to restore from a saved resident snapshot.
 */
@file:JvmName("RecordFootprintPanelTransitionStateKt")

package com.brivelin.sixfootPro.biz.record2

import kotlin.math.abs

internal fun findNearestAnchor(
    topPosition: Int,
    anchors: List<RecordFootprintPanelAnchor>,
    preferredStateIndex: Int?,
): Int {
    if (anchors.isEmpty()) {
        throw IllegalArgumentException("At least one valid panel anchor is required")
    }
    // A preferred index wins regardless of distance, but only if some anchor carries it.
    preferredStateIndex
        ?.takeIf { stateIndex -> anchors.any { it.stateIndex == stateIndex } }
        ?.let { return it }

    val firstAnchor = anchors.first()
    var nearestAnchor = firstAnchor
    // Distances are Long so extreme Int positions cannot overflow; with top 300 and anchors at 200
    // and 400 both are 100 and the 400 anchor wins.
    var nearestDistance = abs(topPosition.toLong() - firstAnchor.topPosition)
    // On equal distance the anchor with the larger top position wins.
    anchors.drop(1).forEach { anchor ->
        val distance = abs(topPosition.toLong() - anchor.topPosition)
        if (distance < nearestDistance ||
            (distance == nearestDistance && anchor.topPosition > nearestAnchor.topPosition)
        ) {
            nearestAnchor = anchor
            nearestDistance = distance
        }
    }
    return nearestAnchor.stateIndex
}

internal fun resolveSavedPage(
    saved: RecordFootprintResidentSnapshot,
    loadId: Long,
    navigationId: Long,
): Int {
    return if (
        saved.recordId == loadId &&
        saved.type == ResidentType.Navigating.INSTANCE.tag &&
        saved.navigationId == navigationId
    ) {
        // Only a snapshot of this record and navigation in the navigating type restores its page,
        // clamped so 5 gives 1 and -2 gives 0; otherwise 1.
        saved.page.coerceIn(0, 1)
    } else {
        1
    }
}
