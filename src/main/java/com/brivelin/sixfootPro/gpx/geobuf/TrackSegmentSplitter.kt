/*
 * Splits an ordered run of GPS points into TrackSegmentData groups. Points with flag 2.0 act as
 * separators and are dropped, and among the other points each change of flag starts a new group. A
 * group's type comes from its points' flag, and partIndex counts the emitted groups from 1. Realm
 * results are copied into a plain list before splitting.
 */
package com.brivelin.sixfootPro.gpx.geobuf

import com.brivelin.sixfootPro.models.RMGpsPointTable

/**
 * 将有序的 GPS 点按 flag 分段，flag=2 作为断点分成独立组。
 */
object TrackSegmentSplitter {

    /**
     * 根据 flag 值得到段类型。
     */
    fun segmentTypeOf(flag: Double): String = when (flag) {
        // Matching uses exact Double equality, and any other flag, including 2.0 if passed here,
        // maps to "normal".
        0.0 -> "normal"
        1.0 -> "user_pause"
        3.0 -> "no_signal"
        else -> "normal"
    }

    /**
     * 将 Realm 查询结果分割为段。
     *
     * @param realmPoints Realm 查询结果
     * @return 按段拆分的有序列表
     */
    fun splitRealmPoints(
        realmPoints: io.realm.RealmResults<RMGpsPointTable>
    ): List<TrackSegmentData> {
        return splitSegments(realmPoints.toList())
    }

    /**
     * 将排序的点列表分割为段。
     *
     * 规则：flag=2 结束当前段，自身不计入任何段。
     * 相同 flag 码（0/1/3）连续点被分组在一起。
     */
    fun splitSegments(points: List<RMGpsPointTable>): List<TrackSegmentData> {
        if (points.isEmpty()) return emptyList()

        val result = mutableListOf<TrackSegmentData>()
        var currentGroup = mutableListOf<RMGpsPointTable>()
        // -1.0 marks that no flag is tracked yet, so the first point at the start or after a break
        // never triggers a flush.
        var currentFlag = -1.0
        var partIndex = 1

        fun flushGroup() {
            if (currentGroup.isNotEmpty()) {
                result.add(
                    TrackSegmentData(
                        points = currentGroup.toList(),
                        segmentType = segmentTypeOf(currentFlag),
                        partIndex = partIndex++
                    )
                )
            }
            // The group is replaced even when nothing was flushed, so an emitted segment never
            // shares its list with later points.
            currentGroup = mutableListOf()
        }

        for (point in points) {
            val flag = point.flag

            if (flag == 2.0) {
                // Segment break — flush current group
                flushGroup()
                currentFlag = -1.0
                continue
            }

            // Normal points / pause points / signal-loss points
            // Group by same flag code
            if (currentFlag != -1.0 && flag != currentFlag && currentGroup.isNotEmpty()) {
                flushGroup()
            }

            currentGroup.add(point)
            currentFlag = flag
        }

        // Flush remaining points
        if (currentGroup.isNotEmpty()) {
            // The last group reuses partIndex without incrementing it because no later group
            // follows.
            result.add(
                TrackSegmentData(
                    points = currentGroup.toList(),
                    segmentType = segmentTypeOf(currentFlag),
                    partIndex = partIndex
                )
            )
        }

        return result
    }
}
