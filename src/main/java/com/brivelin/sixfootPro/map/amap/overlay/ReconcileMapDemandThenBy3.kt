/*
 * Adds a tie-breaker that orders entries by ascending secondary sort key after the given
 * comparator.
 */
package com.brivelin.sixfootPro.map.amap.overlay

import com.brivelin.sixfootPro.biz.ref.ReferenceMapEntry

internal fun thenBySortKeySecondary(
    comparator: Comparator<ReferenceMapEntry>,
): Comparator<ReferenceMapEntry> = comparator.thenBy { entry -> entry.sortKey.secondary }
