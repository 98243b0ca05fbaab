/*
 * Persists analysed GPX, KML and KMZ imports as Realm track rows with their point rows and
 * footprint rows, and finds those imports again by a 64-character hex job key stored inside the
 * track's segmentedTrackGeoJson. saveImportedTrack normalizes the analysis, builds the GeoJSON
 * payload with import bookkeeping properties and resolves start and end place names. In one Realm
 * transaction it then creates the track, its points and its footprints, and rewrites the payload
 * with footprint metadata; an optional post-process pass and a receiver-state transaction follow
 * the commit. findTrackId, countMissingImages and markTrackIndexed read back that same record, and
 * markTrackIndexed moves spatialImportState from saved to completed. Each public method runs on
 * the injected dispatcher and closes every Realm it opens.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportFormat.GPX
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportFormat.KML
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportFormat.KMZ
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportRoute.TRACK_PLANNED
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportRoute.TRACK_SELF
import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.gpx.ImportedFootprintMetadataCache
import com.brivelin.sixfootPro.gpx.ImportedKmlDifficultyMetadataCache
import com.brivelin.sixfootPro.gpx.ImportedTrackSummaryCache
import com.brivelin.sixfootPro.gpx.KmlFootprintAudioDuration
import com.brivelin.sixfootPro.gpx.TrackExportSummary
import com.brivelin.sixfootPro.gpx.TrackRoundTripGpxIntegration
import com.brivelin.sixfootPro.gpx.importer.TrackImportMetadataNormalizer
import com.brivelin.sixfootPro.gpx.parser.postprocessImportedTrack
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessor
import com.brivelin.sixfootPro.utils.RoutePlanningAddressResolver
import io.realm.Realm
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.velrolor.osm.util.GeoPoint

/**
 * Writer whose collaborators come from constructor providers: a Realm factory, the current creator
 * id, a millisecond clock and the dispatcher that every public call switches to. Each Realm
 * obtained from realmProvider is closed by the method that opened it, either through use or
 * through the finally block in saveImportedTrack.
 */
@Suppress("PropertyName", "ConstructorParameterNaming", "FunctionName")
class RealmSpatialTrackWriter(
    private val realmProvider: () -> Realm = { SixfootRealm.getInstance().realm },
    private val creatorIdProvider: () -> Long = { UserInfoInstance.instance.userInfo.user_id },
    private val now: () -> Long = System::currentTimeMillis,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    /** 按导入任务键查找当前用户已保存的轨迹编号。 */
    suspend fun findTrackId(jobKey: String, creatorId: Long): Long? = withContext(dispatcher) {
        // Returns null when no track of this creator carries the key; a key that is not 64
        // lowercase hex characters throws IllegalArgumentException from findTrackByJobKey.
        realmProvider().use { realm -> findTrackByJobKey(realm, jobKey, creatorId)?.trackId }
    }

    /**
     * 校验导入任务与轨迹一致；带精确快照时需先完成恢复校验，
     * 之后才把导入状态标记为已完成。
     */
    suspend fun markTrackIndexed(jobKey: String, creatorId: Long, trackId: Long) = withContext(dispatcher) {
        // All checks run inside the transaction, so any exception thrown below cancels it and
        // leaves the stored state at saved.
        realmProvider().use { realm ->
            realm.executeTransaction {
                // The record must still exist and must belong to the same trackId the caller got
                // from saveImportedTrack; otherwise the call fails without writing anything.
                val track = findTrackByJobKey(it, jobKey, creatorId)
                    ?: throw IllegalArgumentException("导入任务记录已不存在")
                if (track.trackId != trackId) throw IllegalStateException("导入任务身份不一致")
                // segmentedTrackGeoJson must hold a JSON object; the state flag is added to that
                // object and written back as a whole.
                var payload = JsonParser.parseString(track.segmentedTrackGeoJson).asJsonObject
                // Only payloads whose spatialImportMetadata object carries a scalarSnapshot need
                // the restore check; for other payloads the state is completed directly.
                if (payload.getAsJsonObject("spatialImportMetadata")?.has("scalarSnapshot") == true) {
                    if (!TrackRoundTripGpxIntegration.tryRestoreFromCarrier(it, trackId)) {
                        throw IllegalStateException("轨迹已保存，精确数据校验尚未完成")
                    }
                    // Re-parses the stored text after the restore call, so the completed flag is
                    // added to what the track holds at that point rather than to the copy read
                    // before the restore.
                    payload = JsonParser.parseString(track.segmentedTrackGeoJson).asJsonObject
                }
                payload.addProperty("spatialImportState", "completed")
                track.segmentedTrackGeoJson = payload.toString()
            }
        }
    }

    /** 读取已保存导入轨迹中记录的缺失图片数量。 */
    suspend fun countMissingImages(
        jobKey: String,
        creatorId: Long,
        trackId: Long,
    ): Int = withContext(dispatcher) {
        // The record is matched both by job key and by trackId, so a key that has been reused for
        // another track is reported as an identity mismatch instead of yielding a count.
        realmProvider().use { realm ->
            val track = findTrackByJobKey(realm, jobKey, creatorId)
                ?: throw IllegalArgumentException("导入任务记录已不存在")
            if (track.trackId != trackId) throw IllegalStateException("导入任务身份不一致")
            SpatialImportImageWarning.parseMissingImageCount(track.segmentedTrackGeoJson)
        }
    }

    /** 把规范化后的导入轨迹及其脚印写入 Realm 并返回轨迹编号；同一任务键已有记录时直接返回其编号。 */
    suspend fun saveImportedTrack(
        analysis: SpatialImportAnalysis,
        route: SpatialImportRoute,
        name: String,
        description: String,
        jobKey: String? = null,
        jobId: String? = null,
        sourceSha256: String? = null,
        creatorId: Long = creatorIdProvider(),
    ): Long = withContext(dispatcher) {
        // Imported files can only become planned or other non-self routes; TRACK_SELF is rejected
        // before any work is done.
        require(route != TRACK_SELF) { "文件导入不能保存为本人轨迹" }
        val normalized = NormalizedSpatialTrackBuilder.buildTrack(analysis, route)
        // High-precision imports keep source data, which changes the fallbacks used below for
        // startTime and moveDuration and turns off both GPX snapshot binding and the post-process
        // pass.
        val importedHighPrecision = normalized.timelineInfo?.preservesSourceData == true
        val geoJsonObject = JsonParser.parseString(SpatialTrackOrderCodec.encodeTrack(normalized)).asJsonObject
        // Stores the count in the payload; countMissingImages later parses it back from the saved
        // JSON.
        SpatialImportImageWarning.setMissingImageCount(
            imageOverrides = geoJsonObject,
            missingImageCount = analysis.totalMarkerCount,
        )
        if (
            analysis.sourceFormat == KML ||
            analysis.sourceFormat == KMZ
        ) {
            geoJsonObject.addProperty("spatialImportSourceFormat", analysis.sourceFormat.name)
        }
        // The job key, rules version, optional job id, source hash and the saved state are only
        // written when a job key is given; without one, the track cannot be found again by
        // findTrackByJobKey.
        if (jobKey != null) {
            geoJsonObject.addProperty("spatialImportJobKey", jobKey)
            geoJsonObject.addProperty("spatialImportRulesVersion", "ios-import-20260930-v1")
            if (jobId != null) geoJsonObject.addProperty("spatialImportJobId", jobId)
            if (sourceSha256 != null) {
                geoJsonObject.addProperty("spatialImportSourceSha256", sourceSha256)
            }
            geoJsonObject.addProperty("spatialImportState", "saved")
        }
        // Gson's compact serialization writes "spatialImportJobKey":"<key>" with no spaces, which
        // is the exact substring that findTrackByJobKey searches for.
        val geoJson = geoJsonObject.toString()
        // All segments are flattened into one list; first() and last() below throw
        // NoSuchElementException when the normalized track has no points, before any transaction
        // is opened.
        val points = normalized.segments.flatMap { it.points }
        // 起终点地址反查；只得到坐标降级结果时不保存地名。
        val appContext = SixfootApp.getInstance().applicationContext
        // Address lookups are suspend calls, so they run before the Realm is opened and never
        // inside the transaction.
        val startPlaceName = resolveAddress(appContext, points.first().position)
        val endPlaceName = resolveAddress(appContext, points.last().position)
        val currentTime = now()

        // Written inside the transaction lambda, either with an existing id or with the new one,
        // and returned at the end.
        var savedTrackId = 0L
        var prebuiltRestoreAuthorization: TrackRoundTripGpxIntegration.RestoreAuthorization? = null
        val context = coroutineContext
        val realm = realmProvider()
        try {
            realm.executeTransaction {
                // Cancellation checks inside the transaction throw, which makes executeTransaction
                // cancel and roll back every row written so far.
                context.ensureActive()
                if (jobKey != null) {
                    // Duplicate saves with the same job key return the existing id and create no
                    // rows.
                    findTrackByJobKey(it, jobKey, creatorId)?.let { existing ->
                        savedTrackId = existing.trackId
                        return@executeTransaction
                    }
                }
                // An empty track table yields 0.
                val maxTrackId = it.where(RMTrackTable::class.java).max("trackId")?.toLong() ?: 0L
                // Guards the maxTrackId + 1 below from overflowing.
                if (maxTrackId == Long.MAX_VALUE) throw IllegalStateException("轨迹 ID 已用尽")
                // The id is the later of the clock and the next free id; with a max of 42 and a
                // clock of 1_000_000 the id is 1_000_000, and with a max of 2_000_000 it is
                // 2_000_001.
                val newTrackId = maxOf(currentTime, maxTrackId + 1L, 1L)
                savedTrackId = newTrackId
                // Point rows are parsed from the same GeoJSON text that is stored on the track,
                // already bound to the new id.
                val pointRows = requireNotNull(
                    SpatialTrackOrderCodec.parseTrackPoints(
                        lineUtf8 = geoJson,
                        trackId = newTrackId,
                    ),
                )

                val statistics = normalized.statistics
                // Duration 0 yields 0.0 instead of dividing by zero; 3000 m timed over 1200 s
                // gives 2.5 m/s.
                val speedAvg = if (statistics.durationSeconds > 0L) statistics.timedDistanceMeters / statistics.durationSeconds else 0.0
                val table = it.createObject(RMTrackTable::class.java, newTrackId).apply {
                    this.name = name.trim().ifBlank { "导入轨迹" }
                    this.description = description
                    this.creatorId = creatorId
                    // The route must map to a coordinator value, or requireNotNull throws and the
                    // transaction rolls back.
                    source = requireNotNull(route.coordinatorFor()).toInt()
                    sportType = TrackImportMetadataNormalizer.toSportTag(analysis.metadata.activity)
                    sportDifficult = TrackImportMetadataNormalizer.toDifficultyLevel(analysis.metadata.difficulty)
                    this.startPlaceName = startPlaceName
                    this.endPlaceName = endPlaceName
                    val twoBuluSummary = normalized.summary
                    val usesTwoBuluTiming = TwoBuluKmlIdentity.isTwoBuluKml(analysis)
                    // The start time takes the summary begin time (only when positive) when
                    // TwoBuluKmlIdentity matches, otherwise the first non-null timeline value;
                    // failing that it takes the first point's time when positive, and finally 0
                    // for high-precision imports or the current time for all others.
                    startTime = (
                        if (usesTwoBuluTiming) {
                            twoBuluSummary?.beginTimeMillis?.takeIf { value -> value > 0 }?.let { value -> value / 1000.0 }
                        } else { normalized.timeline?.effectiveSegments?.flatten()?.firstOrNull { it != null } }
                        )?.let { seconds ->
                        SpatialTrackOrderCodec.timestampSecondsToMilliseconds(seconds)
                    }?.takeIf { value -> value > 0L }
                        ?: pointRows.first().time.takeIf { value -> value > 0L }
                        ?: if (importedHighPrecision) 0L else currentTime
                    // Same source order as startTime, but the last resort is the last point row's
                    // time with no positivity check.
                    endTime = (
                        if (usesTwoBuluTiming) {
                            twoBuluSummary?.endTimeMillis?.takeIf { value -> value > 0 }?.let { value -> value / 1000.0 }
                        } else { normalized.timeline?.effectiveSegments?.flatten()?.lastOrNull { it != null } }
                        )?.let { seconds ->
                        SpatialTrackOrderCodec.timestampSecondsToMilliseconds(seconds)
                    }?.takeIf { value -> value > 0L } ?: pointRows.last().time
                    lastUpdateTime = currentTime
                    distance = SpatialTrackOrderCodec.importedNumberToRealmFloat(statistics.distanceMeters)
                    // Planned routes store no duration, moving time, speeds or pace.
                    duration = if (route == TRACK_PLANNED) 0L else statistics.durationSeconds
                    moveDuration =
                        if (route == TRACK_PLANNED || importedHighPrecision) {
                            0L
                        } else {
                            // Converts seconds to milliseconds; multiplyExact throws
                            // ArithmeticException on overflow, which aborts the whole import.
                            Math.multiplyExact(statistics.moveDurationSeconds, 1_000L)
                        }
                    this.speedAvg = SpatialTrackOrderCodec.importedNumberToRealmFloat(
                        (if (route == TRACK_PLANNED) null else speedAvg) ?: 0.0,
                    )
                    speedMax = SpatialTrackOrderCodec.importedNumberToRealmFloat(
                        (if (route == TRACK_PLANNED) null else statistics.maximumSpeedMetersPerSecond) ?: 0.0,
                    )
                    // 配速（秒/公里）取平均速度（米/秒）的倒数；规划轨迹或没有速度时为 0。
                    speedPace = if (route == TRACK_PLANNED || speedAvg <= 0.0) {
                        0L
                    } else {
                        (1_000.0 / speedAvg).toLong()
                    }
                    elevationMin = SpatialTrackOrderCodec.importedNumberToRealmFloat(statistics.minimumElevationMeters)
                    elevationMax = SpatialTrackOrderCodec.importedNumberToRealmFloat(statistics.maximumElevationMeters)
                    accumulateUphill = SpatialTrackOrderCodec.importedNumberToRealmFloat(statistics.ascentMeters)
                    accumulateDownhill = SpatialTrackOrderCodec.importedNumberToRealmFloat(statistics.descentMeters)
                    segmentedTrackGeoJson = geoJson
                    // Runs last, so a declared distance or a source summary overrides the
                    // statistics written just above.
                    applyTrackFields(this, normalized, route)
                    syncStatus = 1
                }
                // Copies point rows one by one with a cancellation check between them, so a long
                // track can be abandoned mid-write.
                pointRows.forEach { pointRow ->
                    context.ensureActive()
                    it.copyToRealm(pointRow)
                }

                // Footprint ids continue from the current maximum id, or from 0 on an empty table,
                // and are assigned in event order.
                var footprintId = it.where(RMFootprintTable::class.java).max("id")?.toLong() ?: 0L
                val footprintMetadataEntries =
                    mutableListOf<ImportedFootprintMetadataCache.Entry>()
                val footprintAudioDurations = mutableListOf<JsonObject>()
                normalized.footprints.forEachIndexed { eventIndex, footprint ->
                    context.ensureActive()
                    // Checked before footprintId += 1 so the increment cannot overflow.
                    if (footprintId == Long.MAX_VALUE) throw IllegalStateException("脚印 ID 已用尽")
                    // Every footprint must be a Point geometry; any other geometry throws
                    // ClassCastException and rolls back the import.
                    val geometry = footprint.geometry as MarkerGeometry.Point
                    val coordinate = geometry.coordinate
                    // Non-finite or out-of-range coordinates throw IllegalArgumentException and
                    // roll back the whole import, not just this footprint.
                    require(
                        coordinate.longitude.isFinite() &&
                            coordinate.longitude in -180.0..180.0 &&
                            coordinate.latitude.isFinite() &&
                            coordinate.latitude in -90.0..90.0,
                    )
                    // Picks the track point with the smallest haversine distance; its
                    // startDistanceMeters becomes the footprint distance when no native projection
                    // supplies one.
                    val nearestPoint = points.minBy { point ->
                        NormalizedSpatialTrackBuilder.haversineDistanceMeters(
                            first = coordinate,
                            second = point.position,
                        )
                    }
                    val nativeProjection = KmlFootprintNativeProjection
                        .toProjection(analysis.sourceFormat, footprint)
                    footprintId += 1L
                    // A native projection's category wins; otherwise a blank footprint category is
                    // stored as null.
                    val category = if (nativeProjection != null) {
                        nativeProjection.category
                    } else {
                        footprint.category.takeIf { value -> value.isNotBlank() }
                    }
                    val footprintRow = it.createObject(RMFootprintTable::class.java, footprintId).apply {
                        this.trackId = savedTrackId
                        longitude = coordinate.longitude
                        latitude = coordinate.latitude
                        // A missing or non-finite altitude is stored as 0.0.
                        altitude = coordinate.altitude?.takeIf { value ->
                            value.isFinite()
                        } ?: 0.0
                        // Non-positive or non-finite timestamps are passed on as null.
                        time = SpatialTrackOrderCodec.timestampSecondsToMilliseconds(
                            footprint.timestampSeconds
                                ?.takeIf { value ->
                                    value.isFinite() && value > 0.0
                                },
                        )
                        // Footprints without a native projection get combined name and body text,
                        // with a one-based fallback such as 兴趣点 3 for the third event.
                        this.description = nativeProjection?.description
                            ?: GpxFootprintTextProjection.combineText(
                                format = analysis.sourceFormat,
                                name = footprint.name,
                                body = footprint.description,
                                fallbackName = "兴趣点 ${eventIndex + 1}",
                            )
                        markerCategory = category
                        markerSubtype = nativeProjection?.subtype
                        distance = nativeProjection?.distance
                            ?: SpatialTrackOrderCodec.importedNumberToRealmFloat(
                                nearestPoint.startDistanceMeters,
                            )
                        // A missing archive image always gives kind 3, even when a native
                        // projection exists; media without a projection gives 0.
                        kind = when {
                            footprint.isMissingArchiveImage -> 3
                            nativeProjection != null -> nativeProjection.kind
                            footprint.mediaReference != null -> 0
                            else -> 3
                        }
                        address = nativeProjection?.placeName
                        audioDuration = nativeProjection?.audioDuration ?: 0
                        // Local paths and service URLs are dropped for missing archive images, and
                        // the service URL is only kept when it is an HTTP URL.
                        localFilePath = footprint.localMediaPath
                            ?.takeUnless { footprint.isMissingArchiveImage }
                        serviceUrl = footprint.mediaReference
                            ?.takeUnless { footprint.isMissingArchiveImage }
                            ?.takeIf(SpatialImportMediaStore::isHttpUrl)
                        syncStatus = 1
                    }
                    // Metadata entries are only collected for footprints that carry an original
                    // KML point, and each one is tied to the new footprint row and its event
                    // index.
                    footprint.originalKmlPoint?.let { originalPoint ->
                        footprintMetadataEntries += ImportedFootprintMetadataCache.createEntry(
                            footprintRow,
                            eventIndex,
                            originalPoint,
                            footprint.sourceIndex,
                        )
                    }
                    // Audio duration JSON is only collected when buildFootprintJson returns an
                    // object.
                    KmlFootprintAudioDuration.buildFootprintJson(
                        footprintRow,
                        nativeProjection?.audioDurationWire,
                    )?.let(footprintAudioDurations::add)
                }
                // 原始 KML 点位元数据和脚印音频时长写入轨迹 GeoJSON，并与新脚印编号绑定。
                ImportedFootprintMetadataCache.writeEntries(
                    root = geoJsonObject,
                    trackId = savedTrackId,
                    entries = footprintMetadataEntries,
                )
                // Audio duration entries are written into the same payload object under the saved
                // track id.
                KmlFootprintAudioDuration.writeAudioDurations(
                    root = geoJsonObject,
                    trackId = savedTrackId,
                    entries = footprintAudioDurations,
                )
                // Difficulty metadata is only recorded for KML and KMZ sources and is bound to the
                // track row.
                if (
                    analysis.sourceFormat == KML ||
                    analysis.sourceFormat == KMZ
                ) {
                    ImportedKmlDifficultyMetadataCache.writeDifficultyMetadata(
                        root = geoJsonObject,
                        track = table,
                        difficulty = analysis.metadata.originalKmlDifficulty,
                    )
                }
                // Re-serializes the payload because the text stored at creation was taken before
                // the footprint and difficulty entries were added to geoJsonObject.
                table.segmentedTrackGeoJson = geoJsonObject.toString()
                // GPX 携带标量快照时，绑定导入授权并在事务内按授权恢复轨迹统计。
                if (
                    analysis.sourceFormat == GPX &&
                    route != TRACK_PLANNED &&
                    !importedHighPrecision
                ) {
                    // The scalar snapshot transport is only bound when the analysis provides one;
                    // binding needs the final track id and creator, so it can only happen here.
                    val carrier = analysis.scalarSnapshotTransport
                    if (carrier != null) {
                        val authorization = TrackRoundTripGpxIntegration
                            .bindImportAuthorization(
                                carrier = geoJsonObject,
                                authorization = carrier,
                                identity = TrackRoundTripGpxIntegration.ImportIdentity(
                                    trackId = savedTrackId,
                                    currentUserId = creatorId,
                                    importJobKey = jobKey,
                                    importJobId = jobId,
                                    importSourceSha256 = sourceSha256,
                                ),
                            )
                        // Stores the payload again after binding, whether or not an authorization
                        // came back.
                        table.segmentedTrackGeoJson = geoJsonObject.toString()
                        if (authorization != null) {
                            // Restores statistics inside the same transaction, and keeps the
                            // authorization so its receiver state can be persisted after commit.
                            LocalTrackPostprocessor.restoreTrack(savedTrackId, it, authorization)
                            prebuiltRestoreAuthorization = authorization
                        }
                    }
                }
                // A last cancellation check before commit, so a cancel arriving here still
                // discards the whole import.
                context.ensureActive()
            }

            // 两步路文件导入且没有精确恢复授权时，对已保存轨迹做统一后处理，
            // 并用处理后的汇总重新写入统计字段。
            if (
                prebuiltRestoreAuthorization == null &&
                !importedHighPrecision &&
                normalized.summary?.summarySource == "twobulu-file"
            ) {
                // The post-process pass runs on the still-open Realm after commit and only for
                // twobulu-file summaries that had no snapshot restore.
                context.ensureActive()
                postprocessImportedTrack(
                    trackId = savedTrackId,
                    realm = realm,
                    summary = normalized.summary,
                )
                val track = requireNotNull(
                    realm.where(RMTrackTable::class.java).equalTo("trackId", savedTrackId).findFirst(),
                )
                // Only a summary that parseAcceptedSummary accepts from the post-processed payload
                // triggers the second transaction; otherwise the fields from the first transaction
                // remain.
                val processed = ImportedTrackSummaryCache.parseAcceptedSummary(track.segmentedTrackGeoJson)
                if (processed != null) {
                    context.ensureActive()
                    realm.executeTransaction {
                        context.ensureActive()
                        // Reapplies the track fields from a copy of the normalized track whose
                        // summary is replaced by the processed one.
                        applyTrackFields(track, normalized.copy(summary = processed), route)
                    }
                }
            }
        } finally {
            // Closes the import Realm on success, failure and cancellation alike.
            realm.close()
        }
        // 导入事务提交后，在新的 Realm 事务中持久化恢复授权对应的接收状态。
        prebuiltRestoreAuthorization?.let { authorization ->
            context.ensureActive()
            // Opens a fresh Realm because the import Realm is already closed; the check makes sure
            // no transaction is left open before starting a new one.
            realmProvider().use { receiverRealm ->
                check(!receiverRealm.isInTransaction)
                receiverRealm.executeTransaction { transactionRealm ->
                    context.ensureActive()
                    TrackRoundTripGpxIntegration
                        .persistReceiverState(transactionRealm, savedTrackId, authorization)
                }
            }
        }
        // This is either the existing id for a duplicate job key or the newly assigned id.
        savedTrackId
    }

    companion object {
        /**
         * Returns null rather than a coordinate-only label when the resolver had to fall back to
         * coordinates, so such tracks keep no place name.
         */
        private suspend fun resolveAddress(context: Context, position: MarkerCoordinate): String? {
            val result = RoutePlanningAddressResolver.resolveWithAdminFallback(
                point = GeoPoint.fromDouble(position.latitude, position.longitude),
                context = context,
            )
            return if (result.usedCoordinateFallback) null else result.label
        }
    }

    private fun findTrackByJobKey(realm: Realm, jobKey: String, creatorId: Long): RMTrackTable? {
        // Only 64 lowercase hex characters are accepted, so the key cannot inject quotes into the
        // substring pattern below; other keys throw IllegalArgumentException.
        require(jobKey.matches(Regex("[a-f0-9]{64}")))
        // Matches on a substring of the stored JSON text for this creator and returns the first
        // hit, so two tracks holding the same key would resolve to one of them.
        return realm.where(RMTrackTable::class.java)
            .equalTo("creatorId", creatorId)
            .contains("segmentedTrackGeoJson", "\"spatialImportJobKey\":\"$jobKey\"")
            .findFirst()
    }

    // Overrides track statistics from the declared distance and, for non-planned routes, from a
    // summary; it is called both at creation and after post-processing.
    private fun applyTrackFields(
        target: RMTrackTable,
        track: NormalizedSpatialTrack,
        route: SpatialImportRoute,
    ) {
        // 先写声明距离；非规划轨迹再用原始汇总（或由来源统计生成的汇总）覆盖统计字段。
        track.declaredDistance?.let { distanceMeters ->
            target.distance = SpatialTrackOrderCodec.importedNumberToRealmFloat(distanceMeters)
        }
        if (route == TRACK_PLANNED) return
        // Falls back to a summary built from metadata fields; with neither summary the method
        // stops after the declared distance.
        val source = track.summary ?: TrackExportSummary.fromFields(track.metadata.summary) ?: return
        // Returns the summary only when the named field is present, so absent fields leave the
        // values already written on the row.
        fun value(key: String) = if (source.isFieldPresent(key)) source else null
        // Distance, duration and moving time are copied even when a declared distance was written
        // above.
        target.distance = SpatialTrackOrderCodec.importedNumberToRealmFloat(source.distance.toDouble())
        target.duration = source.duration
        target.moveDuration = source.moveDuration
        value("avgc")?.let {
            // Converts km/h to m/s, for example 9 km/h / 3.6 = 2.5 m/s.
            target.speedAvg = SpatialTrackOrderCodec.importedNumberToRealmFloat((it.avgSpeedKmh / 3.6f).toDouble())
        }
        value("speed_max")?.let {
            target.speedMax = SpatialTrackOrderCodec.importedNumberToRealmFloat((it.maxSpeedKmh / 3.6f).toDouble())
        }
        value("elevation_min")?.let { target.elevationMin = it.elevationMin }
        value("elevation_max")?.let { target.elevationMax = it.elevationMax }
        value("accum_uphill")?.let { target.accumulateUphill = it.accumUphill }
        value("accum_downhill")?.let { target.accumulateDownhill = it.accumDownhill }
        // Converts minutes per kilometre to seconds, for example 6.5 * 60 = 390; without a pace
        // field the pace is derived from the current speedAvg, giving 1000 / 2.5 = 400.
        value("pace")?.let { target.speedPace = (it.paceMinutesPerKilometer * 60f).toLong() }
            ?: run {
                target.speedPace = if (target.speedAvg > 0.0f) (1000.0 / target.speedAvg).toLong() else 0L
            }
    }

}
