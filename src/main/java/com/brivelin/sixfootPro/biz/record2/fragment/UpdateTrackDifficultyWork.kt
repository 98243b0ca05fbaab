package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Performs EditTripFragment.updateTrackDifficulty's Realm work, then refreshes the fragment on the main thread. */
internal suspend fun updateTrackDifficultyWork(
    trackId: Long,
    sportDifficulty: String?,
    fragment: EditTripFragment
) {
    // Closed in the finally block even if the update throws.
    val realm = SixfootRealm.getInstance().realm
    var rmTrackTable: RMTrackTable? = null
    try {
        realm.executeTransaction {
            rmTrackTable = updateDifficulty(trackId, sportDifficulty, it)
        }
    } finally {
        realm.close()
    }
    // Called after close; a missing track sends null to the fragment and to trackLiveData.
    withContext(Dispatchers.Main) { refreshTrackDifficulty(fragment, rmTrackTable) }
}

/** Updates the track difficulty and returns the managed copy (null when the track is missing). */
private fun updateDifficulty(
    trackId: Long,
    sportDifficulty: String?,
    realm: Realm
): RMTrackTable? {
    val rmTrackTable = realm
        .where(RMTrackTable::class.java)
        .equalTo("trackId", trackId)
        .findFirst()
    // Without a matching row nothing is written and null is returned.
    if (rmTrackTable != null) {
        rmTrackTable.sportDifficult = sportDifficulty
        rmTrackTable.syncStatus = 4
        return realm.copyFromRealm(rmTrackTable)
    }
    return null
}
