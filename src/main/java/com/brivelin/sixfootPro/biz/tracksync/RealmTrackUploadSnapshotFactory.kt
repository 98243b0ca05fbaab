/*
 * Builds the upload request for one locally stored track. It first checks the signed-in user and
 * the track's required fields, then loads the track's GPS points from Realm, fills in missing
 * start and end place names by reverse geocoding, and encodes the points with a metric summary
 * into geobuf bytes next to a form. If the track's segmented GeoJSON parses as source-preserved,
 * the points come from cached export segments and the metrics from that preserved summary.
 * Otherwise the local postprocessor supplies a payload, with an adjusted duration, and processed
 * point coordinates. The Realm instance opened here is closed in `finally` on every exit,
 * including each validation throw.
 */
package com.brivelin.sixfootPro.biz.tracksync

import android.content.Context
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.marker.importer.SourcePreservedTrackSummary
import com.brivelin.sixfootPro.gpx.TrackExportSegmentUtils
import com.brivelin.sixfootPro.gpx.geobuf.GeobufEncoder
import com.brivelin.sixfootPro.gpx.geobuf.TrackSegmentSplitter
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessPayload
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessor
import com.brivelin.sixfootPro.utils.RoutePlanningAddressResolver
import com.brivelin.sixfootPro.utils.TrackSource
import io.realm.Realm
import io.realm.Sort
import org.velrolor.osm.util.GeoPoint
import java.util.TimeZone

class RealmTrackUploadSnapshotFactory {

    /**
     * With forceCreate, the request sends tripId 0 and CREATE even when the track already has a
     * webTrackId. Without it, CREATE is chosen only when webTrackId <= 0. For example, webTrackId
     * 42 with forceCreate false gives CONTINUE with tripId 42.
     */
    fun buildUploadRequest(localTrackId: Long, forceCreate: Boolean = false): TrackUploadRequest {
        val userInfo = UserInfoInstance.instance
        val userId = userInfo.getUserInfo()?.user_id ?: 0L
        // Missing user info falls back to userId 0, so it fails this check the same way a guest
        // user does.
        if (userId <= 0L || userInfo.isGuestUser) {
            throw IllegalArgumentException("请先登录")
        }

        // The instance is opened only after the user check passes, so a login failure has nothing
        // to close.
        val realm = SixfootRealm.getInstance().getRealm()
        try {
            val track = realm.where(RMTrackTable::class.java)
                .equalTo("trackId", localTrackId)
                .findFirst()
                ?: throw IllegalStateException("未找到本地轨迹")
            val trackName = track.name
            if (trackName.isNullOrBlank()) {
                throw IllegalArgumentException("请先填写行程名称")
            }
            val sportType = track.sportType
            if (sportType.isNullOrBlank()) {
                throw IllegalArgumentException("请选择运动类型")
            }
            // 导入轨迹与本地规划轨迹可以不选择难度。
            val sportDifficult = track.sportDifficult
            // The same two TrackSource predicates later set tripIsImported and tripIsPlanned, so
            // the form flags stay consistent with this rule.
            if (sportDifficult.isNullOrBlank() &&
                !(TrackSource.isImported(track.source, track.sportType) ||
                    TrackSource.isLocalRoutePlanning(
                        track.source,
                        track.sportType,
                        track.name,
                        track.startTime,
                        track.endTime,
                    ))
            ) {
                throw IllegalArgumentException("请选择难度")
            }

            val sourceGeoJson = track.segmentedTrackGeoJson
            // A non-null result selects the source-preserved path for points, geometry summary and
            // stats. Null selects the postprocessor path.
            val sourcePreserved = SourcePreservedTrackSummary.parseSourcePreserved(sourceGeoJson, localTrackId)
            val pointResults = realm.where(RMGpsPointTable::class.java)
                .equalTo("trackId", localTrackId)
                .findAll()
            // This is a var because the postprocessor path replaces these points with processed
            // copies further down.
            var exportPoints: List<RMGpsPointTable> = if (sourcePreserved != null) {
                // Cached export segments are flattened in segment order. The other branch orders
                // raw points by ascending time.
                TrackExportSegmentUtils.cachedExportPoints(
                    track,
                    pointResults.toList(),
                ).segments.flatten()
            } else {
                pointResults
                    .sort("time", Sort.ASCENDING)
                    .toList()
            }
            // Two points is the minimum because later steps read first() and last() and take
            // min/max over the list.
            if (exportPoints.size < 2) {
                throw IllegalArgumentException("轨迹点不足")
            }

            // Geocoding uses the first and last export points. On the postprocessor path these are
            // still raw points, because the processed copies are made later.
            val resolveStartLabel = RoutePlanningAddressResolver.shouldResolveLabel(track.startPlaceName)
            val resolveEndLabel = RoutePlanningAddressResolver.shouldResolveLabel(track.endPlaceName)
            if (resolveStartLabel || resolveEndLabel) {
                val context = SixfootApp.getInstance().applicationContext
                val startAddress = if (resolveStartLabel) {
                    resolvePlaceLabel(context, exportPoints.first())
                } else {
                    null
                }
                val endAddress = if (resolveEndLabel) {
                    resolvePlaceLabel(context, exportPoints.last())
                } else {
                    null
                }
                // A write transaction is opened only when at least one label resolved. A
                // coordinate-fallback result comes back null, so the stored name is kept.
                if (startAddress != null || endAddress != null) {
                    realm.executeTransaction {
                        applyPlaceNames(startAddress, endAddress, track, it)
                    }
                }
            }

            val payload: LocalTrackPostprocessPayload?
            if (sourcePreserved == null) {
                // Processing runs only when the stored results are stale. toPayload returning null
                // is treated as a failure.
                if (!LocalTrackPostprocessor.isPostprocessUpToDate(localTrackId, realm)) {
                    LocalTrackPostprocessor.processTrackWithExports(localTrackId, realm)
                }
                val readyPayload = LocalTrackPostprocessor.toPayload(localTrackId, realm)
                    ?: throw IllegalArgumentException("本地轨迹后处理失败")
                // The end time is the track's endTime when positive, otherwise the last point's
                // time. For example, with endTime null, first point at 1_000_000_000 and last at
                // 1_000_600_000, a track.duration of 0 gives 600 s.
                val ongoingDurationEndTime =
                    track.endTime?.takeIf { it > 0L } ?: exportPoints.last().time
                // From here on, geometry, stats and startTime use processed coordinates. startTime
                // stays valid because copyProcessedPoint keeps each point's time.
                exportPoints = exportPoints.map(::copyProcessedPoint)
                payload = readyPayload.withAdjustedDuration(
                    durationSeconds = track.duration,
                    startTime = exportPoints.first().time,
                    endTime = ongoingDurationEndTime,
                )
            } else {
                payload = null
            }

            // The `payload!!` calls below are safe from nulls only because payload is non-null
            // exactly when sourcePreserved is null.
            val geometrySummaryOverride = sourcePreserved?.buildSummaryOverride(exportPoints)
            val encoder = GeobufEncoder()
            val segmentCoordinates = TrackSegmentSplitter.splitSegments(exportPoints)
            val geobufBytes = encoder.encodeWithSummary(
                segments = segmentCoordinates,
                trackTable = track,
                summaryOverride = geometrySummaryOverride ?: payload!!.buildPayloadOverride(exportPoints),
            )
            // An empty byte array is treated as an encoding failure.
            if (geobufBytes.isEmpty()) {
                throw IllegalArgumentException("轨迹文件生成失败")
            }

            val stats = sourcePreserved?.buildSummaryStats(track, exportPoints)
                ?: payload!!.buildPayloadStats(track, exportPoints)
            // The activity drops the "sport_type_" prefix, and both "import" and blank map to
            // "other". For example, "sport_type_hiking" gives "hiking" and "sport_type_import"
            // gives "other". is_public 0 maps to "0"; any other value maps to "1".
            val uploadForm = TrackUploadForm(
                title = track.name ?: "未命名",
                story = track.description ?: "",
                activity = (track.sportType?.removePrefix("sport_type_") ?: "")
                    .let { if (it == "import") "other" else it }
                    .ifBlank { "other" },
                difficulty = normalizeDifficulty(track.sportDifficult),
                requestedVisibility = if (track.is_public == 0) "0" else "1",
                timezone = TimeZone.getDefault().id,
                tripIsImported = if (TrackSource.isImported(track.source, track.sportType)) 1 else 0,
                tripIsPlanned = if (TrackSource.isLocalRoutePlanning(
                        track.source,
                        track.sportType,
                        track.name,
                        track.startTime,
                        track.endTime,
                    )
                ) 1 else 0,
                stats = stats,
                weather = emptyMap(),
            )

            return TrackUploadRequest(
                localTrackId = localTrackId,
                userId = userId,
                tripId = if (forceCreate) 0L else track.webTrackId,
                operation = if (forceCreate || track.webTrackId <= 0L) {
                    TrackUploadOperation.CREATE
                } else {
                    TrackUploadOperation.CONTINUE
                },
                pbfData = geobufBytes,
                form = uploadForm,
            )
        } finally {
            // This runs after the return value is built, so no managed Realm object is read after
            // close.
            realm.close()
        }
    }

    companion object {
        /**
         * Returns null when the resolver fell back to coordinates, so a coordinate string is never
         * stored as a place name.
         */
        private fun resolvePlaceLabel(context: Context, point: RMGpsPointTable): String? {
            val resolved = RoutePlanningAddressResolver.resolveWithAdminFallback(
                GeoPoint.fromDouble(point.latitude, point.longitude),
                context,
            )
            return resolved.label.takeUnless { resolved.usedCoordinateFallback }
        }

        /**
         * This must run inside a write transaction because it mutates the managed track. A null
         * label leaves that name unchanged.
         */
        private fun applyPlaceNames(
            startLabel: String?,
            endLabel: String?,
            track: RMTrackTable,
            realm: Realm,
        ) {
            startLabel?.let {
                track.startPlaceName = it
            }

            endLabel?.let {
                track.endPlaceName = it
            }
        }
    }
}
