package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm

/**
 * The record screen's writes to the overlay (reference) tracks in Realm.
 */
object RecordTrackOverlayRepository {
    /**
     * The track that is navigated must be shown on the map: its reference row (by local or cloud
     * id) is marked shown or hidden. Runs on the calling thread with its own Realm instance.
     */
    fun ensureReferenceTrackVisibleForNavigation(trackId: Long, visible: Boolean) {
        val realm = SixfootRealm.getInstance().realm
        try {
            realm.executeTransaction { transaction ->
                transaction.where(RMReferenceTrackTable::class.java)
                    .beginGroup().equalTo("trackId", trackId).or().equalTo("webTrackId", trackId).endGroup()
                    .findAll()
                    .forEach { it.setIsShow(visible) }
            }
        } finally {
            realm.close()
        }
    }

    /**
     * Adds the track (RMTrackTable trackId when [isLocal], else its cloud id) to the tracks shown
     * on the record map, visible. A track already referenced is made visible again. A track
     * without a line colour gets a random one. Returns true when a row was added or updated.
     */
    fun addReferenceTrack(trackId: Long, isLocal: Boolean): Boolean {
        if (trackId <= 0L) return false
        val realm = SixfootRealm.getInstance().realm
        try {
            var changed = false
            realm.executeTransaction { transaction ->
                val field = if (isLocal) "trackId" else "webTrackId"
                val existing = transaction.where(RMReferenceTrackTable::class.java).equalTo(field, trackId).findFirst()
                if (existing != null) {
                    if (!existing.isShow) {
                        existing.setIsShow(true)
                        changed = true
                    }
                    return@executeTransaction
                }
                val row = RMReferenceTrackTable()
                if (isLocal) row.trackId = trackId else row.webTrackId = trackId
                row.setIsShow(true)
                transaction.copyToRealm(row)
                if (isLocal) {
                    transaction.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()?.let { track ->
                        if (track.trackLineColor == 0 && track.randomColor == 0) {
                            track.randomColor = TrackOverlayColorManager.pickRandomColor()
                        }
                    }
                }
                changed = true
            }
            return changed
        } finally {
            realm.close()
        }
    }
}
