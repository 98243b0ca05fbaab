/*
 * Refreshes the edit screen from the local track or the trip detail, chosen by isLocalEdit, then
 * registers listeners.
 */
package com.brivelin.sixfootPro.biz.record

import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfootPro.models.RMTrackTable

internal class TrackInfoRefreshTask(private val activity: TrackInfoEditActivity) : Runnable {

    override fun run() {
        if (activity.isLocalEdit()) {
            activity.getLocalTrack()?.let { activity.applyLocalTrack(it) }
        } else {
            activity.getTripDetail()?.let { activity.applyTripDetail(it) }
        }
        // Runs even when the chosen source returned null, so listeners are registered in every
        // case.
        activity.registerListeners()
    }
}
