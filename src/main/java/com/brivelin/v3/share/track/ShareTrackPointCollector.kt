/*
 * Picks rows of [time, latitude, longitude] from a trip's view model for drawing a shared track,
 * reading local GPS points or server way points. collectPoints walks the source at a fixed stride
 * from calcStride, keeps the rows that ShareGeometryPreparation.isValidRow accepts, and then adds
 * the source's final element through appendDistinctPoint so the line reaches the true end. The
 * stride plus the replacement rule in appendDistinctPoint keep the result at no more than
 * MAX_POINTS rows.
 */
package com.brivelin.v3.share.track

import com.brivelin.sixfootPro.trackprocessor.toDisplayPoint
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import kotlin.math.ceil

internal object ShareTrackPointCollector {
    const val MAX_POINTS: Int = 800

    fun calcStride(totalCount: Int): Int {
        // Picks the smallest step whose sampled indices 0, s, 2s, … up to total - 1 number at most
        // MAX_POINTS, e.g. 801 points gives ceil(800 / 799) = 2 and 401 indices; totals of 0 or 1
        // give 1.
        return maxOf(1, ceil((totalCount - 1).toDouble() / (MAX_POINTS - 1)).toInt())
    }

    fun appendValidPoint(points: ArrayList<DoubleArray>, point: DoubleArray) {
        if (ShareGeometryPreparation.isValidRow(point)) {
            points.add(point)
        }
    }

    fun appendDistinctPoint(points: ArrayList<DoubleArray>, point: DoubleArray) {
        if (!ShareGeometryPreparation.isValidRow(point)) return
        val last = points.lastOrNull()
        // When the stride already landed on the final index, e.g. index 800 of 801, the same row
        // would otherwise be added twice.
        if (last != null && last.contentEquals(point)) return
        // A full list gives up its last point for the new one
        if (points.size == MAX_POINTS) {
            points.removeAt(points.lastIndex)
        }
        points.add(point)
    }

    fun collectPoints(vm: TripDetailXViewModel): List<DoubleArray> {
        val result = ArrayList<DoubleArray>()
        if (vm.isLocalTrack()) {
            val list = vm.localGpsPoints().value ?: return result
            val total = list.size
            // Fewer than two points cannot form a line, so an empty list is returned.
            if (total < 2) return result
            val stride = calcStride(total)
            // The correction flag is read once and applied to every sampled point and to the final
            // one.
            val coordinateCorrectionEnabled = vm.coordinateCorrectionEnabled()
            var index = 0
            while (index < total) {
                val point = list[index]
                // Null entries are skipped but still use up a stride step.
                if (point != null) {
                    val displayPoint = point.toDisplayPoint(coordinateCorrectionEnabled)
                    appendValidPoint(
                        result,
                        doubleArrayOf(
                            point.time.toDouble(),
                            displayPoint.latitude,
                            displayPoint.longitude,
                        ),
                    )
                }
                index += stride
            }
            // The final element is always considered, even when the stride stepped past it.
            val last = list[total - 1]
            if (last != null) {
                val displayPoint = last.toDisplayPoint(coordinateCorrectionEnabled)
                appendDistinctPoint(
                    result,
                    doubleArrayOf(
                        last.time.toDouble(),
                        displayPoint.latitude,
                        displayPoint.longitude,
                    ),
                )
            }
        } else {
            val data = vm.wayPoints().value?.data ?: return result
            val total = data.size
            if (total < 2) return result
            val stride = calcStride(total)
            var index = 0
            while (index < total) {
                val item = data[index]
                // Rows shorter than three values are skipped; the first three are copied in the
                // same order as the local rows.
                if (item != null && item.size >= 3) {
                    appendValidPoint(result, doubleArrayOf(item[0], item[1], item[2]))
                }
                index += stride
            }
            val last = data[total - 1]
            if (last != null && last.size >= 3) {
                appendDistinctPoint(result, doubleArrayOf(last[0], last[1], last[2]))
            }
        }
        return result
    }
}
