/*
 * Copies the cloud trip counts into the shared shortcut-count state, keeping its local counts and
 * clamping any negative cloud count to zero, so -3 becomes 0.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import com.brivelin.v2.entity.MineTripCountData

import kotlin.ranges.coerceAtLeast

/** 写入云端轨迹数量，负数按 0 处理。 */
internal fun TrackListViewModel.applyMineTripCounts(data: MineTripCountData) {
    shortcutCountsFlow.value = shortcutCountsFlow.value.copy(
        cloudTotal = data.countTotal.coerceAtLeast(0),
        cloudImported = data.countImport.coerceAtLeast(0),
        cloudRoutePlanning = data.countPlan.coerceAtLeast(0),
    )
}
