/*
 * Sends both request calls to MarkerSyncWorker.enqueue with the REFRESH mode.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import android.content.Context

/**
 * WorkManager-backed [MarkerSyncRequester].
 * Schedules a [MarkerSyncWorker] for the given owner.
 */
class WorkManagerMarkerSyncRequester(
    private val context: Context,
) : MarkerSyncRequester {

    override fun requestSync(ownerId: String) {
        MarkerSyncWorker.enqueue(context, ownerId, MarkerSyncMode.REFRESH)
    }

    /**
     * This uses the same mode as requestSync, so both calls schedule identical work.
     */
    override fun requestRefresh(ownerId: String) {
        MarkerSyncWorker.enqueue(context, ownerId, MarkerSyncMode.REFRESH)
    }
}
