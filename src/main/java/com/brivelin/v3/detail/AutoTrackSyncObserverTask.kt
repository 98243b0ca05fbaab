/*
 * Collects the runtime's sync state into a collector, with a fresh first-emission flag for each
 * run.
 */
package com.brivelin.v3.detail

import com.brivelin.sixfootPro.biz.tracksync.TrackSyncRuntime
import kotlin.jvm.internal.Ref

internal class AutoTrackSyncObserverTask(
    private val activity: TripDetailActivityV3
) {
    suspend fun run() {
        val ref = Ref.BooleanRef()
        TrackSyncRuntime.syncState.collect(AutoTrackSyncCollector(activity, ref))
    }
}
