/*
 * Builds diagnostic zip archives for one trip in a cache directory and hands them to a user-chosen
 * file or a share sheet. export reads the trip snapshot and, for completed trips, polls briefly
 * for event writers to close. It then runs the zip writer inside nested withProtection scopes over
 * the source directory, the destination and its temporary sibling names. Cleanup runs on app start
 * and then hourly on one daemon thread, scheduled once per process. After each write, if the cache
 * exceeds its byte limit, the new archive is deleted and a failure is returned instead.
 */
package com.brivelin.v2.recording.diagnostics

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import androidx.core.content.FileProvider
import com.brivelin.sixfootPro.utils.RecordHelper
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object RecordingTripEvidenceExporter {
    private const val CACHE_DIRECTORY = "recording-trip-diagnostics"
    private val cleanupExecutor = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "recording-evidence-retention").apply { isDaemon = true }
    }
    /**
     * Guards the hourly schedule so repeated cleanupOnAppStart calls register it only once per
     * process.
     */
    private val periodicCleanupStarted = AtomicBoolean(false)

    // Waits up to 3 seconds until every session event file has a status file marked as closed.
    private fun awaitClosedWriterStatuses(directory: File) {
        // Only names fully matching session-<1 to 64 letters, digits or hyphens>.json count. A
        // null listing returns at once, as does an empty one.
        val eventFiles = directory.listFiles { file ->
            file.isFile && Regex("session-[A-Za-z0-9-]{1,64}\\.json").matches(file.name)
        } ?: return
        if (eventFiles.isEmpty()) return
        val deadline = SystemClock.elapsedRealtime() + 3_000L
        while (true) {
            val allClosed = eventFiles.all { eventFile ->
                val statusFile = File(directory, eventFile.name.replace("session-", "status-", ignoreCase = false))
                // A missing, unreadable or malformed status file counts as not closed, so polling
                // continues until the deadline.
                runCatching { JSONObject(statusFile.readText()).optBoolean("closed", false) }
                    .getOrDefault(false)
            }
            if (allClosed) return
            // Reaching the deadline returns silently, and the export proceeds with whatever the
            // files hold then.
            if (SystemClock.elapsedRealtime() >= deadline) return
            try {
                Thread.sleep(50)
            } catch (_: InterruptedException) {
                // Restores the interrupt flag so callers can still see it, then stops waiting.
                Thread.currentThread().interrupt()
                return
            }
        }
    }

    @JvmStatic
    fun cleanupOnAppStart(context: Context) {
        RecordingDiagnosticEventWriter.cleanupExpired(File(context.filesDir, "recording-diagnostics"))
        cleanupExpired(File(context.cacheDir, CACHE_DIRECTORY))
        if (periodicCleanupStarted.compareAndSet(false, true)) {
            // The scheduled task keeps only the application context, not the caller's, for its
            // whole lifetime.
            val application = context.applicationContext
            cleanupExecutor.scheduleWithFixedDelay(
                {
                // runCatching stops an exception from escaping the task, since
                // scheduleWithFixedDelay suppresses all later runs once a run throws.
                runCatching {
                    RecordingDiagnosticEventWriter.cleanupExpired(
                        File(application.filesDir, "recording-diagnostics")
                    )
                    cleanupExpired(File(application.cacheDir, CACHE_DIRECTORY))
                }
                },
                1,
                1,
                TimeUnit.HOURS
            )
        }
    }

    @JvmStatic
    fun deleteForTrack(context: Context, trackId: Long) {
        // Skips non-positive ids, and skips the currently recording track unless its record status
        // is 1.
        if (trackId <= 0L || (
                RecordHelper.getRecordingTrackId() == trackId &&
                    RecordHelper.getRecordStatus() != 1.toByte()
                )
        ) return
        RecordingDiagnosticEventWriter.closeActiveForDeletedTrack(trackId)
        File(context.filesDir, "recording-diagnostics/$trackId").deleteRecursively()
        // Removes finished zips and both temp names for this track. The hyphen after the id keeps
        // track 12 from matching files of track 123, and cloud-labelled archives never match a
        // numeric prefix.
        File(context.cacheDir, CACHE_DIRECTORY).listFiles { file ->
            file.isFile && (
                (file.name.startsWith("sixfoot-trip-evidence-$trackId-") && file.name.endsWith(".zip")) ||
                    (
                        file.name.startsWith(".sixfoot-trip-evidence-$trackId-") &&
                            (file.name.endsWith(".zip.events.tmp") || file.name.endsWith(".zip.tmp"))
                    )
                )
        }?.forEach(File::delete)
    }

    /**
     * Both steps receive the same instant, so a fixed nowMillis can be passed instead of the wall
     * clock.
     */
    fun cleanupExpired(directory: File, nowMillis: Long = System.currentTimeMillis()) {
        RecordingEvidenceRetentionProtection.cleanupExpiredLeases(directory, nowMillis)
        RecordingEvidenceStorageBudget.trimZipCache(directory, nowMillis)
    }

    fun export(
        context: Context,
        trackId: Long,
        mark: RecordingEvidenceMark?,
        detailSnapshot: TripDetailDiagnosticSnapshot? = null
    ): RecordingTripEvidenceZipResult {
        val directory = File(context.filesDir, "recording-diagnostics/$trackId")
        // The outer scope on the track's source directory spans both the snapshot read and the zip
        // write.
        return RecordingEvidenceRetentionProtection.withProtection(directory) {
            val evidenceSnapshot = try {
                RecordingTripEvidenceSnapshotRepository.read(context, trackId)
            } catch (throwable: Throwable) {
                // Read errors surface as a SNAPSHOT-stage exception, while a null snapshot yields
                // a Failure result instead of throwing.
                throw FeedbackOperationException(stage = FeedbackStage.SNAPSHOT, cause = throwable)
            }
                ?: return@withProtection RecordingTripEvidenceZipResult
                    .Failure("LOCAL_RECORDED_TRACK_UNAVAILABLE")
            val cacheDir = File(context.cacheDir, CACHE_DIRECTORY)
            cleanupExpired(cacheDir)
            // A random UUID gives every export its own file, so repeated exports of one track do
            // not overwrite each other.
            val destination = File(cacheDir, "sixfoot-trip-evidence-$trackId-${UUID.randomUUID()}.zip")
            // For example, a completed snapshot with a mark whose recordState is "recording" gives
            // false, so no waiting happens.
            val completedExport = evidenceSnapshot.completed && (mark == null || mark.recordState == "completed")
            if (completedExport) {
                awaitClosedWriterStatuses(directory)
            }
            // The temp names are the destination name with a leading dot plus ".tmp" or
            // ".events.tmp", the same patterns deleteForTrack removes.
            RecordingEvidenceRetentionProtection.withProtection(destination) {
                RecordingEvidenceRetentionProtection.withProtection(
                    File(cacheDir, ".${destination.name}.tmp")
                ) {
                    RecordingEvidenceRetentionProtection.withProtection(
                        File(cacheDir, ".${destination.name}.events.tmp")
                    ) {
                        val result = RecordingTripEvidenceZipWriter().write(
                            trackId = trackId,
                            sourceDirectory = directory,
                            destination = destination,
                            points = evidenceSnapshot.points,
                            stats = evidenceSnapshot.stats,
                            mark = mark,
                            completed = completedExport,
                            postprocessStats = evidenceSnapshot.postprocessStats,
                            displaySnapshot = RecordingDetailDisplaySnapshotStore.read(context, trackId),
                            reclamation = RecordingEvidenceStorageBudget.reclamation(
                                directory.parentFile!!,
                                trackId
                            ),
                            detailSnapshot = detailSnapshot,
                            stabilitySnapshot = RecordingStabilitySnapshotCollector.capture(context)
                        )
                        // Cleanup runs again after writing, so older archives may be trimmed
                        // before the cache size is measured.
                        cleanupExpired(cacheDir)
                        // Cache limit of 150 MiB
                        if (
                            result is RecordingTripEvidenceZipResult.Success &&
                            RecordingEvidenceStorageBudget.bytes(cacheDir) > 157_286_400L
                        ) {
                            // Only a successful result is turned into this failure; a failed
                            // write's result is returned unchanged.
                            destination.delete()
                            RecordingTripEvidenceZipResult.Failure("ZIP_CACHE_CAPACITY_REACHED")
                        } else {
                            result
                        }
            }
                }
            }
        }
    }

    fun exportDetail(
        context: Context,
        snapshot: TripDetailDiagnosticSnapshot,
        mark: RecordingEvidenceMark,
        allowRecordingExport: Boolean
    ): RecordingTripEvidenceZipResult {
        // With permission, the full recording export runs with the detail snapshot attached;
        // otherwise only the detail snapshot is archived.
        if (allowRecordingExport) return export(context, snapshot.trackId, mark, snapshot)
        val cacheDir = File(context.cacheDir, CACHE_DIRECTORY)
        cleanupExpired(cacheDir)
        // Non-local tracks get a "cloud-" label, so their archives are distinct from local ones
        // with the same id.
        val label = if (snapshot.isLocal) "${snapshot.trackId}" else "cloud-${snapshot.trackId}"
        val destination = File(cacheDir, "sixfoot-trip-evidence-$label-${UUID.randomUUID()}.zip")
        return RecordingEvidenceRetentionProtection.withProtection(destination) {
            RecordingEvidenceRetentionProtection.withProtection(File(cacheDir, ".${destination.name}.tmp")) {
                val result = TripDetailDiagnosticZipWriter.write(
                    snapshot,
                    mark,
                    destination,
                    RecordingStabilitySnapshotCollector.capture(context)
                )
                cleanupExpired(cacheDir)
                // Cache limit of 150 MiB
                if (
                    result is RecordingTripEvidenceZipResult.Success &&
                    RecordingEvidenceStorageBudget.bytes(cacheDir) > 157_286_400L
                ) {
                    destination.delete()
                    RecordingTripEvidenceZipResult.Failure("ZIP_CACHE_CAPACITY_REACHED")
                } else {
                    result
                }
            }
        }
    }

    fun save(context: Context, archive: File, destination: Uri) {
        RecordingEvidenceRetentionProtection.withProtection(archive) {
            // Mode "w" writes the selected document; a null stream raises IllegalStateException
            // with the given message.
            context.contentResolver.openOutputStream(destination, "w").use { output ->
                checkNotNull(output) { "Unable to open selected file" }
                archive.inputStream().buffered().use { input -> input.copyTo(output) }
            }
        }
    }

    fun share(activity: Activity, archive: File) {
        // Only the failure path closes this lease. After a successful launch it stays held when
        // share returns.
        val releaseLease = RecordingEvidenceRetentionProtection.acquire(archive)
        try {
            // The authority must match a FileProvider declared by the app, and the archive must
            // lie in a path it exposes, or this throws.
            val uri = FileProvider.getUriForFile(activity, "com.brivelin.sixfootPro.fileprovider", archive)
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "application/zip"
                putExtra(Intent.EXTRA_STREAM, uri)
                // Setting ClipData lets the read-permission flag cover the stream URI for the
                // receiving app.
                clipData = ClipData.newUri(activity.contentResolver, archive.name, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            activity.startActivity(Intent.createChooser(intent, "分享记录诊断包"))
        } catch (throwable: Throwable) {
            releaseLease.close()
            throw throwable
        }
    }
}
