/*
 * Finishes a recording inside one Realm write transaction. It loads the track, its status row and
 * its time-sorted GPS points, then takes one of three paths: it rolls a short continuation back to
 * a saved snapshot, deletes a too-short fresh recording, or stamps a valid track with name,
 * duration, pace and end time. The public persist supplies the track postprocessor, while the
 * internal overloads let callers inject the postprocessor or the snapshot source; all of them lead
 * into persistWith. Continuation markers on points and footprints are cleared before commit, and a
 * runtime or linkage error cancels the transaction and is rethrown.
 */
package com.brivelin.v2.recording.bridge

import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfootPro.biz.record2.ContinuationBackupStore
import com.brivelin.sixfootPro.biz.record2.ContinuationOriginal
import com.brivelin.sixfootPro.biz.record2.ContinuationPolicy
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMRecordStatusTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessor
import com.brivelin.sixfootPro.utils.RecordHelper
import io.realm.Realm
import io.realm.Sort

object RealmRecordingFinishTransaction {

    /**
     * Java-facing entry that wires LocalTrackPostprocessor.processTrack in as the postprocess
     * step.
     */
    @JvmStatic
    fun persist(realm: Realm, durationSeconds: Long, trackId: Long, continueRequested: Boolean): Boolean {
        return persist(realm, durationSeconds, trackId, continueRequested) { id, targetRealm ->
            LocalTrackPostprocessor.processTrack(id, targetRealm)
        }
    }

    internal fun persist(
        realm: Realm,
        durationSeconds: Long,
        trackId: Long,
        continueRequested: Boolean,
        postprocess: (Long, Realm) -> Unit
    ): Boolean {
        // The provider reads the backup store only when called, which happens only on the rollback
        // path. When no current snapshot exists, the legacy snapshot is tried instead.
        return persistWith(realm, durationSeconds, trackId, continueRequested, {
            val backupStore = ContinuationBackupStore(SixfootLibApplication.getInstance())
            backupStore.loadOriginal(trackId) ?: backupStore.loadLegacyOriginal(trackId)
        }, postprocess)
    }

    internal fun persist(
        realm: Realm,
        durationSeconds: Long,
        trackId: Long,
        continueRequested: Boolean,
        original: ContinuationOriginal?,
        postprocess: (Long, Realm) -> Unit
    ): Boolean {
        // Takes an already-loaded snapshot. A null here makes only the rollback path fail.
        return persistWith(realm, durationSeconds, trackId, continueRequested, { original }, postprocess)
    }

    private fun persistWith(
        realm: Realm,
        durationSeconds: Long,
        trackId: Long,
        continueRequested: Boolean,
        originalProvider: () -> ContinuationOriginal?,
        postprocess: (Long, Realm) -> Unit
    ): Boolean {
        // A negative id or duration throws IllegalArgumentException before any transaction is
        // opened.
        require(trackId >= 0L)
        require(durationSeconds >= 0L)
        // This method begins, commits and cancels the transaction itself, so joining a caller's
        // open transaction is refused rather than committing it early.
        check(!realm.isInTransaction) { "finish persistence cannot join an existing transaction" }

        realm.beginTransaction()
        try {
            // A missing track or status row throws inside the try, so the catch below cancels the
            // transaction.
            val track = realm.where(RMTrackTable::class.java)
                .equalTo("trackId", trackId)
                .findFirst() ?: error("active recording track does not exist")
            val status = realm.where(RMRecordStatusTable::class.java)
                .equalTo("trackId", trackId)
                .findFirst() ?: error("finish request does not match an active recording")
            val allPoints = realm.where(RMGpsPointTable::class.java)
                .equalTo("trackId", trackId)
                .findAll()
                .sort("time", Sort.ASCENDING)
            // A continuation is recognised from either the request flag or the stored status, and
            // it is judged only by counting continued points whose flag is 0.0.
            if (continueRequested || status.isContinueRecord) {
                val continuedCount = allPoints.where()
                    .equalTo("isContinue", 1)
                    .equalTo("flag", 0.0)
                    .count()
                if (!ContinuationPolicy.INSTANCE.hasEnoughPoints(continuedCount)) {
                    // Too few continued points: restore the original track and drop the continued data
                    val original = originalProvider()
                        ?: error("Missing continuation source snapshot")
                    original.applyTo(track)

                    allPoints.where()
                        .equalTo("isContinue", 1)
                        .findAll()
                        .deleteAllFromRealm()

                    realm.where(RMFootprintTable::class.java)
                        .equalTo("trackId", trackId)
                        .equalTo("isContinue", 1)
                        .findAll()
                        .deleteAllFromRealm()
                    // The rollback path commits and returns false, skipping marker clearing and
                    // postprocessing.
                    status.deleteFromRealm()
                    realm.commitTransaction()
                    return false
                }
            }
            // More than 20 points make the track valid; 20 or fewer count as too short.
            val isValid = allPoints.size > 20
            track.setContinueRecord(false)
            if (isValid) {
                RecordHelper.setDefaultTrackName(track)
                val lastPoint = allPoints.last() ?: error("Required value was null.")
                // Timestamps below 10^10 are treated as seconds and converted to milliseconds
                val normalizedEndTime = lastPoint.time.let { rawEndTime ->
                    if (rawEndTime == 0L) track.startTime + durationSeconds * 1000L else rawEndTime
                }.let { endTime ->
                    if (endTime != 0L && endTime < 9999999999L) endTime * 1000L else endTime
                }
                track.setDuration(durationSeconds)
                // Pace is duration divided by distance over 1000, rounded and at least 1. For
                // example, 1800 s with distance 5000 gives 1800 / 5.0 = 360. The guard also avoids
                // dividing by zero.
                if (durationSeconds > 0 && track.distance > 0) {
                    track.setSpeedPace(Math.round(durationSeconds / (track.distance / 1000f)).toLong().coerceAtLeast(1L))
                }
                track.setEndTime(normalizedEndTime)
            } else if (!continueRequested) {
                allPoints.deleteAllFromRealm()
                realm.where(RMFootprintTable::class.java)
                    .equalTo("trackId", trackId)
                    .findAll()
                    .deleteAllFromRealm()
                track.deleteFromRealm()
            }

            // Clearing isContinue makes the kept continued footprints and points look like
            // ordinary data to later finishes. The point count is passed to the upload decision
            // below.
            realm.where(RMFootprintTable::class.java)
                .equalTo("trackId", trackId)
                .equalTo("isContinue", 1)
                .findAll()
                .forEach { footprint ->
                    footprint.isContinue = 0
                }
            var finalContinuedCount = 0
            realm.where(RMGpsPointTable::class.java)
                .equalTo("trackId", trackId)
                .equalTo("isContinue", 1)
                .findAll()
                .forEach { point ->
                    point.isContinue = 0
                    finalContinuedCount++
                }
            // When the helper says so, the track is flagged again and its update time is bumped,
            // so the upload stays pending.
            if (RecordHelper.shouldKeepTrackFileUploadPending(
                    if (continueRequested) 1 else 0,
                    isValid,
                    finalContinuedCount
                )
            ) {
                track.setContinueRecord(true)
                track.setLastUpdateTime(System.currentTimeMillis())
            }

            // Postprocessing runs inside the same transaction, so its writes commit or roll back
            // together with the finish.
            if (isValid) {
                postprocess(trackId, realm)
            }

            status.deleteFromRealm()
            realm.commitTransaction()
            return isValid
        } catch (error: RuntimeException) {
            if (realm.isInTransaction) realm.cancelTransaction()
            throw error
        } catch (error: LinkageError) {
            if (realm.isInTransaction) realm.cancelTransaction()
            throw error
        }
    }
}
