package com.brivelin.sixfootPro.biz.tracksync

import com.brivelin.sixfootPro.models.RMFootprintTable

import io.realm.Realm

/**
 * Counts this track's footprints where webId is nonzero and syncStatus is neither 3 nor 5, or
 * webId is 0 and syncStatus is 2, 4 or 5.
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
