/*
 * Derives zoom-level lists for a map source: default and preset ranges that all start at
 * minimumZoom, a display list with enabled flags, a short label, and single-level toggling. Every
 * method except describeSelection first checks that 0 ≤ minimumZoom ≤ maximumZoom < 23 and throws
 * otherwise.
 */
package com.brivelin.sixfootPro.biz.marker.data

import kotlin.collections.List
import kotlin.Pair

object OfflineAreaLevelPolicy {

    fun defaultLevels(source: OfflineAreaMapSource): List<Int> {
        // Examples: min 3, max 18 gives 3..16; min 17, max 20 gives [17]; min 3, max 14 gives
        // 3..14.
        val upper = minOf(source.maximumZoom, maxOf(source.minimumZoom, 16))
        return levelRange(source, upper)
    }

    /**
     * 等级选择展示：覆盖 `min(1, minimumZoom)..max(19, maximumZoom)`，
     * 在 `minimumZoom..maximumZoom` 范围内的级别标记为 true。
     */
    fun levelSelection(source: OfflineAreaMapSource): List<Pair<Int, Boolean>> {
        validateSource(source)
        val display = minOf(1, source.minimumZoom)..maxOf(19, source.maximumZoom)
        return display.map { level ->
            val enabled = level in source.minimumZoom..source.maximumZoom
            level to enabled
        }
    }

    /**
     * 已选等级的紧凑描述：单级直接显示该等级，连续区间显示首尾范围，
     * 不连续区间显示选择数量。
     */
    fun describeSelection(selected: List<Int>): String {
        // Examples: [7, 5, 6] gives "5–7级"; [3, 5] falls to the count form with 2.
        val sorted = selected.distinct().sorted()
        return when {
            sorted.isEmpty() -> "未选择"
            sorted.size == 1 -> "${sorted.single()}级"
            sorted.zipWithNext().all { (a, b) -> b == a + 1 } ->
                "${sorted.first()}–${sorted.last()}级"
            else -> "已选 ${sorted.size} 级"
        }
    }

    fun levelsForPreset(
        source: OfflineAreaMapSource,
        preset: OfflineAreaLevelPreset
    ): List<Int> {
        val upper = when (preset) {
            // LOW spans ten levels from the minimum, capped at the maximum. For example, min 3 and
            // max 18 give 3..12.
            OfflineAreaLevelPreset.LOW -> minOf(source.minimumZoom + 9, source.maximumZoom)
            OfflineAreaLevelPreset.MEDIUM -> minOf(
                maxOf(source.minimumZoom, 16),
                source.maximumZoom
            )
            OfflineAreaLevelPreset.HIGH -> source.maximumZoom
        }
        return levelRange(source, upper)
    }

    /**
     * `upper` is not validated, and an upper below minimumZoom yields an empty list.
     */
    fun levelRange(source: OfflineAreaMapSource, upper: Int): List<Int> {
        validateSource(source)
        return (source.minimumZoom..upper).toList()
    }

    fun toggleLevel(
        source: OfflineAreaMapSource,
        selected: List<Int>,
        level: Int
    ): List<Int> {
        validateSource(source)
        val levels = selected.distinct().sorted()
        require(levels.isNotEmpty())
        require(levels.all { it in source.minimumZoom..source.maximumZoom })
        // A level outside the source range leaves the normalised selection unchanged.
        if (level !in source.minimumZoom..source.maximumZoom) {
            return levels
        }
        return if (levels.contains(level)) {
            // The last remaining level cannot be deselected, so the result is never empty.
            if (levels.size == 1) levels else levels - level
        } else {
            (levels + level).sorted()
        }
    }

    private fun validateSource(source: OfflineAreaMapSource) {
        require(source.minimumZoom >= 0)
        require(source.minimumZoom < 23)
        require(source.minimumZoom <= source.maximumZoom)
        require(source.maximumZoom < 23)
    }
}
