/*
 * Picks the quickest full-kilometre split, from either segments or labelled rows, and checks
 * single durations. Both pickers keep only entries whose distance lies in a window around one
 * kilometre and whose time is positive. They then take the lowest time and return null when no
 * entry qualifies. The segment picker returns the segment's own index field.
 */
package com.brivelin.v3.detail.metrics

import com.brivelin.v3.detail.model.TrackDetailSegment

/**
 * 从完整公里段中找出耗时最短的一段。
 */
object TrackDetailSegmentFastestResolver {
    // 仅将这个距离窗口视为“完整公里段”。
    private const val MinKilometerDistance = 900f
    private const val MaxKilometerDistance = 1_100f

    // 有可用完整公里段时返回最快段序号，否则返回 null。
    fun findFastest(segments: List<TrackDetailSegment>): Int? {
        // 先过滤掉距离不在窗口内或没有耗时的段。
        return segments.filter { segment ->
            val distance = segment.distanceMeters
            // Only the first non-null of pace, move time and elapsed time is tested. For example,
            // a pace of 0 excludes the segment even when its move time is 300.
            !distance.isInfinite() &&
                !distance.isNaN() &&
                distance in MinKilometerDistance..MaxKilometerDistance &&
                (segment.paceSecondsPerKilometer
                    ?: segment.moveDurationSeconds
                    ?: segment.elapsedDurationSeconds
                    ?: 0) > 0
        }.minByOrNull { segment ->
            // 按段内耗时取最小值。
            val splitSeconds = segment.moveDurationSeconds
            val sloc = segment.paceSecondsPerKilometer
            val endSeconds = segment.elapsedDurationSeconds
            // This uses the same priority as the filter, so the Int.MAX_VALUE fallback never
            // applies; ties keep the earliest segment, whose index is returned.
            sloc ?: splitSeconds ?: endSeconds ?: Int.MAX_VALUE
        }?.index
    }

    // 耗时为正且距离未知或不少于一公里时返回耗时，否则返回 0。
    fun validatedValue(
        distance: Float?,
        seconds: Int?
    ): Int {
        if (seconds == null || seconds <= 0) return 0
        // A distance of 950 m with 300 s gives 0, while an unknown distance with 300 s gives 300.
        if (distance != null && (distance.isInfinite() || distance.isNaN() || distance < 1_000f)) return 0
        return seconds
    }

    // 在比例接近 1 且耗时有效的行中，返回耗时最短一行的标签。
    fun findFastestLabel(rows: List<SegmentMeasure>): String? {
        // This uses the same window in kilometres: a row of 1.05 km and 280 s qualifies, but one
        // of 0.85 km does not.
        return rows.filter { row ->
            val ratio = row.distanceKm
            !ratio.isInfinite() &&
                !ratio.isNaN() &&
                ratio in 0.9f..1.1f &&
                row.durationSeconds > 0
        }.minByOrNull { row ->
            row.durationSeconds
        }?.id
    }
}
