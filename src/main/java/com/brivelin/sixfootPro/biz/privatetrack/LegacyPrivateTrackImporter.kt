/*
 * Turns legacy Realm tracks into private track drafts. All requested tracks are loaded first as
 * detached snapshots. Each one is then encoded to a PBF file under the app's private files
 * directory and saved as a draft through the repository, and one sync is scheduled for the owner
 * at the end. The owner id is checked again before each track and right before each save, so an
 * account switch during the import stops it with an error.
 */
package com.brivelin.sixfootPro.biz.privatetrack

import android.content.Context
import com.google.gson.JsonParser
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportFormat
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportRoute
import com.brivelin.sixfootPro.biz.marker.importer.SpatialTrackOrderCodec
import com.brivelin.sixfootPro.biz.spatial.PrivateAssetPurpose
import com.brivelin.sixfootPro.gpx.geobuf.GeobufEncoder
import com.brivelin.sixfootPro.gpx.geobuf.TrackSegmentSplitter
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import io.realm.Realm
import io.realm.Sort
import java.io.File
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import org.json.JSONObject

class LegacyPrivateTrackImporter(
    private val context: Context,
    private val ownerIdProvider: () -> String,
    private val repository: PrivateTrackRepository,
    private val scheduleSync: (String) -> Unit,
    private val realmProvider: () -> Realm = { SixfootRealm.getInstance().realm },
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val idFactory: () -> String = { UUID.randomUUID().toString() },
) : ImportedPrivateTrackWriter {

    // Holds unmanaged copies taken with copyFromRealm, so they stay readable after loadSnapshots
    // closes its realm.
    data class LegacyTrackSnapshot(
        val track: RMTrackTable,
        val points: List<RMGpsPointTable>,
        val footprints: List<RMFootprintTable>,
    )

    // Returns without work for an empty id list or a blank or "guest" owner. A missing track or a
    // track without points fails during loading, before any file is written. A failure later in
    // the loop leaves earlier drafts saved but schedules no sync.
    override suspend fun writeImportedTracks(trackIds: List<Long>, route: SpatialImportRoute, format: SpatialImportFormat) = withContext(ioDispatcher) {
        if (trackIds.isEmpty()) return@withContext
        val ownerId = ownerIdProvider(); if (ownerId.isBlank() || ownerId == "guest") return@withContext
        val snapshots = loadSnapshots(trackIds); val dir = File(context.filesDir, "private_spatial/tracks").apply { mkdirs() }
        snapshots.forEach { snapshot ->
            check(ownerIdProvider() == ownerId && "user-${snapshot.track.creatorId}" == ownerId) { "账号已切换，请重新导入" }
            // Missing geometry, unparsable JSON or an absent key all yield null, which falls back
            // to a random id.
            val jobKey = snapshot.track.segmentedTrackGeoJson?.let { runCatching { JsonParser.parseString(it).asJsonObject["spatialImportJobKey"]?.asString }.getOrNull() }
            // A known import job key gives a stable id, so re-importing the same job reuses the same snapshot file
            val fileId = jobKey?.let { UUID.nameUUIDFromBytes("$ownerId:$it".toByteArray()).toString() } ?: idFactory()
            val encoded = GeobufEncoder().encode(TrackSegmentSplitter.splitSegments(snapshot.points), snapshot.track)
            require(encoded.isNotEmpty()) { "轨迹 PBF 生成失败" }; val file = File(dir, "$fileId.pbf"); val existed = file.isFile
            // An existing snapshot must match the new bytes exactly. A new one is written to a
            // .pending file and then renamed, so a partial write never appears under the .pbf
            // name. The finally delete only removes a pending file that was left behind.
            if (existed) require(file.readBytes().contentEquals(encoded)) { "导入快照与已保存数据不一致" } else { val pending = File(dir, "$fileId.pending"); try { pending.writeBytes(encoded); check(pending.renameTo(file)) { "无法保存轨迹快照" } } finally { pending.delete() } }
            var saved = false
            // NonCancellable keeps the owner check and saveDraft together under cancellation. On
            // failure the snapshot is deleted only if this call created it and the draft was not
            // saved.
            try { withContext(NonCancellable) { check(ownerIdProvider() == ownerId) { "账号已切换，请重新导入" }; repository.saveDraft(ownerId, buildDraft(snapshot, fileId, file, route, format)); saved = true } } catch (err: Throwable) { if (!saved && !existed) file.delete(); throw err }
        }
        scheduleSync(ownerId)
    }

    // Every row is copied before the finally block closes the realm.
    private fun loadSnapshots(trackIds: List<Long>): List<LegacyTrackSnapshot> {
        val realm = realmProvider(); return try {
            trackIds.map { id ->
                val track = realm.where(RMTrackTable::class.java).equalTo("trackId", id).findFirst() ?: error("导入轨迹不存在")
                val points = realm.where(RMGpsPointTable::class.java).equalTo("trackId", id).sort("time", Sort.ASCENDING).findAll(); require(!points.isEmpty()) { "导入轨迹没有有效轨迹点" }
                // Points parsed from the track's segmented GeoJSON take precedence over the stored
                // rows, but the stored rows must still be non-empty.
                LegacyTrackSnapshot(realm.copyFromRealm(track), SpatialTrackOrderCodec.parseTrackPoints(track.segmentedTrackGeoJson, id) ?: realm.copyFromRealm(points), realm.copyFromRealm(realm.where(RMFootprintTable::class.java).equalTo("trackId", id).findAll()))
            }
        } finally { realm.close() }
    }

    private fun buildDraft(snapshot: LegacyTrackSnapshot, draftId: String, file: File, route: SpatialImportRoute, format: SpatialImportFormat): PrivateTrackDraft {
        // The box is minLon, minLat, maxLon, maxLat. For example, points (120.1, 30.2) and (120.3,
        // 30.0) give (120.1, 30.0, 120.3, 30.2).
        val bounds = PrivateTrackBounds(snapshot.points.minOf { it.longitude }, snapshot.points.minOf { it.latitude }, snapshot.points.maxOf { it.longitude }, snapshot.points.maxOf { it.latitude })
        // Only the three TRACK_ routes map to a track type; any other route throws.
        val trackType = when (route) { SpatialImportRoute.TRACK_SELF -> PrivateTrackType.SELF; SpatialImportRoute.TRACK_OTHER -> PrivateTrackType.OTHER; SpatialImportRoute.TRACK_PLANNED -> PrivateTrackType.PLANNED; else -> error("不是私有轨迹导入路由") }
        // The name is cut to 100 characters and replaced by a default when null or blank. Track
        // statistics are stored as a JSON string.
        return PrivateTrackDraft(draftId, trackType, file.absolutePath, file.length(), "${format.name}_IMPORT", snapshot.track.name?.take(100)?.ifBlank { null } ?: "导入轨迹", bounds, JSONObject().put("distanceMeters", snapshot.track.distance).put("durationSeconds", snapshot.track.duration).put("moveDurationMillis", snapshot.track.moveDuration).put("ascentMeters", snapshot.track.accumulateUphill).put("descentMeters", snapshot.track.accumulateDownhill).put("pointCount", snapshot.points.size).put("startTime", snapshot.track.startTime).put("endTime", snapshot.track.endTime).toString(), snapshot.footprints.mapNotNull { buildFootprint(it) })
    }

    private fun buildFootprint(item: RMFootprintTable): PrivateTrackFootprint? {
        // Kind 1 is a photo and kind 2 a video; any other kind is dropped from the draft.
        val purpose = when (item.kind.toInt()) { 1 -> PrivateAssetPurpose.TRACK_FOOTPRINT_PHOTO; 2 -> PrivateAssetPurpose.TRACK_FOOTPRINT_VIDEO; else -> return null }
        // The file must exist and be between 1 byte and the purpose's size limit, otherwise the
        // footprint is skipped.
        val file = File(item.localFilePath.orEmpty()); if (!file.isFile || file.length() !in 1..purpose.sizeLimitBytes) return null
        // Unknown extensions fall back to video/mp4 for videos and image/jpeg for photos.
        val ext = file.extension.lowercase(Locale.US); val mime = when (ext) { "jpg", "jpeg" -> "image/jpeg"; "png" -> "image/png"; "webp" -> "image/webp"; "mp4" -> "video/mp4"; "mov" -> "video/quicktime"; else -> if (purpose == PrivateAssetPurpose.TRACK_FOOTPRINT_VIDEO) "video/mp4" else "image/jpeg" }
        return PrivateTrackFootprint("footprint-${item.id}", "", file.absolutePath, "", purpose.scope, mime, file.length())
    }
}
