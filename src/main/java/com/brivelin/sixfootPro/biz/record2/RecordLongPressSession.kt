/*
 * Holds one current long-press state; startLoading sets the point, and later results apply only
 * while that point is current.
 */
package com.brivelin.sixfootPro.biz.record2

internal class RecordLongPressSession {
    var state: RecordLongPressState = RecordLongPressState.Hidden
        private set

    fun reset() {
        state = RecordLongPressState.Hidden
    }

    fun startLoading(point: RecordLongPressPoint): RecordLongPressState.Loading =
        RecordLongPressState.Loading(point).also { state = it }

    fun showInfo(info: RecordLongPressInfo): Boolean {
        val currentPoint = state.point ?: return false
        // Data-class equality covers the whole point, distance included, so info for an earlier
        // press is dropped.
        if (currentPoint != info.point) return false

        state = RecordLongPressState.Visible(info)
        return true
    }

    fun markError(point: RecordLongPressPoint, message: String): Boolean {
        // A different or missing current point leaves state unchanged.
        if (state.point != point) return false
        state = RecordLongPressState.Error(point, message)
        return true
    }
}
