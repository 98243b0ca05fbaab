/*
 * A function value with the activity as receiver that opens the conflict detail for a given row.
 */
package com.brivelin.sixfootPro.biz.mine

internal val openConflictRowFunction: BaseTrackListActivity.(TrackConflictListRow) -> Unit = { row ->
    openConflictDetail(row)
}
