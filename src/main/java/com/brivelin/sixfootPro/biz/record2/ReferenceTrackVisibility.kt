/*
 * Marks a stored reference track as shown inside one Realm transaction on the IO dispatcher, and
 * use closes the Realm instance afterwards.
 */
package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RecordMainActivityV2.ensureReferenceTrackVisibleForNavigation(
    isNewTrack: Boolean,
    referenceTrackId: Long,
) = withContext(Dispatchers.IO) {
    SixfootRealm.getInstance().realm.use { realm ->
        realm.executeTransaction {
            // For a new track the id is matched against trackId, otherwise against webTrackId. If
            // no row matches, the transaction commits with no change.
            val referenceTrack = if (isNewTrack) {
                it.where(RMReferenceTrackTable::class.java)
                    .equalTo("trackId", referenceTrackId)
                    .findFirst()
            } else {
                it.where(RMReferenceTrackTable::class.java)
                    .equalTo("webTrackId", referenceTrackId)
                    .findFirst()
            }
            referenceTrack?.setIsShow(true)
        }
    }
}
