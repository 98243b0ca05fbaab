package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfootPro.models.RMReferenceTrackTable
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
}
