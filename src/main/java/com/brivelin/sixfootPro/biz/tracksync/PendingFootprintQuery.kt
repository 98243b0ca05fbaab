package com.brivelin.sixfootPro.biz.tracksync

import com.brivelin.sixfootPro.models.RMFootprintTable

import io.realm.Realm

/**
 * Counts this track's footprints where webId is nonzero and syncStatus is neither 3 nor 5, or
 * webId is 0 and syncStatus is 1, 2, 4 or 5. Status 1 is a footprint not yet created on the server
 * (the record screens save new footprints with it and the batch upload takes exactly those); it was
 * missing here, so new footprints were never counted and the sync never uploaded them.
 */
fun countPendingFootprints(realm: Realm, trackId: Long): Int {
    return realm.where(RMFootprintTable::class.java)
        .equalTo("trackId", trackId)
        .beginGroup()
        .beginGroup()
        .notEqualTo("webId", 0L)
        .notEqualTo("syncStatus", 3.toByte())
        .notEqualTo("syncStatus", 5.toByte())
        .endGroup()
        .or()
        .beginGroup()
        .equalTo("webId", 0L)
        .beginGroup()
        .equalTo("syncStatus", 1.toByte())
        .or()
        .equalTo("syncStatus", 2.toByte())
        .or()
        .equalTo("syncStatus", 4.toByte())
        .or()
        .equalTo("syncStatus", 5.toByte())
        .endGroup()
        .endGroup()
        .endGroup()
        .count()
        .toInt()
}
