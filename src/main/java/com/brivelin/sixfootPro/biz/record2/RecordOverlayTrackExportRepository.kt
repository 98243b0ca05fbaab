/*
 * Exports one reference track to a GPX, KML, KMZ or KMX file, on the IO dispatcher. For a cloud
 * track, buildRemoteSnapshot loads the detail and the decoded track through the two loaders. It
 * checks that they match the track and that footprint data is complete, and export hands the
 * result to the format's writer. A local track goes to the writer with null points and detail.
 */
package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfootPro.biz.ref.ReferenceTrackActionSource
import com.brivelin.sixfootPro.biz.tracksync.DecodedTrackFile
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncRuntime
import com.brivelin.sixfootPro.biz.tracksync.TrackV5DetailMapping
import com.brivelin.sixfootPro.gpx.ExportGpxUtils
import com.brivelin.sixfootPro.gpx.ExportKmlUtils
import com.brivelin.sixfootPro.gpx.TrackExportSummary
import com.brivelin.v3.detail.ExportTrackOptionsDialog.Format

import java.io.File
import java.io.IOException
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

internal class RecordOverlayTrackExportRepository(
    private val remoteDetailLoader: (Long) -> TrackV5DetailMapping = TrackSyncRuntime::getTrackMapping,
    private val remoteTrackFileLoader: (Long) -> DecodedTrackFile = TrackSyncRuntime::getDecodedTrack
) {
    suspend fun export(
        source: ReferenceTrackActionSource,
        format: Format,
        exportDir: File
    ): File = withContext(Dispatchers.IO) {
        // Fails before any loading; a local source always passes this check.
        if (!isFootprintDataComplete(source)) {
            throw IllegalStateException(FOOTPRINT_DATA_INCOMPLETE_MESSAGE)
        }

        val identity = source.identity
        val snapshot = if (identity.isLocal) {
            null
        } else {
            buildRemoteSnapshot(source)
        }

        // Throws if the coroutine was cancelled during the remote load, before anything is written
        // to disk.
        currentCoroutineContext().ensureActive()
        val points = snapshot?.points
        val detail = snapshot?.detail

        if (!exportDir.isDirectory && !exportDir.mkdirs()) {
            throw IllegalStateException("无法创建导出目录")
        }
        // A remote export needs at least two waypoints; a local one skips this check.
        if (!identity.isLocal && (points == null || points.data == null || points.data.size < 2)) {
            throw IllegalStateException("轨迹数据尚未准备好，请稍后再试")
        }

        val dividedPath = if (identity.isLocal) {
            null
        } else {
            TrackExportSummary.fromDetail(detail, points)
        }
        // A random UUID keeps repeated exports of one track apart; for example, track 42 as KML
        // gives "42-<uuid>.kml".
        val outputFile = File(
            exportDir,
            "${identity.trackId}-${UUID.randomUUID()}.${format.suffix}"
        )
        val exported = when (format) {
            // Only the GPX writer gets a mutable copy of the footprint list; the other writers get
            // the list itself.
            Format.GPX -> ExportGpxUtils.exportGpxSync(
                outputFile.path,
                identity.trackId,
                identity.isLocal,
                points,
                detail,
                source.remoteFootprints.toMutableList(),
                dividedPath
            )

            Format.KML_TRACK -> ExportKmlUtils.generateKml(
                outputFile.path,
                identity.trackId,
                identity.isLocal,
                true,
                points,
                detail,
                source.remoteFootprints,
                dividedPath
            )

            Format.KMZ, Format.KMX -> ExportKmlUtils.exportKmzArchive(
                outputFile.path,
                identity.trackId,
                identity.isLocal,
                points,
                detail,
                source.remoteFootprints,
                dividedPath
            )

            Format.KML_PATH -> ExportKmlUtils.generateKml(
                outputFile.path,
                identity.trackId,
                identity.isLocal,
                false,
                points,
                detail,
                source.remoteFootprints,
                dividedPath
            )
        }
        // The writer's result alone is not enough: the file must exist and be non-empty, or any
        // partial file is deleted and an IOException is thrown.
        if (!exported || !outputFile.isFile || outputFile.length() == 0L) {
            outputFile.delete()
            throw IOException("导出失败，请重试")
        }
        outputFile
    }

    /**
     * Blocking; export calls it on Dispatchers.IO. A local source or a non-positive id makes
     * require throw IllegalArgumentException.
     */
    fun buildRemoteSnapshot(source: ReferenceTrackActionSource): RecordOverlayRemoteExportSnapshot {
        val identity = source.identity
        require(!identity.isLocal && identity.trackId > 0) { "云端轨迹 ID 无效" }

        val mapping = remoteDetailLoader(identity.trackId)
        // Both the detail's id and its trip_id must equal the track id.
        if (mapping.responseDetail.id != identity.trackId ||
            mapping.responseDetail.trip_id != identity.trackId
        ) {
            throw IllegalStateException("轨迹数据不匹配，请进入完整行程详情后导出")
        }
        // Checks again with the freshly loaded detail in place of the source's own, so the
        // footprint counts come from the loaded detail.
        if (!isFootprintDataComplete(source.copy(remoteDetail = mapping.responseDetail))) {
            throw IllegalStateException(FOOTPRINT_DATA_INCOMPLETE_MESSAGE)
        }

        val trackFile = remoteTrackFileLoader(identity.trackId)
        // 只有多于一个元素时才把数量传给转换
        val segmentCount = mapping.uploadStats.segments.size
        // For example, 3 segments pass 3, while 0 or 1 pass null.
        val points = trackFile.toWayPoints(if (segmentCount <= 1) null else segmentCount)
        if (points.data.size < 2) {
            throw IllegalStateException("轨迹数据尚未准备好，请稍后再试")
        }
        return RecordOverlayRemoteExportSnapshot(
            detail = mapping.responseDetail,
            points = points
        )
    }

    private companion object {
        const val FOOTPRINT_DATA_INCOMPLETE_MESSAGE: String = "脚印数据不完整，请进入完整行程详情后导出"
    }
}

/** The exported file's extension (the trip detail's exports name them the same way). */
private val Format.suffix: String
    get() = when (this) {
        Format.GPX -> "gpx"
        Format.KML_TRACK, Format.KML_PATH -> "kml"
        Format.KMZ -> "kmz"
        Format.KMX -> "kmx"
    }
