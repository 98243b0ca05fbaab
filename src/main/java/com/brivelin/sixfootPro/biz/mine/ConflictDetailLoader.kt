package com.brivelin.sixfootPro.biz.mine

import com.brivelin.sixfoot.http.response.ResponseTrackDetail

/**
 * Looks up the detail by the row's local track id.
 * A track no longer stored gives null (LocalTrackPageLoader.getTrackDetail).
 */
internal suspend fun BaseTrackListActivity.loadConflictDetail(
    row: TrackConflictListRow
): ResponseTrackDetail? = LocalTrackPageLoader.getTrackDetail(row.localTrackId)
