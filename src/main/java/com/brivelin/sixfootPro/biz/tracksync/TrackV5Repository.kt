/*
 * Keeps local Realm tracks and their cloud trips in step: it uploads, checks versions, resolves
 * conflicts and downloads. An upload goes from RealmTrackUploadSnapshotFactory through
 * TrackUploadV5Engine. The Realm row is then marked synced, and saveBaseline stores the cloud's
 * fresh timestamps. checkTrackVersion compares new cloud timestamps with that stored baseline and
 * with local pending flags. resolveVersion then either re-uploads local data and confirms the
 * cloud timestamps, or downloads, decodes and overwrites the local points. Each Realm read or
 * write opens and closes its own instance, so managed objects are only touched inside the call
 * that opened them.
 */
package com.brivelin.sixfootPro.biz.tracksync

import android.content.Context
import com.brivelin.sixfoot.network.SixfootNetworkBridge
import com.brivelin.sixfootPro.biz.mine.TrackFootprintSyncHelper
import com.brivelin.sixfootPro.gpx.geobuf.GeobufDecoder
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import io.realm.Realm

/** 任一已知的远端值与基线不一致时返回 true；空白或非正值不参与比对。 */
fun hasConflict(
    baseline: TrackVersionBaseline?,
    objectKey: String?,
    infoLastUpdate: Long?,
    authorityRevision: Long?,
    remoteFootprintCount: Int?,
    localFootprintCount: Int,
): Boolean {
    // With no baseline there is nothing to compare against, so the answer is never a conflict.
    if (baseline == null) return false
    // Keys are compared after trimming, and only when both sides are non-blank. For example,
    // baseline "k1 " against remote "k1" is not a conflict, and a blank baseline key never
    // conflicts.
    if (!objectKey.isNullOrBlank() && baseline.objectKey.isNotBlank() &&
        baseline.objectKey.trim() != objectKey.trim()
    ) {
        return true
    }
    // A field counts only when both the remote and the baseline value are positive. For example,
    // baseline 0 against remote 1700 is no conflict, while baseline 100 against remote 120 is one.
    if (infoLastUpdate != null && infoLastUpdate > 0L) {
        if (baseline.infoLastUpdate > 0L && baseline.infoLastUpdate != infoLastUpdate) {
            return true
        }
    }
    if (authorityRevision != null && authorityRevision > 0L) {
        if (baseline.authorityRevision > 0L && baseline.authorityRevision != authorityRevision) {
            return true
        }
    }
    // The footprint counts must both be positive to differ. A local count of 0 against a remote
    // count of 5 is not treated as a conflict.
    if (remoteFootprintCount != null && remoteFootprintCount > 0 && localFootprintCount > 0 &&
        remoteFootprintCount != localFootprintCount
    ) {
        return true
    }
    return false
}

/**
 * The v5 track sync of one signed-in user: uploads local tracks through TrackUploadV5Engine,
 * keeps a version baseline per local track (the cloud timestamps seen at the last sync) and
 * compares it with the cloud to tell local, cloud and conflicting changes apart, and brings cloud
 * tracks into Realm.
 */
class TrackV5Repository internal constructor(
    private val api: TrackV5Api,
    private val engine: TrackUploadV5Engine,
    private val snapshotFactory: RealmTrackUploadSnapshotFactory,
    private val baselineStore: TrackVersionBaselineStore,
    private val mutationService: TrackV5RemoteMutationService = TrackV5RemoteMutationService(api),
    private val now: () -> Long = { System.currentTimeMillis() },
) {

    fun uploadTrack(
        localTrackId: Long,
        listener: TrackTransferProgressListener?,
        force: Boolean,
    ): TrackRepositoryResult {
        // The link is read before uploading so that a failure result still carries the track's
        // earlier web id, or 0 when it had none.
        val previousWebTrackId = findTrackId(localTrackId) ?: 0L
        return try {
            val request = snapshotFactory.buildUploadRequest(localTrackId, forceCreate = force)
            // Any exception from snapshot building, the engine or the baseline fetch lands in the
            // catch below and becomes a failure result.
            val outcome = engine.upload(request, listener)
            // If the local row is gone, withTrack returns null and the synced marking is skipped
            // without error. The sync time comes from the injected clock.
            withTrack(localTrackId) { realm, track ->
                realm.executeTransaction { TrackSynchronizedState.markSyncedAt(track, outcome.tripId, now()) }
            }
            // The baseline is what the cloud holds right after this upload.
            saveBaseline(localTrackId, outcome.tripId, outcome.objectKey)
            TrackRepositoryResult(true, "轨迹上传成功", localTrackId, outcome.tripId)
        } catch (error: Throwable) {
            failure(error, "轨迹上传失败", localTrackId, previousWebTrackId)
        }
    }

    /**
     * Finishes an upload whose file already reached the cloud (status 2): the cloud's timestamps
     * become the baseline and the track is marked synced.
     */
    fun finalizeTrackUpload(localTrackId: Long, listener: TrackTransferProgressListener?): TrackRepositoryResult {
        // An unlinked track fails here without any network call.
        val webTrackId = findTrackId(localTrackId)
            ?: return TrackRepositoryResult(false, "轨迹尚未上传", localTrackId)
        return try {
            listener?.onProgress(TrackTransferPhase.SUBMITTING, 95)
            // The baseline is saved before the row is marked synced. If the timestamp fetch
            // throws, the row stays unmarked. A null objectKey keeps the previously stored key.
            saveBaseline(localTrackId, webTrackId, null)
            withTrack(localTrackId) { realm, track ->
                realm.executeTransaction { TrackSynchronizedState.markSynced(track, webTrackId) }
            }
            TrackRepositoryResult(true, "轨迹上传成功", localTrackId, webTrackId)
        } catch (error: Throwable) {
            failure(error, "轨迹上传确认失败", localTrackId, webTrackId)
        }
    }

    // A missing row counts as not uploaded. A linked track also counts as not uploaded while
    // TrackLocalChangePolicy still asks for an upload.
    fun isTrackUploaded(localTrackId: Long): Boolean = withTrack(localTrackId) { _, track ->
        track.webTrackId > 0L && !TrackLocalChangePolicy.shouldUploadTrack(
            track.webTrackId, track.syncStatus, track.isContinueRecord,
        )
    } ?: false

    // Ids of 0 or below are treated as unlinked and give null.
    fun findTrackId(localTrackId: Long): Long? =
        withTrack(localTrackId) { _, track -> track.webTrackId.takeIf { it > 0L } }

    fun hasPendingChange(localTrackId: Long, webTrackId: Long): Boolean {
        // Local edits only count while the row is still linked to this exact webTrackId.
        // Upload-pending, sync status 4 and unsynced footprints each count as a pending change.
        val local = withTrack(localTrackId) { realm, track ->
            track.webTrackId == webTrackId && (
                TrackLocalChangePolicy.isUploadPending(track.webTrackId, track.syncStatus) ||
                    track.syncStatus == 4.toByte() || countPendingFootprints(realm, localTrackId) > 0
                )
        } ?: false
        // A baseline flagged for manual sync reports a pending change even when the row is missing
        // or unlinked.
        return local || baselineStore.getBaseline(localTrackId)?.manualSyncRequired == true
    }

    fun checkTrackVersion(localTrackId: Long, webTrackId: Long): TrackVersionCheck {
        // Without a cloud id there is nothing to compare, so it fails before calling the network.
        if (webTrackId <= 0L) return TrackVersionCheck.Failure("轨迹尚未上传")
        val timestamps = try {
            api.getSyncTimestamps(webTrackId)
        } catch (error: Throwable) {
            // A missing trip is reported separately so callers can unlink the track. Any other
            // error becomes a Failure carrying the error's message.
            return if (RemoteTrackMissingPolicy.isTripMissingError(error)) {
                TrackVersionCheck.RemoteMissing(localTrackId, webTrackId)
            } else {
                TrackVersionCheck.Failure(error.message ?: "云端版本检查失败")
            }
        }
        // The local components are collected inside the Realm call. Pending track data maps to
        // TRACK and unsynced footprints map to FOOTPRINTS.
        val local = withTrack(localTrackId) { realm, track ->
            buildSet<TrackSyncComponent> {
                if (track.syncStatus == 4.toByte() ||
                    TrackLocalChangePolicy.isUploadPending(track.webTrackId, track.syncStatus)
                ) {
                    add(TrackSyncComponent.TRACK)
                }
                if (countPendingFootprints(realm, localTrackId) > 0) add(TrackSyncComponent.FOOTPRINTS)
            }
        } ?: return TrackVersionCheck.Failure("未找到本地轨迹")
        val baseline = baselineStore.getBaseline(localTrackId)
        // With no baseline, or a baseline without timestamps, every remote component below counts
        // as changed.
        val seen = baseline?.timestamps
        val remote = buildSet<TrackSyncComponent> {
            // Each cloud timestamp guards one component: trackLastUpdate for TRACK, infoLastUpdate
            // for INFO and editTimestamp for FOOTPRINTS.
            if (seen == null || seen.trackLastUpdate != timestamps.trackLastUpdate) add(TrackSyncComponent.TRACK)
            if (seen == null || seen.infoLastUpdate != timestamps.infoLastUpdate) add(TrackSyncComponent.INFO)
            if (seen == null || seen.editTimestamp != timestamps.editTimestamp) add(TrackSyncComponent.FOOTPRINTS)
        }
        // A cloud change wins over local edits and carries the union of both sets. For example,
        // remote {INFO} and local {FOOTPRINTS} give CloudChanged with {INFO, FOOTPRINTS}.
        return when {
            remote.isNotEmpty() -> TrackVersionCheck.CloudChanged(
                TrackVersionConflict(localTrackId, webTrackId, remote + local),
            )
            // Footprints can go up directly only when they are the sole local change. {FOOTPRINTS,
            // TRACK} does not qualify.
            local.isNotEmpty() -> TrackVersionCheck.LocalChanged(
                TrackVersionConflict(
                    localTrackId,
                    webTrackId,
                    local,
                    canUploadFootprintsDirectly = local == setOf(TrackSyncComponent.FOOTPRINTS),
                ),
            )
            else -> TrackVersionCheck.Identical
        }
    }

    fun hasRemoteVersionChanged(webTrackId: Long): Boolean {
        // No local copy or no stored timestamps means nothing to compare, so the answer is false.
        val localTrackId = findLocalTrackId(webTrackId) ?: return false
        val seen = baselineStore.getBaseline(localTrackId)?.timestamps ?: return false
        // The full timestamp sets are compared through their key strings. A failed request is
        // reported as unchanged.
        return runCatching { api.getSyncTimestamps(webTrackId).toKeyString() != seen.toKeyString() }
            .getOrDefault(false)
    }

    fun getCloudUpdatedUnixSecond(webTrackId: Long): Long =
        runCatching { api.getSyncTimestamps(webTrackId).firstPositive() }.getOrDefault(0L)

    /** Adopts the cloud's current timestamps as the baseline of the local track(s) of webTrackId. */
    fun confirmCloudTimestamp(webTrackId: Long) {
        // The fetch happens before the local lookup, so network errors propagate to the caller
        // even when no local copy exists.
        val timestamps = api.getSyncTimestamps(webTrackId)
        // Only the first local row linked to this web id gets the new timestamps.
        val localTrackId = findLocalTrackId(webTrackId) ?: return
        // All other baseline fields are kept; only the timestamps are replaced.
        val baseline = baselineStore.getBaseline(localTrackId) ?: TrackVersionBaseline()
        baselineStore.updateBaseline(localTrackId, baseline.withTimestamps(timestamps))
    }

    // Uses the components exactly as the check found them, unlike the LOCAL choice of
    // resolveVersion.
    fun resolveLocalChange(
        change: TrackVersionConflict,
        listener: TrackTransferProgressListener?,
        footprintProgress: (Int, Int) -> Unit,
        footprintShouldCancel: () -> Boolean,
    ): TrackRepositoryResult = keepLocal(change, listener, footprintProgress, footprintShouldCancel)

    fun resolveVersion(
        conflict: TrackVersionConflict,
        choice: TrackVersionChoice,
        listener: TrackTransferProgressListener?,
        footprintProgress: (Int, Int) -> Unit,
        footprintShouldCancel: () -> Boolean,
    ): TrackRepositoryResult = when (choice) {
        // TRACK is forced in, so keeping local always re-uploads the track even when only
        // footprints differed. The local version then becomes the cloud's current one.
        TrackVersionChoice.LOCAL -> keepLocal(
            conflict.copy(changedComponents = conflict.changedComponents + TrackSyncComponent.TRACK),
            listener,
            footprintProgress,
            footprintShouldCancel,
        )
        // The cloud choice ignores changedComponents and replaces the whole local track.
        TrackVersionChoice.REMOTE -> transferTrack(conflict.localTrackId, conflict.webTrackId, listener)
    }

    /** Replaces the local track's points and figures with the cloud version of webTrackId. */
    fun transferTrack(
        localTrackId: Long,
        webTrackId: Long,
        listener: TrackTransferProgressListener?,
    ): TrackRepositoryResult = try {
        // The progress values 5, 45 and 99 are fixed. The UPLOADING_FILE phase is reused for the
        // download step.
        listener?.onProgress(TrackTransferPhase.PREPARING, 5)
        // The mapping is fetched before the file, so a metadata error stops the transfer before
        // anything is downloaded or written.
        val mapping = getTrackMapping(webTrackId)
        listener?.onProgress(TrackTransferPhase.UPLOADING_FILE, 45)
        val decoded = getDecodedTrack(webTrackId)
        // The old points are replaced in a single transaction before the baseline is refreshed.
        writeDecodedTrack(localTrackId, webTrackId, mapping, decoded)
        saveBaseline(localTrackId, webTrackId, null)
        listener?.onProgress(TrackTransferPhase.SUBMITTING, 99)
        TrackRepositoryResult(true, "已使用云端轨迹", localTrackId, webTrackId)
    } catch (error: Throwable) {
        failure(error, "云端轨迹下载失败", localTrackId, webTrackId)
    }

    /** Brings cloud track webTrackId into Realm: over its local copy when overwrite is set, else as a new local track. */
    fun downloadTrack(
        webTrackId: Long,
        overwrite: Boolean,
        listener: TrackTransferProgressListener?,
    ): TrackRepositoryResult {
        val existing = findLocalTrackId(webTrackId)
        // Only with overwrite does an existing copy get replaced through transferTrack.
        if (existing != null && overwrite) return transferTrack(existing, webTrackId, listener)
        return try {
            // If a copy exists and overwrite is false, saveDecodedTrack returns that copy's id
            // without writing, so the result reports success on the existing track.
            val localTrackId = saveDecodedTrack(webTrackId, getTrackMapping(webTrackId), getDecodedTrack(webTrackId))
            TrackRepositoryResult(true, "轨迹下载成功", localTrackId, webTrackId)
        } catch (error: Throwable) {
            // The local id is 0 when no copy existed before.
            failure(error, "轨迹下载失败", existing ?: 0L, webTrackId)
        }
    }

    fun getTrackMapping(webTrackId: Long): TrackV5DetailMapping =
        TrackV5DetailMapper.mapToTrackDetail(api.getRemoteTrackJson(webTrackId), webTrackId)

    /** Downloads and decodes the track file of webTrackId (geobuf, or the older CSV rows). */
    fun getDecodedTrack(webTrackId: Long): DecodedTrackFile {
        val bytes = api.readTrackFile(api.openTrackFile(webTrackId))
        // The format is sniffed from at most the first 64 bytes. If they decode to only digits,
        // signs, dots, commas, e/E or whitespace, the file is read as CSV; anything else is
        // decoded as geobuf.
        val text = bytes.copyOfRange(0, minOf(bytes.size, 64)).toString(Charsets.UTF_8)
        if (text.isNotEmpty() && text.all { it.isDigit() || it in ".,-+eE \r\n\t" }) {
            // Rows with fewer than three fields or an empty first field, such as blank lines, are
            // dropped. The columns are time, latitude, longitude, then optional elevation, speed
            // and line flag. For example, "1700000000,30.1,120.2" gives 0.0 for the optional
            // values. Distance is always 0. A malformed number in the first three columns throws,
            // and callers turn that into a failure.
            val points = bytes.toString(Charsets.UTF_8).lineSequence()
                .map { line -> line.split(',').map { it.trim() } }
                .filter { it.size >= 3 && it[0].isNotEmpty() }
                .map { row ->
                    DownloadedTrackPoint(
                        TrackDownloadTimeNormalizer.toMillis(row[0].toDouble().toLong()),
                        row[1].toDouble(),
                        row[2].toDouble(),
                        row.getOrNull(3)?.toDoubleOrNull() ?: 0.0,
                        row.getOrNull(4)?.toDoubleOrNull() ?: 0.0,
                        0.0,
                        row.getOrNull(5)?.toDoubleOrNull() ?: 0.0,
                    )
                }.toList()
            return DecodedTrackFile(points, null, DecodedTrackFileFormat.CSV)
        }
        val geobuf = GeobufDecoder().decode(bytes)
        // Points from all features are concatenated in order. Per index, a missing timestamp
        // becomes 0. Elevation falls back from the preferred list to the coordinate's altitude,
        // then to 0. Missing speed and distance become 0.
        val points = geobuf.featureList.flatMap { feature ->
            val elevations = feature.getPreferredElevations()
            val speeds = feature.getPreferredSpeeds()
            feature.coordinates.mapIndexed { index, point ->
                DownloadedTrackPoint(
                    TrackDownloadTimeNormalizer.toMillis(feature.timestamps.getOrElse(index) { 0L }),
                    point.lat,
                    point.lng,
                    elevations.getOrNull(index) ?: point.altitude ?: 0.0,
                    speeds.getOrElse(index) { 0.0 },
                    feature.distances.getOrElse(index) { 0.0 },
                    if (feature.lineType == "normal") 0.0 else 1.0,
                )
            }
        }
        return DecodedTrackFile(points, geobuf, DecodedTrackFileFormat.GEOBUF)
    }

    /** Stores a cloud track as a new local track linked to webTrackId and returns its local id. */
    fun saveDecodedTrack(webTrackId: Long, mapping: TrackV5DetailMapping, decoded: DecodedTrackFile): Long {
        // A trip already linked locally is never stored twice; its first linked row's id is
        // returned without writing.
        findLocalTrackId(webTrackId)?.let { return it }
        val realm = SixfootRealm.getInstance().getRealm()
        try {
            var localTrackId = 0L
            realm.executeTransaction { db ->
                localTrackId = (db.where(RMTrackTable::class.java).max("trackId")?.toLong() ?: 0L) + 1L
                val track = db.createObject(RMTrackTable::class.java, localTrackId)
                track.creatorId = mapping.responseDetail.creator_id
                writeDecodedPoints(db, track, mapping, decoded)
                TrackSynchronizedState.markSyncedAt(track, webTrackId, now())
            }
            // The baseline is saved after the transaction commits. Its fetch can throw, and then
            // the new row stays while the exception reaches the caller.
            saveBaseline(localTrackId, webTrackId, null)
            return localTrackId
        } finally {
            realm.close()
        }
    }

    fun deleteTrackRemote(webTrackId: Long): TrackRepositoryResult = mutationService.deleteTrack(webTrackId)

    /** Unlinks the local track from cloud trip webTrackId when it still points at it (the trip is gone). */
    fun updateTrackVersion(localTrackId: Long, webTrackId: Long): Boolean {
        // The footprints are loaded and reset together with the row in one transaction.
        // resetSyncState decides whether anything changed for this webTrackId.
        val reset = withTrack(localTrackId) { realm, track ->
            var changed = false
            realm.executeTransaction { db ->
                val footprints = db.where(RMFootprintTable::class.java).equalTo("trackId", localTrackId).findAll()
                changed = resetSyncState(track, footprints, webTrackId, now())
            }
            changed
        } ?: false
        // The baseline is dropped only when a reset happened, so a track linked to another trip
        // keeps its baseline.
        if (reset) baselineStore.removeBaseline(localTrackId)
        return reset
    }

    fun handleTrackError(error: Throwable, webTrackId: Long): Boolean =
        webTrackId > 0L && RemoteTrackMissingPolicy.isTripMissingError(error)

    fun updateTrackMetadata(
        localTrackId: Long,
        title: String,
        story: String,
        activity: String,
        difficulty: String,
        removeWeather: Boolean,
        originalWeatherType: Int,
        originalTemperature: Int,
        originalGpsTrackId: Long?,
    ): TrackMetadataUpdateResult {
        val webTrackId = findTrackId(localTrackId)
            ?: return TrackMetadataUpdateResult(TrackMetadataUpdateStatus.FAILURE, "轨迹尚未上传")
        // Visibility comes from the local row and defaults to public if the row cannot be read.
        val isPublic = withTrack(localTrackId) { _, track -> track.is_public != 0 } ?: true
        // The baseline's infoLastUpdate is passed along, or null when no baseline exists.
        val result = mutationService.updateMetadata(
            webTrackId,
            title,
            story,
            activity,
            difficulty,
            isPublic,
            originalWeatherType,
            originalTemperature,
            baselineStore.getBaseline(localTrackId)?.infoLastUpdate,
        )
        if (result.status == TrackMetadataUpdateStatus.SUCCESS) {
            // A failure while refreshing the baseline is ignored, so a successful update is still
            // reported as success.
            runCatching { confirmCloudTimestamp(webTrackId) }
        }
        return result
    }

    private fun keepLocal(
        change: TrackVersionConflict,
        listener: TrackTransferProgressListener?,
        footprintProgress: (Int, Int) -> Unit,
        footprintShouldCancel: () -> Boolean,
    ): TrackRepositoryResult {
        // The track is uploaded first, without force, whenever TRACK or INFO changed. Its failure
        // ends the whole resolution before any footprint is sent.
        if (TrackSyncComponent.TRACK in change.changedComponents || TrackSyncComponent.INFO in change.changedComponents) {
            val uploaded = uploadTrack(change.localTrackId, listener, false)
            if (!uploaded.isSuccess) return uploaded
        }
        if (TrackSyncComponent.FOOTPRINTS in change.changedComponents) {
            val upload = TrackFootprintSyncHelper.uploadTrackFootprints(
                change.localTrackId,
                change.webTrackId,
                footprintShouldCancel,
                footprintProgress,
            )
            // A cancelled footprint upload returns a result marked cancelled, and the cloud
            // timestamps stay unconfirmed.
            if (upload.isCancelled) {
                return TrackRepositoryResult(false, "脚印上传已暂停", change.localTrackId, change.webTrackId, isCancelled = true)
            }
            // The pending-change error wins over the upload's own error message. Any failed
            // footprint fails the whole step, using the fallback message when no error text
            // exists.
            val error = upload.pendingChangeError ?: upload.footprintUpload.errorMessage
            if (error != null || upload.footprintUpload.failedCount > 0) {
                return TrackRepositoryResult(false, error ?: "部分脚印上传失败", change.localTrackId, change.webTrackId)
            }
        }
        return try {
            // Confirming comes last so the baseline absorbs the cloud timestamps moved by these
            // uploads. Otherwise the next check would see the cloud as changed.
            confirmCloudTimestamp(change.webTrackId)
            TrackRepositoryResult(true, "已保留本机版本", change.localTrackId, change.webTrackId)
        } catch (error: Throwable) {
            failure(error, "云端时间戳确认失败", change.localTrackId, change.webTrackId)
        }
    }

    private fun writeDecodedTrack(
        localTrackId: Long,
        webTrackId: Long,
        mapping: TrackV5DetailMapping,
        decoded: DecodedTrackFile,
    ) {
        val realm = SixfootRealm.getInstance().getRealm()
        try {
            // Everything runs in one Realm transaction. If the row is missing, the exception
            // aborts the transaction, so no old points are deleted.
            realm.executeTransaction { db ->
                val track = db.where(RMTrackTable::class.java).equalTo("trackId", localTrackId).findFirst()
                    ?: throw IllegalStateException("未找到本地轨迹")
                db.where(RMGpsPointTable::class.java).equalTo("trackId", localTrackId).findAll().deleteAllFromRealm()
                writeDecodedPoints(db, track, mapping, decoded)
                TrackSynchronizedState.markSyncedAt(track, webTrackId, now())
            }
        } finally {
            realm.close()
        }
    }

    // The row's name, story, activity, difficulty and statistics are overwritten from the mapping.
    private fun writeDecodedPoints(
        realm: Realm,
        track: RMTrackTable,
        mapping: TrackV5DetailMapping,
        decoded: DecodedTrackFile,
    ) {
        val detail = mapping.responseDetail
        val stats = mapping.uploadStats
        track.name = detail.name
        track.description = detail.story
        track.sportType = detail.activity
        track.sportDifficult = detail.difficulty
        track.distance = stats.distanceMeters.toFloat()
        track.duration = stats.totalDurationSeconds.toLong()
        track.moveDuration = stats.moveDurationSeconds.toLong()
        track.speedMax = stats.maxSpeedKmh.toFloat()
        track.elevationMax = stats.maxAltitudeMeters.toFloat()
        track.elevationMin = stats.minAltitudeMeters.toFloat()
        track.accumulateUphill = stats.ascentMeters.toFloat()
        track.accumulateDownhill = stats.descentMeters.toFloat()
        // Start and end times prefer the mapping's statistics and otherwise use the first and last
        // point. With no points, both stay unchanged.
        decoded.points.firstOrNull()?.let { track.startTime = stats.startTimeMillis ?: it.timestampMillis }
        decoded.points.lastOrNull()?.let { track.endTime = stats.endTimeMillis ?: it.timestampMillis }
        decoded.points.forEach { point ->
            val row = realm.createObject(RMGpsPointTable::class.java)
            row.trackId = track.trackId
            row.time = point.timestampMillis
            row.latitude = point.latitude
            row.longitude = point.longitude
            row.altitude = point.elevationMeters
            row.speed = point.speedMetersPerSecond.toFloat()
            row.distance = point.cumulativeDistanceMeters.toFloat()
            row.flag = point.lineFlag
        }
    }

    private fun saveBaseline(localTrackId: Long, webTrackId: Long, objectKey: String?) {
        // The timestamps are fetched first, so a network error throws before anything is stored.
        val timestamps = api.getSyncTimestamps(webTrackId)
        val previous = baselineStore.getBaseline(localTrackId) ?: TrackVersionBaseline()
        baselineStore.saveBaseline(
            localTrackId,
            previous.withTimestamps(timestamps).copy(objectKey = objectKey ?: previous.objectKey),
        )
    }

    private fun failure(error: Throwable, fallback: String, localTrackId: Long, webTrackId: Long): TrackRepositoryResult {
        TrackSyncDiagnostics.logWarning("track.repository.failure localTrackId=$localTrackId webTrackId=$webTrackId", error)
        // The result uses the error's message, or the fallback when the message is null.
        return TrackRepositoryResult(
            false,
            error.message ?: fallback,
            localTrackId,
            webTrackId,
            if (webTrackId > 0L && RemoteTrackMissingPolicy.isTripMissingError(error)) {
                TrackRepositoryFailureKind.REMOTE_TRACK_MISSING
            } else {
                TrackRepositoryFailureKind.OTHER
            },
        )
    }

    private fun findLocalTrackId(webTrackId: Long): Long? {
        // Non-positive ids return null without opening Realm.
        if (webTrackId <= 0L) return null
        val realm = SixfootRealm.getInstance().getRealm()
        return try {
            realm.where(RMTrackTable::class.java).equalTo("webTrackId", webTrackId).findFirst()?.trackId
        } finally {
            realm.close()
        }
    }

    // The block runs while Realm is open and must not return managed objects, because the instance
    // closes right after. Both a missing row and a null result from the block give null.
    private fun <T> withTrack(localTrackId: Long, block: (Realm, RMTrackTable) -> T): T? {
        val realm = SixfootRealm.getInstance().getRealm()
        return try {
            realm.where(RMTrackTable::class.java).equalTo("trackId", localTrackId).findFirst()
                ?.let { block(realm, it) }
        } finally {
            realm.close()
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context): TrackV5Repository {
            // Each time a request needs the base URL, it is resolved through
            // SixfootNetworkBridge.baseUrl with DEFAULT_BASE_URL passed in.
            val api = OkHttpTrackV5Api(
                baseUrlProvider = { SixfootNetworkBridge.baseUrl(OkHttpTrackV5Api.DEFAULT_BASE_URL) },
            )
            // The engine shares the same api instance. Both checkpoints and baselines go to
            // SharedPreferences of the given context, while the mutation service and the clock use
            // their defaults.
            return TrackV5Repository(
                api = api,
                engine = TrackUploadV5Engine(api, SharedPreferencesTrackUploadCheckpointStore(context)),
                snapshotFactory = RealmTrackUploadSnapshotFactory(),
                baselineStore = SharedPreferencesTrackVersionBaselineStore(context),
            )
        }
    }
}
