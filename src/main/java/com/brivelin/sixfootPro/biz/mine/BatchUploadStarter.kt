/*
 * Forwards the ids to TrackBatchSyncManager.start and returns its result.
 */
package com.brivelin.sixfootPro.biz.mine

internal suspend fun BaseTrackListActivity.startBatchUpload(trackIds: List<Long>): Boolean {
    return TrackBatchSyncManager.start(trackIds)
}
