/*
 * Turns a track's stored GPS points into a saved postprocess record. Points are loaded from Realm,
 * converted into rounded input points and run through TrackProcessor or an injected processor. The
 * filtered point values, a summary and per-kilometre segments are then written back in one
 * transaction. resolveSummary picks the summary from a caller's preferred summary, a summary
 * cached in an imported track's GeoJSON, or the track's own columns. When a round-trip restore
 * snapshot allows reading the postprocess, the processed summary is kept instead. The postprocess
 * row stores a version, a completion flag and a point count, and isPostprocessUpToDate and
 * cachedTotalUp check these against the live point count before serving anything.
 */
package com.brivelin.sixfootPro.trackprocessor

import com.google.gson.JsonParser
import com.brivelin.sixfootPro.gpx.ImportedTrackSummaryCache
import com.brivelin.sixfootPro.gpx.TrackExportSummary
import com.brivelin.sixfootPro.gpx.TrackRoundTripGpxIntegration
import com.brivelin.sixfootPro.gpx.TrackRoundTripSnapshot
import com.brivelin.sixfootPro.gpx.parser.computeSummary
import com.brivelin.sixfootPro.gpx.parser.mergeCalculatedSummary
import com.brivelin.sixfootPro.gpx.parser.stripCalculated
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMRecordStatusTable
import com.brivelin.sixfootPro.models.RMTrackKilometerSegmentTable
import com.brivelin.sixfootPro.models.RMTrackPostprocessTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.TrackSource
import io.realm.Realm
import io.realm.Sort
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.roundToLong

object LocalTrackPostprocessor {
    /**
     * Written to each postprocess row by applyProcessedPoints. The stored value is passed to
     * isPostprocessCurrent when a row is checked before being served.
     */
    const val postprocessVersion: Int = 11
    /**
     * These are line-type codes produced by flagToCode from a point's stored flag. The names do
     * not match the values: flagTwo is code 1 and comes from flag 2.0, and flagOne is code 2 and
     * comes from flag 1.0.
     */
    const val flagNone = 0
    const val flagTwo = 1
    const val flagOne = 2
    const val flagThree = 3
    const val flagDefault: Int = flagNone

    /**
     * Returns null when no track row exists. Points are always sorted by time here, whatever the
     * track source, and createPreview returns null for fewer than two points.
     */
    @JvmStatic
    fun previewForTrack(trackId: Long, realm: Realm): RecordingElevationPreview? {
        val track = realm.where(RMTrackTable::class.java)
            .equalTo("trackId", trackId)
            .findFirst() ?: return null
        val waypoints = realm.where(RMGpsPointTable::class.java)
            .equalTo("trackId", trackId)
            .findAll()
            .sort("time", Sort.ASCENDING)
            .toList()
        return createPreview(trackId, track.startTime, waypoints)
    }

    /**
     * No summaries are passed, so processTrackInternal looks up a restore authorization for the
     * track itself.
     */
    @JvmOverloads
    fun processTrack(trackId: Long, realm: Realm): TrackProcessorSummary {
        return processTrackWithExports(trackId, realm)
    }

    /**
     * A non-null preferred summary leaves the authorization null, so fallbackIfNotRestorable
     * always runs resolveSummary and the preferred summary is the one stored and returned.
     */
    @JvmOverloads
    fun processTrackWithSummary(
        trackId: Long,
        realm: Realm,
        preferredSummary: TrackProcessorSummary?
    ): TrackProcessorSummary {
        return processTrackWithExports(trackId, realm, preferredSummary = preferredSummary)
    }

    /**
     * An export summary is only a fallback. For imported tracks, an accepted summary cached in the
     * track's GeoJSON is taken before it.
     */
    @JvmOverloads
    fun processTrackWithExports(
        trackId: Long,
        realm: Realm,
        preferredSummary: TrackProcessorSummary? = null,
        fallbackExportSummary: TrackExportSummary? = null
    ): TrackProcessorSummary {
        return processTrackInternal(trackId, realm, preferredSummary, fallbackExportSummary, null)
    }

    /**
     * Lets the caller replace TrackProcessor. No summaries are passed, so the authorization lookup
     * still runs. The result must still hold one point per input, in original order, or
     * processTrackInternal throws.
     */
    internal fun processWith(
        trackId: Long,
        realm: Realm,
        processor: (List<TrackProcessorInputPoint>) -> TrackProcessorResult
    ): TrackProcessorSummary {
        return processTrackInternal(
            trackId,
            realm,
            preferredSummary = null,
            fallbackExportSummary = null,
            recordingAuthorization = null,
            processor = processor
        )
    }

    /**
     * The caller must already be in a transaction and pass a sealed authorization, or check throws
     * IllegalStateException. processTrackInternal then checks the authorization's track id and
     * creator against the stored track. Because the authorization is sealed, commitPostprocess
     * keeps it and binds a restore receiver.
     */
    internal fun restoreTrack(
        trackId: Long,
        realm: Realm,
        initialRestore: TrackRoundTripGpxIntegration.RestoreAuthorization
    ): TrackProcessorSummary {
        check(realm.isInTransaction && initialRestore.isSealed)
        return processTrackInternal(
            trackId = trackId,
            realm = realm,
            preferredSummary = null,
            fallbackExportSummary = null,
            recordingAuthorization = initialRestore
        )
    }

    /**
     * Reads the track and its points, processes them outside any write, picks the summary, then
     * writes everything in one transaction, joining the caller's if one is open. Throws
     * IllegalArgumentException for fewer than two points. Throws IllegalStateException if the
     * processor changes the point count or the point order.
     */
    private fun processTrackInternal(
        trackId: Long,
        realm: Realm,
        preferredSummary: TrackProcessorSummary?,
        fallbackExportSummary: TrackExportSummary?,
        recordingAuthorization: TrackRoundTripGpxIntegration.RestoreAuthorization?,
        processor: ((List<TrackProcessorInputPoint>) -> TrackProcessorResult)? = null
    ): TrackProcessorSummary {
        val track = realm.where(RMTrackTable::class.java)
            .equalTo("trackId", trackId)
            .findFirst()
        // The authorization comes from the caller on a restore. It is looked up when neither
        // summary is given, and is null otherwise, so passing any summary turns off snapshot
        // handling for this run.
        val authorization = when {
            recordingAuthorization != null -> {
                check(recordingAuthorization.identity.trackId == trackId)
                // A missing track also fails this check, so a restore needs an existing track row
                // with the same creator.
                check(track != null && recordingAuthorization.identity.creatorId == track.creatorId)
                recordingAuthorization
            }

            preferredSummary == null && fallbackExportSummary == null -> {
                TrackRoundTripGpxIntegration.restoreAuthorizationFor(realm, trackId)
            }

            else -> null
        }
        // This is false when the track row is missing, so those points are sorted by time and no
        // imported summary is read.
        val importedRoundTrip = track?.let { TrackSource.isImported(it.source, it.sportType) } ?: false
        // Imported tracks keep their stored point order; recorded tracks are ordered by time
        val waypoints = realm.where(RMGpsPointTable::class.java)
            .equalTo("trackId", trackId)
            .findAll()
            .let { rawPoints ->
                if (importedRoundTrip) rawPoints.toList() else rawPoints.sort("time", Sort.ASCENDING).toList()
            }
        // Zero or one point throws IllegalArgumentException before any processing or write.
        require(waypoints.size >= 2) { "轨迹点不足" }

        val inputPoints = toInputPoints(waypoints)
        // An injected processor gets the points as loaded. The default path tells TrackProcessor
        // whether the input keeps its stored order.
        val rawProcessed = processor?.invoke(inputPoints)
            ?: TrackProcessor.processWithOrdering(inputPoints, importedRoundTrip)
        // Later steps match results to waypoints by position, so results must map one to one. For
        // example, a result whose third point has originalIndex 4 fails here.
        check(rawProcessed.points.size == inputPoints.size) { "轨迹处理结果点数不一致" }
        rawProcessed.points.forEachIndexed { index, point ->
            check(point.originalIndex == index) { "轨迹处理结果索引不一致" }
        }
        // For imported tracks, applyPointStats recomputes durations, average speed and pace from
        // point timestamps. Recorded tracks keep the processor's summary.
        val processed = if (importedRoundTrip) {
            rawProcessed.copy(summary = applyPointStats(rawProcessed.summary, waypoints))
        } else {
            rawProcessed
        }
        // For imported tracks, an accepted summary cached in the track's GeoJSON takes priority
        // over the caller's export summary. Recorded tracks use only the export summary.
        val fallbackSummary = (if (importedRoundTrip) {
            ImportedTrackSummaryCache.parseAcceptedSummary(track?.segmentedTrackGeoJson)
        } else {
            null
        }) ?: fallbackExportSummary
        // Processed values are merged into the fallback. This merged form feeds resolveSummary,
        // and commitPostprocess may also write it back into the GeoJSON.
        val mergedFallbackSummary = fallbackSummary?.let {
            mergeCalculatedSummary(it, processed.summary)
        }
        val authoritySnapshot = authorization?.snapshot
        // When the snapshot allows reading the postprocess, this yields null and the processed
        // summary is stored as computed.
        val finalSummary = fallbackIfNotRestorable(authoritySnapshot) {
            resolveSummary(
                preferredSummary = preferredSummary,
                fallbackSummary = mergedFallbackSummary,
                processed = processed,
                realm = realm,
                trackId = trackId
            )
        }
        // resolveSummary can also yield null. One case is a recorded track with no preferred or
        // export summary, because summaryFromTrack returns null for non-imported tracks.
        val roundTripProcessed = if (finalSummary != null) {
            processed.copy(summary = finalSummary)
        } else {
            processed
        }

        // Wrapped in a block so it can run either in the caller's open transaction or in one
        // started here.
        val commitBlock = {
            commitPostprocess(
                realm = realm,
                trackId = trackId,
                inputPoints = inputPoints,
                recordingAuthorization = authorization,
                processed = roundTripProcessed,
                mergedFallbackSummary = mergedFallbackSummary,
                track = track,
                importedRoundTrip = importedRoundTrip
            )
        }
        if (realm.isInTransaction) {
            commitBlock()
        } else {
            realm.executeTransaction { commitBlock() }
        }
        // The returned summary is the one written to the postprocess row, which is not always the
        // processor's own.
        return roundTripProcessed.summary
    }

    /**
     * Index i becomes originalIndex i, and processing must keep it. commitPostprocess compares
     * this output by equality to detect changed points, so any change to the rounding here also
     * changes that check. latitude and longitude start at 0.0 and processingFlags at 0.
     */
    fun toInputPoints(waypoints: List<RMGpsPointTable>): List<TrackProcessorInputPoint> {
        // Worked examples: time 12345 becomes 12000; latitude 12.3456789 becomes 12.345679; speed
        // -1.5 is stored as 0.0 with hasRawSpeed false. A null rawElevationValid counts as valid,
        // and only false forces elevation to 0.0.
        return waypoints.mapIndexed { index, point ->
            TrackProcessorInputPoint(
                originalIndex = index,
                // Truncated to whole seconds
                time = point.time / 1000 * 1000,
                rawLatitude = roundCoordinate(point.latitude),
                rawLongitude = roundCoordinate(point.longitude),
                rawSpeedMetersPerSecond = roundToDecimals(max(0.0, point.speed.toDouble()), 6),
                rawElevationMeters = if (point.rawElevationValid == false) 0.0 else roundToDecimals(point.altitude, 2),
                latitude = 0.0,
                longitude = 0.0,
                hasRawSpeed = point.speed.isFinite() && point.speed >= 0.0,
                hasRawElevation = point.rawElevationValid != false && point.altitude.isFinite(),
                locationValid = true,
                isElevationInterpolated = false,
                lineType = flagToCode(point.flag),
                processingFlags = 0
            )
        }
    }

    /**
     * Returns false unless all three are true: same creator, a current user and a snapshot. It
     * then returns true if the snapshot allows reading either the main data or the postprocess
     * data. In this object it is called only from isPostprocessUpToDate, with sameCreator fixed to
     * true.
     */
    private fun isRestoreEligible(
        snapshot: TrackRoundTripSnapshot.Snapshot?,
        hasCurrentUser: Boolean,
        sameCreator: Boolean
    ): Boolean {
        if (!sameCreator || !hasCurrentUser || snapshot == null) return false
        val eligibility = TrackRoundTripGpxIntegration.eligibilityOf(snapshot)
        return eligibility.readMain() || eligibility.readPostprocess()
    }

    /**
     * Returns null without calling fallback when the snapshot allows reading the postprocess. A
     * null snapshot, or one without that permission, runs fallback. processTrackInternal treats
     * null as "keep the processed summary".
     */
    fun fallbackIfNotRestorable(
        snapshot: TrackRoundTripSnapshot.Snapshot?,
        fallback: () -> TrackProcessorSummary?
    ): TrackProcessorSummary? {
        if (snapshot != null && TrackRoundTripGpxIntegration.eligibilityOf(snapshot).readPostprocess()) {
            return null
        }
        return fallback()
    }

    /**
     * Priority order: the preferred summary, then the fallback export summary completed from
     * processed values, then the summary derived from the stored track row (imported tracks only).
     * The track row is queried again here.
     */
    private fun resolveSummary(
        preferredSummary: TrackProcessorSummary?,
        fallbackSummary: TrackExportSummary?,
        processed: TrackProcessorResult,
        realm: Realm,
        trackId: Long
    ): TrackProcessorSummary? {
        return preferredSummary
            ?: fallbackSummary?.let { it.computeSummary(processed.summary) }
            ?: realm.where(RMTrackTable::class.java)
                .equalTo("trackId", trackId)
                .findFirst()
                ?.let { summaryFromTrack(it) }
    }

    /**
     * The move time from point timestamps becomes the total duration. The processor's move
     * duration is capped to it, and rest is the remainder. Example: points spanning 3600 s, 10000
     * m and a processed move of 3000 s give total 3600, move 3000, rest 600, 10 km/h and 360 s/km.
     * Returns the summary unchanged when move time is zero.
     */
    private fun applyPointStats(
        summary: TrackProcessorSummary,
        waypoints: List<RMGpsPointTable>
    ): TrackProcessorSummary {
        val moveTime = computeMoveTime(waypoints).toDouble()
        if (moveTime <= 0.0) return summary
        val moveDurationSeconds = summary.moveDurationSeconds.coerceIn(0.0, moveTime)
        val averageSpeedKilometersPerHour = if (moveTime > 0.0 && summary.totalDistanceMeters > 0.0) {
            summary.totalDistanceMeters / moveTime * 3.6
        } else {
            summary.totalAverageSpeedKilometersPerHour
        }
        val averagePaceSecondsPerKilometer = if (summary.totalDistanceMeters > 0.0) {
            moveTime / (summary.totalDistanceMeters / 1000.0)
        } else {
            summary.averagePaceSecondsPerKilometer
        }
        return summary.copy(
            totalDurationSeconds = moveTime,
            moveDurationSeconds = moveDurationSeconds,
            restDurationSeconds = (moveTime - moveDurationSeconds).coerceAtLeast(0.0),
            totalAverageSpeedKilometersPerHour = averageSpeedKilometersPerHour,
            averagePaceSecondsPerKilometer = averagePaceSecondsPerKilometer
        )
    }

    /**
     * Any value other than 1.0, 2.0 or 3.0, including NaN, becomes flagNone (0).
     */
    private fun flagToCode(flag: Double): Int {
        return when (flag) {
            2.0 -> flagTwo
            1.0 -> flagOne
            3.0 -> flagThree
            else -> flagDefault
        }
    }

    /**
     * The inverse of flagToCode for the three known codes. Every other code, including flagNone,
     * maps to 0.0, so a stored flag such as 5.0 does not survive a round trip.
     */
    internal fun codeToFlag(code: Int): Double {
        return when (code) {
            flagTwo -> 2.0
            flagOne -> 1.0
            flagThree -> 3.0
            else -> 0.0
        }
    }

    /**
     * The completion flag and point count are cleared first and set only after every waypoint and
     * the summary are written, so a row left halfway reads as incomplete. processed.points must
     * line up by index with waypoints; processTrackInternal and commitPostprocess check this.
     */
    private fun applyProcessedPoints(
        processed: TrackProcessorResult,
        waypoints: List<RMGpsPointTable>,
        postprocess: RMTrackPostprocessTable
    ) {
        postprocess.isPostprocessCompleted = false
        postprocess.postprocessVersion = postprocessVersion
        postprocess.processedPointCount = 0
        processed.points.forEachIndexed { index, point ->
            val waypoint = waypoints[index]
            waypoint.processedLatitude = point.filteredLatitude
            waypoint.processedLongitude = point.filteredLongitude
            waypoint.processedSpeed = point.filteredSpeedMetersPerSecond
            // When there is neither a raw nor an interpolated elevation, the raw value is stored;
            // toInputPoints sets it to 0.0 when the point is marked invalid.
            waypoint.processedElevation = if (point.hasRawElevation || point.isElevationInterpolated) {
                point.filteredElevationMeters
            } else {
                point.rawElevationMeters
            }
            waypoint.processedDistanceMeters = point.distanceFromStartMeters
            // Set true only when the point had a raw or an interpolated elevation, the same test
            // that chose the stored value above.
            waypoint.processedElevationValid = point.hasRawElevation || point.isElevationInterpolated
            waypoint.processedLineType = point.lineType
            waypoint.processingFlags = point.processingFlags
        }
        writeSummaryToTable(processed.summary, postprocess)
        postprocess.processedPointCount = processed.points.size
        postprocess.isPostprocessCompleted = true
    }

    /**
     * Deletes all of the track's segments, then recreates them with ids of the form
     * trackId*segmentIndex, such as 42*3, so reruns do not clash on the primary key. A segment's
     * point indices are the first processed points at or past its start and end distances.
     */
    private fun saveKilometerSegments(
        processed: TrackProcessorResult,
        trackId: Long,
        realm: Realm
    ) {
        realm.where(RMTrackKilometerSegmentTable::class.java)
            .equalTo("trackId", trackId)
            .findAll()
            .deleteAllFromRealm()

        val filteredPoints = processed.points.filter { it.originalIndex >= 0 }

        processed.segments.forEach { segment ->
            val id = "${trackId}*${segment.segmentIndex}"
            val segmentTable = realm.createObject(RMTrackKilometerSegmentTable::class.java, id)
            segmentTable.trackId = trackId
            segmentTable.index = segment.segmentIndex
            segmentTable.startDistance = segment.startDistanceMeters
            segmentTable.endDistance = segment.endDistanceMeters
            segmentTable.distance = segment.distanceMeters
            segmentTable.duration = segment.elapsedDurationSeconds.toDouble()
            segmentTable.moveDuration = segment.moveDurationSeconds.toDouble()
            segmentTable.pace = segment.paceSecondsPerKilometer.toDouble()
            segmentTable.elevationGain = segment.ascentMeters
            segmentTable.elevationLoss = segment.descentMeters

            val startIdx = filteredPoints.indexOfFirst { it.distanceFromStartMeters >= segment.startDistanceMeters }
            // Falls back to 0 when no point reaches the start distance.
            segmentTable.startPointIndex = if (startIdx >= 0) startIdx else 0

            val endIdx = filteredPoints.indexOfFirst { it.distanceFromStartMeters >= segment.endDistanceMeters }
            // When no point reaches the end distance, the last point is used. For example, with
            // 500 points and an end distance past the last point's distance, the index is 499.
            segmentTable.endPointIndex = if (endIdx >= 0) endIdx else max(0, filteredPoints.size - 1)
        }
    }

    /**
     * A value whose has-flag is false is stored as 0.0. Duration is rounded to whole seconds
     * (3599.6 becomes 3600), while move and rest times keep their fractions.
     */
    private fun writeSummaryToTable(summary: TrackProcessorSummary, table: RMTrackPostprocessTable) {
        table.distance = summary.totalDistanceMeters
        table.duration = summary.totalDurationSeconds.roundToLong()
        table.moveTime = summary.moveDurationSeconds
        table.restTime = summary.restDurationSeconds
        table.maxSpeed = if (summary.hasMaximumSpeed) summary.maximumSpeedKilometersPerHour else 0.0
        table.moveAverageSpeed = if (summary.hasMovingAverageSpeed) summary.movingAverageSpeedKilometersPerHour else 0.0
        table.totalAverageSpeed = if (summary.hasTotalAverageSpeed) summary.totalAverageSpeedKilometersPerHour else 0.0
        table.maxElevation = if (summary.hasAltitude) summary.maximumAltitudeMeters else 0.0
        table.minElevation = if (summary.hasAltitude) summary.minimumAltitudeMeters else 0.0
        table.totalUp = summary.ascentMeters
        table.totalDown = summary.descentMeters
        table.avgSpeedPace = if (summary.hasAveragePace) summary.averagePaceSecondsPerKilometer else 0.0
        table.fastestPace = if (summary.hasFastestPace) summary.fastestPaceSecondsPerKilometer else 0.0
        table.climbDistance = summary.climbDistanceMeters
        table.descentDistance = summary.descentDistanceMeters
        table.flatDistance = summary.flatDistanceMeters
    }

    /**
     * Rounds to six decimals, half away from zero. A scaled value of 2.5 becomes 3, and -2.5
     * becomes -3.
     */
    private fun roundCoordinate(value: Double): Double {
        val scaled = value * 1_000_000.0
        val rounded = if (scaled >= 0.0) floor(scaled + 0.5) else ceil(scaled - 0.5)
        return rounded / 1_000_000.0
    }

    /**
     * Only 6 is told apart; every other decimals value formats to two places. Locale.US makes the
     * decimal separator a dot so the text parses back. If parsing fails, the input is returned
     * unrounded.
     */
    private fun roundToDecimals(value: Double, decimals: Int): Double {
        val format = if (decimals == 6) "%.6f" else "%.2f"
        return String.format(Locale.US, format, value).toDoubleOrNull() ?: value
    }

    /**
     * Opens its own Realm instance and closes it with use, so callers need no Realm.
     */
    @JvmStatic
    fun checkPreview(preview: RecordingElevationPreview): Boolean {
        SixfootRealm.getInstance().realm.use { realm ->
            return isPreviewConsistent(preview, realm)
        }
    }

    /**
     * A preview counts only while it still matches the stored recording: ascent and descent are
     * finite and not negative, there are at least two points, and the track's record status is 3.
     * The track start time, point count and first and last point times must also match after
     * sorting by time. Any missing row returns false.
     */
    fun isPreviewConsistent(preview: RecordingElevationPreview, realm: Realm): Boolean {
        if (!preview.descentMeters.isFinite() || !preview.ascentMeters.isFinite()) {
            return false
        }
        if (preview.descentMeters < 0.0f || preview.ascentMeters < 0.0f) {
            return false
        }
        if (preview.pointCount < 2) {
            return false
        }
        val status = realm.where(RMRecordStatusTable::class.java)
            .equalTo("trackId", preview.trackId)
            .findFirst()
            ?: return false
        val track = realm.where(RMTrackTable::class.java)
            .equalTo("trackId", preview.trackId)
            .findFirst()
            ?: return false
        if (status.trackId != preview.trackId || status.recordStatus.toInt() != 3 || track.startTime != preview.trackStartTime) {
            return false
        }
        val rawPoints = realm.where(RMGpsPointTable::class.java)
            .equalTo("trackId", preview.trackId)
            .findAll()
            .sort("time", Sort.ASCENDING)
        if (rawPoints.size != preview.pointCount) {
            return false
        }
        if (rawPoints.first()?.time != preview.firstPointTime) {
            return false
        }
        if (rawPoints.last()?.time != preview.lastPointTime) {
            return false
        }
        return true
    }

    /**
     * Returns the stored ascent only if the row passes isPostprocessCurrent against the live point
     * count. Unlike isPostprocessUpToDate, it does not compare the row with the track or imported
     * summaries. Negative or non-finite values return null.
     */
    fun cachedTotalUp(trackId: Long, realm: Realm): Float? {
        val postprocess = realm.where(RMTrackPostprocessTable::class.java)
            .equalTo("trackId", trackId)
            .findFirst()
            ?: return null
        val pointCount = realm.where(RMGpsPointTable::class.java)
            .equalTo("trackId", trackId)
            .count()
        if (!isPostprocessCurrent(
                postprocess.isPostprocessCompleted,
                postprocess.postprocessVersion,
                postprocess.processedPointCount,
                pointCount
            )
        ) {
            return null
        }
        val totalUp = postprocess.totalUp.toFloat()
        if (!totalUp.isFinite() || totalUp < 0f) {
            return null
        }
        return totalUp
    }

    /**
     * Returns null unless isPostprocessUpToDate holds. Segments are read back sorted by index,
     * with durations and pace rounded to whole numbers; a stored pace of 359.5 becomes 360.
     */
    fun toPayload(trackId: Long, realm: Realm): LocalTrackPostprocessPayload? {
        if (!isPostprocessUpToDate(trackId, realm)) {
            return null
        }
        val postprocess = realm.where(RMTrackPostprocessTable::class.java)
            .equalTo("trackId", trackId)
            .findFirst()
            ?: return null
        val kms = realm.where(RMTrackKilometerSegmentTable::class.java)
            .equalTo("trackId", trackId)
            .findAll()
            .sort("index", Sort.ASCENDING)
            .map {
                TrackProcessorSegment(
                    it.index,
                    it.startDistance,
                    it.endDistance,
                    it.distance,
                    it.duration.toDouble().roundToInt(),
                    it.moveDuration.toDouble().roundToInt(),
                    it.pace.toDouble().roundToInt(),
                    it.elevationGain,
                    it.elevationLoss
                )
            }
        return LocalTrackPostprocessPayload(
            distanceMeters = postprocess.distance.toFloat(),
            totalDurationSeconds = postprocess.duration,
            moveDurationSeconds = postprocess.moveTime.roundToLong(),
            restDurationSeconds = postprocess.restTime.roundToLong(),
            maxSpeedKmh = postprocess.maxSpeed.toFloat(),
            moveAverageSpeedKmh = postprocess.moveAverageSpeed.toFloat(),
            totalAverageSpeedKmh = postprocess.totalAverageSpeed.toFloat(),
            maxAltitudeMeters = postprocess.maxElevation.toFloat(),
            minAltitudeMeters = postprocess.minElevation.toFloat(),
            ascentMeters = postprocess.totalUp.toFloat(),
            descentMeters = postprocess.totalDown.toFloat(),
            averagePaceSecondsPerKilometer = postprocess.avgSpeedPace.roundToInt(),
            fastestPaceSecondsPerKilometer = postprocess.fastestPace.roundToInt(),
            climbDistanceMeters = postprocess.climbDistance.toFloat(),
            descentDistanceMeters = postprocess.descentDistance.toFloat(),
            flatDistanceMeters = postprocess.flatDistance.toFloat(),
            segments = kms
        )
    }

    /**
     * Checks run in this order. First, the row must exist and be current for the live point count.
     * Next, a restore-eligible snapshot returns true at once. Otherwise, the row must match the
     * summary derived from an imported track within 1 m and 1 s. Finally, moving average speed and
     * pace must match the imported GeoJSON summary wherever those fields are present.
     */
    fun isPostprocessUpToDate(trackId: Long, realm: Realm): Boolean {
        val postprocess = realm.where(RMTrackPostprocessTable::class.java)
            .equalTo("trackId", trackId)
            .findFirst()
            ?: return false
        val pointCount = realm.where(RMGpsPointTable::class.java)
            .equalTo("trackId", trackId)
            .count()
        if (!isPostprocessCurrent(
                postprocess.isPostprocessCompleted,
                postprocess.postprocessVersion,
                postprocess.processedPointCount,
                pointCount
            )
        ) {
            return false
        }
        val authorization = TrackRoundTripGpxIntegration.restoreAuthorizationFor(realm, trackId)
        if (isRestoreEligible(
                snapshot = authorization?.snapshot,
                hasCurrentUser = authorization != null,
                sameCreator = true
        )) {
            return true
        }
        val track = realm.where(RMTrackTable::class.java)
            .equalTo("trackId", trackId)
            .findFirst()
        // summaryFromTrack returns null for recorded tracks, so they skip this comparison.
        val fallbackSummary = track?.let(::summaryFromTrack)
        if (fallbackSummary != null && !postprocess.matchesSummary(fallbackSummary)) {
            return false
        }
        val importedSummary = track?.let { ImportedTrackSummaryCache.parseAcceptedSummary(it.segmentedTrackGeoJson) }
        if (importedSummary != null) {
            if (importedSummary.isFieldPresent("move_avgc") &&
                Math.abs(postprocess.moveAverageSpeed - importedSummary.moveAverageSpeedKmh) > 0.00001
            ) {
                return false
            }
            // The imported pace is in minutes per kilometre, while the row stores seconds. For
            // example, 5.5 min/km must match 330 s within 0.001.
            if (importedSummary.isFieldPresent("pace") &&
                Math.abs(postprocess.avgSpeedPace - (importedSummary.paceMinutesPerKilometer * 60.0)) > 0.001
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Works only for imported tracks. If the stored distance or duration cannot be used, it
     * returns the cached imported summary with calculated values stripped, which may be null.
     * Otherwise it builds a summary from the track's columns, converting speeds in m/s to km/h. If
     * a cached summary exists, it is passed to that summary's computeSummary as the calculated
     * values.
     */
    fun summaryFromTrack(track: RMTrackTable): TrackProcessorSummary? {
        if (!TrackSource.isImported(track.source, track.sportType)) {
            return null
        }
        val importedSummary = ImportedTrackSummaryCache.parseAcceptedSummary(track.segmentedTrackGeoJson)
        if (!track.distance.isFinite() || track.distance < 0f || track.duration <= 0L) {
            return importedSummary?.stripCalculated()
        }
        val totalDurationSeconds = track.duration.toDouble()
        // Negative move durations clamp to 0. Example: duration 3600 with moveDuration 3000000
        // gives 3000 s; 4000000 gives 4000 s, which is then capped to 3600.
        val rawMoveDuration = track.moveDuration.coerceAtLeast(0L).toDouble()
        // A move duration longer than the total duration is taken to be in milliseconds
        val moveDurationSeconds = (if (rawMoveDuration > totalDurationSeconds) rawMoveDuration / 1000.0 else rawMoveDuration)
            .coerceIn(0.0, totalDurationSeconds)
        // Negative or non-finite speeds give 0.0, which also sends the pace fallback below to 0.0.
        val averageSpeedKilometersPerHour = track.speedAvg
            .takeIf { it.isFinite() && it >= 0f }
            ?.let { it * 3.6 }
            ?: 0.0
        // Worked out from distance and move time, not read from a column. For example, 9000 m over
        // 3000 s gives 10.8 km/h.
        val movingAverageSpeedKilometersPerHour = if (moveDurationSeconds > 0.0) {
            track.distance / moveDurationSeconds * 3.6
        } else {
            averageSpeedKilometersPerHour
        }
        // A positive stored pace wins. Otherwise pace is 3600 divided by km/h, so 12 km/h gives
        // 300 s/km.
        val averagePaceSecondsPerKilometer = track.speedPace.toDouble().takeIf { it > 0.0 }
            ?: if (averageSpeedKilometersPerHour > 0.0) 3600.0 / averageSpeedKilometersPerHour else 0.0
        val maximumSpeedKilometersPerHour = track.speedMax
            .takeIf { it.isFinite() && it >= 0f }
            ?.let { it * 3.6 }
            ?: 0.0
        val maximumAltitudeMeters = track.elevationMax.takeIf { it.isFinite() }?.toDouble() ?: 0.0
        val minimumAltitudeMeters = track.elevationMin.takeIf { it.isFinite() }?.toDouble() ?: 0.0
        val ascentMeters = track.accumulateUphill.takeIf { it.isFinite() && it >= 0f }?.toDouble() ?: 0.0
        val descentMeters = track.accumulateDownhill.takeIf { it.isFinite() && it >= 0f }?.toDouble() ?: 0.0
        // Climb, descent and flat distances and fastest pace have no source column here, so they
        // are zero and hasFastestPace is false.
        val fallbackSummary = TrackProcessorSummary(
            totalDistanceMeters = track.distance.toDouble(),
            totalDurationSeconds = totalDurationSeconds,
            moveDurationSeconds = moveDurationSeconds,
            restDurationSeconds = (totalDurationSeconds - moveDurationSeconds).coerceAtLeast(0.0),
            maximumSpeedKilometersPerHour = maximumSpeedKilometersPerHour,
            movingAverageSpeedKilometersPerHour = movingAverageSpeedKilometersPerHour,
            totalAverageSpeedKilometersPerHour = averageSpeedKilometersPerHour,
            maximumAltitudeMeters = maximumAltitudeMeters,
            minimumAltitudeMeters = minimumAltitudeMeters,
            ascentMeters = ascentMeters,
            descentMeters = descentMeters,
            climbDistanceMeters = 0.0,
            descentDistanceMeters = 0.0,
            flatDistanceMeters = 0.0,
            averagePaceSecondsPerKilometer = averagePaceSecondsPerKilometer,
            fastestPaceSecondsPerKilometer = 0.0,
            hasAltitude = track.elevationMax.isFinite() || track.elevationMin.isFinite(),
            hasMaximumSpeed = track.speedMax.isFinite() && track.speedMax >= 0f,
            hasMovingAverageSpeed = true,
            hasTotalAverageSpeed = true,
            hasAveragePace = averagePaceSecondsPerKilometer > 0.0,
            hasFastestPace = false
        )
        if (importedSummary != null) {
            return importedSummary.computeSummary(calculated = fallbackSummary)
        }
        return fallbackSummary
    }

    /**
     * Returns ascent and descent, in that order, from a plain TrackProcessor.process run. It
     * applies the same point-count and index checks as processTrackInternal.
     */
    internal fun summarizePoints(points: List<TrackProcessorInputPoint>): Pair<Float, Float> {
        val processed = TrackProcessor.process(points)
        check(processed.points.size == points.size) { "轨迹处理结果点数不一致" }
        processed.points.forEachIndexed { index, point ->
            check(point.originalIndex == index) { "轨迹处理结果索引不一致" }
        }
        return Pair(
            processed.summary.ascentMeters.toFloat(),
            processed.summary.descentMeters.toFloat()
        )
    }

    /**
     * Returns null for fewer than two points, or when either summarize value is negative or
     * non-finite. The preview records the point count and the first and last times, so
     * isPreviewConsistent can later tell when points were added or removed.
     */
    fun createPreview(
        sessionId: Long,
        recordStartTime: Long,
        waypoints: List<RMGpsPointTable>,
        summarize: (List<TrackProcessorInputPoint>) -> Pair<Float, Float> = ::summarizePoints
    ): RecordingElevationPreview? {
        if (waypoints.size < 2) {
            return null
        }
        // With the default summarizer, second is the descent from summarizePoints, held here under
        // the name rawDistanceMeters.
        val rawStats = summarize(toInputPoints(waypoints))
        val rawAscentMeters = rawStats.first
        val rawDistanceMeters = rawStats.second

        if (!rawAscentMeters.isFinite() || !rawDistanceMeters.isFinite() || rawAscentMeters < 0f || rawDistanceMeters < 0f) {
            return null
        }
        return RecordingElevationPreview(
            sessionId,
            waypoints.size,
            recordStartTime,
            waypoints.first().time,
            waypoints.last().time,
            rawAscentMeters,
            rawDistanceMeters
        )
    }

    /**
     * Adds up the gaps between consecutive points in milliseconds, then rounds to seconds. A gap
     * is skipped when its later point has flag 2.0, when it starts at a non-positive time, or when
     * times do not increase. Example: times 1000, 4000 and 9500 give 8500 ms, which is 9 s.
     */
    fun computeMoveTime(waypoints: List<RMGpsPointTable>): Long {
        var totalMoveTime = 0L
        waypoints.zipWithNext().forEach { (previous, current) ->
            if (current.flag == 2.0) {
                return@forEach
            }
            val elapsed = current.time - previous.time
            if (previous.time > 0L && current.time > previous.time) {
                totalMoveTime = (totalMoveTime + elapsed).coerceAtMost(Long.MAX_VALUE)
            }
        }
        return (totalMoveTime / 1000.0).roundToLong()
    }

    /**
     * Clears the completion flag and the processed point count, two of the values passed to
     * isPostprocessCurrent. The stored summary and segments are left in place. With no row, there
     * is nothing to reset.
     */
    fun resetPostprocess(trackId: Long, realm: Realm) {
        val postprocess = realm.where(RMTrackPostprocessTable::class.java)
            .equalTo("trackId", trackId)
            .findFirst()
            ?: return
        val resetBlock = {
            postprocess.isPostprocessCompleted = false
            postprocess.processedPointCount = 0
        }
        if (realm.isInTransaction) {
            resetBlock()
        } else {
            realm.executeTransaction { resetBlock() }
        }
    }

    /**
     * Distance and move time must be within 1.0, and duration must be equal after rounding. A
     * stored duration of 3600 matches 3600.4 but not 3600.6.
     */
    private fun RMTrackPostprocessTable.matchesSummary(summary: TrackProcessorSummary): Boolean {
        return Math.abs(distance - summary.totalDistanceMeters) <= 1.0 &&
                duration == summary.totalDurationSeconds.roundToLong() &&
                Math.abs(moveTime - summary.moveDurationSeconds) <= 1.0
    }

    /**
     * Runs inside the transaction. It re-reads the points with the same ordering rule and throws
     * IllegalStateException if any point changed since processing. An unsealed authorization is
     * kept only if it still matches a fresh lookup. A kept authorization restores its snapshot's
     * numeric fields after the postprocess row and segments are written, so those restored values
     * are applied last.
     */
    private fun commitPostprocess(
        realm: Realm,
        trackId: Long,
        inputPoints: List<TrackProcessorInputPoint>,
        recordingAuthorization: TrackRoundTripGpxIntegration.RestoreAuthorization?,
        processed: TrackProcessorResult,
        mergedFallbackSummary: TrackExportSummary?,
        track: RMTrackTable?,
        importedRoundTrip: Boolean
    ) {
        val waypoints = realm.where(RMGpsPointTable::class.java)
            .equalTo("trackId", trackId)
            .findAll()
            .let {
                if (importedRoundTrip) it.toList() else it.sort("time", Sort.ASCENDING).toList()
            }
        // The points must not have changed since they were processed
        check(toInputPoints(waypoints) == inputPoints) { "轨迹点在后处理期间发生变化" }
        val activeAuthorization = recordingAuthorization?.takeIf {
            it.isSealed ||
                TrackRoundTripGpxIntegration.authorizationsMatch(
                    TrackRoundTripGpxIntegration.restoreAuthorizationFor(realm, trackId),
                    it
                )
        }
        // The row's primary key is the trackId. The row is created on the first run.
        val postprocess = realm.where(RMTrackPostprocessTable::class.java)
            .equalTo("trackId", trackId)
            .findFirst()
            ?: realm.createObject(RMTrackPostprocessTable::class.java, trackId)
        applyProcessedPoints(processed, waypoints, postprocess)
        saveKilometerSegments(processed, trackId, realm)
        // Only for the source tag tested here, the merged summary is written back into the track's
        // GeoJSON, so later reads of the cached imported summary see the merged values.
        if (mergedFallbackSummary?.summarySource == "twobulu-file") {
            track?.let {
                val root = JsonParser.parseString(it.segmentedTrackGeoJson).asJsonObject
                ImportedTrackSummaryCache.writeAcceptedSummary(root, mergedFallbackSummary)
                it.segmentedTrackGeoJson = root.toString()
            }
        }
        activeAuthorization?.let { current ->
            TrackRoundTripGpxIntegration.restoreNumericFields(current.snapshot, realm, trackId)
            // Sealed authorizations, which come from restoreTrack, bind a restore receiver. Others
            // persist the receiver state.
            if (current.isSealed) {
                TrackRoundTripGpxIntegration.bindRestoreReceiver(realm, trackId, current)
            } else {
                TrackRoundTripGpxIntegration.persistReceiverState(realm, trackId, current)
            }
        }
    }
}
