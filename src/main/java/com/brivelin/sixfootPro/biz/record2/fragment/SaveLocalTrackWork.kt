/*
 * Saves an edited track in a single Realm transaction, deletes the replaced cover file, and passes
 * an unmanaged copy of the track to EditTripFragment on the main thread. saveTrackInfo finds the
 * track by trackId, writes the edited fields, sets syncStatus to 4 and returns the previous cover
 * together with a detached copy. saveLocalTrackWork marks the lease saved only when the track
 * exists. It closes its Realm in finally before it switches to Dispatchers.Main.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfootPro.biz.tracksync.TrackCoverFileStore
import com.brivelin.sixfootPro.biz.tracksync.TrackCoverSaveLease
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.RecordHelper
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** Performs EditTripFragment.saveLocalTrack's Realm and cover file work, then refreshes the fragment on the main thread. */
internal suspend fun saveLocalTrackWork(
    lease: TrackCoverSaveLease,
    newCoverPath: String?,
    coverFile: File?,
    trackId: Long,
    name: String?,
    description: String?,
    sportType: String?,
    fragment: EditTripFragment,
    isPublic: Int
) {
    // This Realm is opened on the calling thread and closed in finally; the fragment receives a
    // copyFromRealm result, which stays readable after the close.
    val realm = SixfootRealm.getInstance().realm
    var oldCover: String? = null
    var managedTrack: RMTrackTable? = null
    try {
        // If the transaction throws, the Realm is still closed, the exception propagates, the
        // lease is not marked and the fragment is not refreshed.
        realm.executeTransaction {
            val info = saveTrackInfo(trackId, name, description, isPublic, sportType, newCoverPath, it)
            oldCover = info.first
            managedTrack = info.second
        }
        // A null copy means no track had this trackId, so nothing was written.
        if (managedTrack != null) {
            lease.markSaved()
        }
        if (managedTrack != null && newCoverPath != null) {
            // The previous cover is removed only when it was replaced by a different one
            if (oldCover != newCoverPath) {
                // coverFile must be non-null whenever a new cover differs from the old one, or the
                // !! throws after the transaction has committed.
                TrackCoverFileStore.deleteCoverFile(coverFile!!, oldCover)
            }
        }
    } finally {
        realm.close()
    }
    // applyLocalTrack takes the copy wrapped in a Ref.ObjectRef, and the wrapper's element is null
    // when the track was missing.
    withContext(Dispatchers.Main) { fragment.applyLocalTrack(kotlin.jvm.internal.Ref.ObjectRef<RMTrackTable?>().apply { element = managedTrack }) }
}

/** Writes the edited fields into the RMTrackTable and returns [oldCoverImage, managed copy of the track]. */
private fun saveTrackInfo(
    trackId: Long,
    name: String?,
    description: String?,
    isPublic: Int,
    sportType: String?,
    newCoverPath: String?,
    realm: Realm
): Pair<String?, RMTrackTable?> {
    // findFirst returns the first match, or null when no track has this trackId.
    val rmTrackTable = realm
        .where(RMTrackTable::class.java)
        .equalTo("trackId", trackId)
        .findFirst()
    if (rmTrackTable == null) {
        LogX.d(
            "EditTripFragment",
            "【编辑行程】saveLocalTrack: 找不到当前轨迹 trackId=$trackId"
        )
        return Pair(null, null)
    }
    rmTrackTable.name = name
    // This runs after the new name is written, so it sees the edited value.
    RecordHelper.setDefaultTrackName(rmTrackTable)
    rmTrackTable.description = description
    rmTrackTable.is_public = isPublic
    rmTrackTable.syncStatus = 4
    rmTrackTable.sportType = sportType

    var oldCoverImage: String? = null
    // Cover fields change only when a new path is supplied; the old value is captured first so the
    // caller can delete it, and thumbnailMap is cleared.
    if (newCoverPath != null) {
        oldCoverImage = rmTrackTable.coverImage
        rmTrackTable.coverImage = newCoverPath
        rmTrackTable.thumbnailMap = null
        rmTrackTable.syncStatus = 4
    }
    // The detached copy holds the values just written, including syncStatus 4.
    val managedTrack = realm.copyFromRealm(rmTrackTable)
    return Pair(oldCoverImage, managedTrack)
}
