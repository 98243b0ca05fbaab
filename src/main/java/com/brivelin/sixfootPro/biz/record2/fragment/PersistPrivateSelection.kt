/*
 * Writes the given visibility into is_public of the track matching trackId in a Realm transaction,
 * keeps a detached copy of that row, and on the main thread publishes the copy as the fragment's
 * track and the shared trip track.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers

internal suspend fun EditTripFragment.invokeWithVisibility(trackId: Long, visibility: Int) {
    val realm = SixfootRealm.getInstance().realm
    val updatedTrack = Ref.ObjectRef<RMTrackTable?>()
    try {
        realm.executeTransaction { transactionRealm ->
            val trackTable = transactionRealm.where(RMTrackTable::class.java)
                .equalTo("trackId", trackId)
                .findFirst()
            if (trackTable != null) {
                trackTable.is_public = visibility
            }
            if (trackTable != null) {
                updatedTrack.element = transactionRealm.copyFromRealm(trackTable)
            }
        }
    } finally {
        // Released even if the transaction throws.
        realm.close()
    }

    kotlinx.coroutines.withContext(Dispatchers.Main) {
        // Both become null when no row matched trackId.
        track = updatedTrack.element
        TripDataInstance.getInstance().trackTable.value = updatedTrack.element
    }
}
