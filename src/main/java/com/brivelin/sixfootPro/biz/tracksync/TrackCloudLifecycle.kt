package com.brivelin.sixfootPro.biz.tracksync

import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm

object TrackCloudLifecycle {
    /**
     * Unlinks a local track from a cloud trip that no longer exists: the web id is cleared and the
     * track and its footprints become pending uploads again. False when the track is missing or
     * has no cloud trip.
     */
    @JvmStatic
    fun unCollectTrip(localTrackId: Long): Boolean {
        val realm = SixfootRealm.getInstance().getRealm()
        return try {
            val track = realm.where(RMTrackTable::class.java)
                .equalTo("trackId", localTrackId)
                .findFirst() ?: return false
            var changed = false
            realm.executeTransaction { db ->
                val footprints = db.where(RMFootprintTable::class.java)
                    .equalTo("trackId", localTrackId)
                    .findAll()
                changed = resetSyncState(track, footprints, track.webTrackId, System.currentTimeMillis())
            }
            changed
        } finally {
            realm.close()
        }
    }
}
