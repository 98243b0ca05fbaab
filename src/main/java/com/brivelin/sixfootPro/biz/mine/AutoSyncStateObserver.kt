/*
 * Applies each emitted sync state in order, and collect suspends the caller until the flow ends.
 */
package com.brivelin.sixfootPro.biz.mine

import com.brivelin.sixfootPro.biz.tracksync.TrackSyncRuntime

internal suspend fun BaseTrackListActivity.observeAutomaticSyncState() {
    TrackSyncRuntime.getSyncState().collect { state -> applyAutoSyncState(state) }
}
