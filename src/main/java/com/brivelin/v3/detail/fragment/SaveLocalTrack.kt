/*
 * Writes the edits held by EditTripLocalFragment back to Realm in fixed phases, each on its own
 * Realm instance. First the track's fields, public flag and cover are committed. Then footprints
 * removed in the editor are deleted, new ones are added and changed ones are updated. Text
 * footprints (kind 3) are then matched against the editor's list. Finally the view model gets the
 * reloaded footprints and the saved track, a sync is started, and the dialog closes.
 */
package com.brivelin.v3.detail.fragment

import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.tracksync.LocalTrackMetadataSnapshot
import com.brivelin.sixfootPro.biz.tracksync.TrackCoverFileStore
import com.brivelin.sixfootPro.biz.tracksync.TrackCoverSaveLease
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncRuntime
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.RecordHelper
import io.realm.Sort
import java.io.File

private fun saveLocalTrack(
    fragment: EditTripLocalFragment,
    currentTrackId: Long,
    fieldsPatch: LocalTrackEditFieldPatch,
    newImagePath: String?,
    saveLease: TrackCoverSaveLease,
    coverFile: File?
) {
    // If the fragment is detached or has no binding, nothing is written and the progress dialog
    // stays up.
    if (!fragment.isAdded || fragment.getBinding() == null) return
    var database = SixfootRealm.getInstance().realm
    val track = database.where(RMTrackTable::class.java)
        .equalTo("trackId", currentTrackId)
        .findFirst()
    if (track == null) {
        database.close()
        fragment.dismissProgress()
        ToastGlobal.showToast("行程不存在")
        return
    }
    database.beginTransaction()
    // The snapshot is taken inside the transaction but before any field changes, so
    // updateTrackIfChanged can compare the old values with the new ones.
    val initialTrackSnapshot = LocalTrackMetadataSnapshot.from(track)
    val oldCoverImage = track.coverImage
    fieldsPatch.applyTo(
        { value -> track.name = value },
        { value -> track.description = value },
        { value -> track.sportDifficult = value },
        { value -> track.sportType = value }
    )
    if (fieldsPatch.titleValue != null) {
        RecordHelper.setDefaultTrackName(track)
    }
    track.syncStatus = 4.toByte()
    track.lastUpdateTime = System.currentTimeMillis()
    track.is_public = fragment.getPublicFlag()
    // A new cover also clears thumbnailMap; without a new path, both the cover and the thumbnails
    // are kept.
    if (newImagePath != null) {
        track.coverImage = newImagePath
        track.thumbnailMap = null
    }
    initialTrackSnapshot.updateTrackIfChanged(track, System.currentTimeMillis())
    database.commitTransaction()
    // The lease is marked saved only after the commit succeeds.
    saveLease.markSaved()
    // The old cover file is deleted only after the commit, and only when the path changed.
    // coverFile must be non-null whenever newImagePath is set, or `!!` throws.
    if (newImagePath != null && oldCoverImage != newImagePath) {
        TrackCoverFileStore.deleteCoverFile(coverFile!!, oldCoverImage)
    }
    // A detached copy is taken before close, because the managed track cannot be read once its
    // Realm is closed.
    val savedTrack = database.copyFromRealm<RMTrackTable>(track)
    database.close()

    fragment.setTrack(savedTrack)

    // Footprints already synced to the server are kept with status 5, and unsynced ones are
    // removed outright. Ids no longer in Realm are skipped, and the id list is cleared after the
    // commit.
    if (fragment.getDeletedFootprintIds().isNotEmpty()) {
        database = SixfootRealm.getInstance().realm
        database.beginTransaction()
        for (id in fragment.getDeletedFootprintIds()) {
            val temp = database.where(RMFootprintTable::class.java)
                .equalTo("id", id)
                .findFirst()
            if (temp != null) {
                if (temp.didSyncedToServer()) {
                    temp.syncStatus = 5.toByte()
                } else {
                    temp.deleteFromRealm()
                }
            }
        }

        database.commitTransaction()
        database.close()
        fragment.getDeletedFootprintIds().clear()
    }
    val list = fragment.getFootprints()
    // An id of 0 marks a footprint not yet stored, and a positive id marks a stored one; ids below
    // zero fall in neither list.
    val insert = list.filter { it.id == 0L }
    val update = list.filter { it.id > 0L }
    if (insert.isNotEmpty()) {
        fragment.getTripDetailViewModelOf()
            .addFootprints(
                SixfootRealm.getInstance().realm,
                fragment.getRecordingTrackId()?:0,
                insert,
                isNewInTrackDetail = false,
                onlyImportPhoto = false
            )
    }
    if (update.isNotEmpty()) {
        database = SixfootRealm.getInstance().realm
        database.beginTransaction()
        for (footprint in update) {
            val database_footprint = database.where(RMFootprintTable::class.java)
                .equalTo("id", footprint.id)
                .findFirst()
            if (database_footprint != null) {
                // Only the description is copied back to Realm, and rows whose snapshots match are
                // left untouched.
                if (fragment.toSnapshot(database_footprint)== fragment.toSnapshot(footprint)) {
                    //没有改变任何信息，跳过！
                    continue
                }

                database_footprint.description = footprint.description
                // 如果已经同步过，将同步状态改为有更新
                if (database_footprint.didSyncedToServer()) {
                    database_footprint.syncStatus = 4.toByte()
                }
            }
        }

        database.commitTransaction()
        database.close()
    }


    val updateTextIds: MutableList<Long?> = ArrayList()

    val currentTextIds = fragment.getTextFootprints().map { it.id }
    database = SixfootRealm.getInstance().realm
    database.beginTransaction()
    // This loads every stored text footprint of the recording track, using trackId 0 when there is
    // none.
    val iterator: Iterator<RMFootprintTable> = database.where(RMFootprintTable::class.java)
        .equalTo("trackId", fragment.getRecordingTrackId()?:0)
        .equalTo("kind", 3.toByte())
        .findAll()
        .iterator()
    while (iterator.hasNext()) {
        val tempTextFootprint = iterator.next()
        // Ids still in the editor's list are kept and collected into updateTextIds, and get status
        // 4 only when their snapshot differs. Any other id was removed in the editor, so it is
        // handled like the deleted footprints above.
        if (currentTextIds.contains(tempTextFootprint.id)) {
            //存在，判断是否有变化，如有则标记为需要更新
            val initFootprint = fragment.getTextFootprints().firstOrNull { tempTextFootprint.id == it.id }
            if (initFootprint != null) {
                val initSnapshot = fragment.toSnapshot(initFootprint)
                if (initSnapshot != fragment.toSnapshot(tempTextFootprint)) {
                    //需要更新
                    tempTextFootprint.syncStatus = 4.toByte()
                }
            }
            updateTextIds.add(tempTextFootprint.id)
        } else {
            //不存在，删除它
            if (tempTextFootprint.didSyncedToServer()) {
                tempTextFootprint.syncStatus = 5.toByte()
            } else {
                tempTextFootprint.deleteFromRealm()
            }
        }
    }
    database.commitTransaction()
    database.close()

    fragment.getTripDetailViewModelOf().saveTextFootprints(
        fragment.getTextFootprints(),
        updateTextIds,
        fragment.getRecordingTrackId()?:0,
        null,
        isNewInTrackDetail = false
    )



    database = SixfootRealm.getInstance().realm
    // This reloads the track's footprints, leaving out those with status 5 and sorting them by
    // time ascending, so the view model sees the state after every write above.
    val footprints = database?.where(RMFootprintTable::class.java)
        ?.notEqualTo("syncStatus", 5.toByte())
        ?.equalTo("trackId", fragment.getRecordingTrackId())
        ?.findAll()
        ?.sort("time", Sort.ASCENDING)

    if (footprints != null) {
        fragment.getTripDetailViewModelOf().updateFootprints(footprints)
    }
    fragment.getTripDetailViewModelOf().updateTrack(savedTrack)

    // The sync starts only after all Realm writes have been committed.
    TrackSyncRuntime.syncTrack(currentTrackId)

    fragment.dismissProgress()
    fragment.getTripDetailViewModelOf().showMessage("保存成功")
    fragment.dismiss()
}
