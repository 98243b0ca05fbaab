/*
 * Gives a new track id one above the largest trackId found in the track, GPS point, footprint and
 * record status tables. It runs inside the caller's creation transaction, so the scan and the new
 * rows commit together.
 */
package com.brivelin.v2.recording.bridge

import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMRecordStatusTable
import com.brivelin.sixfootPro.models.RMTrackTable
import io.realm.Realm
import kotlin.jvm.JvmStatic

/**
 * Allocates the next monotonic local track identifier within a Realm transaction.
 */
object RealmRecordingTrackIdAllocator {
    @JvmStatic
    fun nextId(realm: Realm): Long {
        // Throws IllegalStateException when called outside a transaction.
        check(realm.isInTransaction()) { "track ID allocation requires the creation transaction" }
        // max gives null for an empty table, and null or negative values count as 0; for example,
        // maxima of 5, 9, null and 7 give 9 and a result of 10, and all-empty tables give 1.
        val maxExistingId = listOf(
            realm.where(RMTrackTable::class.java).max("trackId"),
            realm.where(RMGpsPointTable::class.java).max("trackId"),
            realm.where(RMFootprintTable::class.java).max("trackId"),
            realm.where(RMRecordStatusTable::class.java).max("trackId")
        ).maxOf { it?.toLong()?.coerceAtLeast(0L) ?: 0L }

        // Stops maxExistingId + 1 from overflowing past Long.MAX_VALUE.
        check(maxExistingId < Long.MAX_VALUE) { "track ID space exhausted" }
        return maxExistingId + 1L
    }
}
