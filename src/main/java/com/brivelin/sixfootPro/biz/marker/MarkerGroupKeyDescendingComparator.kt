/*
 * Adds a tie-breaker to another group comparator, so groups it treats as equal are ordered by key
 * from largest to smallest.
 */
package com.brivelin.sixfootPro.biz.marker

import kotlin.comparisons.compareValues

/**
 * 包装一个现有比较器，使排序相等时按 key 降序兜底。
 */
class MarkerGroupKeyDescendingComparator(
    private val comparator: Comparator<MarkerGroup>,
) : Comparator<MarkerGroup> {
    // 原比较器优先；它返回 0 时按 key 降序
    override fun compare(o1: MarkerGroup, o2: MarkerGroup): Int {
        val primary = comparator.compare(o1, o2)
        // The arguments are swapped to give descending order; for keys "b" and "a", "b" comes
        // first.
        return if (primary != 0) primary else compareValues(o2.key, o1.key)
    }
}
