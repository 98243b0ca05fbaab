/*
 * Serves the feedback screen's host calls. It checks that a chosen local track belongs to the
 * signed-in account and is a completed recording, then builds a diagnostic package for it,
 * including a scan for straight-line jumps. It also pages through local tracks and runs a
 * persisted queue of automatic feedback jobs. The queue is one JSON object in shared preferences,
 * keyed by owner, host and remote id: enqueue adds jobs on a single-thread worker, and automatic
 * moves each job through claim, validate, submitting and completion or retry under a random lease.
 * Owner and host are read fresh on every access, so each check reflects the current login and
 * environment.
 */
package com.brivelin.v2.biz.flutter

import android.content.Context
import android.location.Location
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfoot.network.SixfootNetworkBridge
import com.brivelin.sixfootPro.biz.mine.LocalTrackPageLoader
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.sixfootPro.utils.TrackSource
import com.brivelin.v2.recording.diagnostics.RecordingTripEvidenceExporter
import com.brivelin.v2.recording.diagnostics.RecordingTripEvidenceSnapshotRepository
import com.brivelin.v2.recording.diagnostics.RecordingTripEvidenceZipResult
import com.brivelin.v2.recording.diagnostics.RecordingTripQualityReporter
import org.json.JSONObject
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.math.max

/**
 * Host-side data for the feedback flow: local track listing, trip diagnostic packages
 * and the queue of automatic recording feedback jobs.
 */
class FeedbackHostRepository(private val context: Context) {
    /**
     * Read on every access; callers treat a value of zero or less as "not logged in".
     */
    private val owner get() = UserInfoInstance.instance.userInfo.user_id
    private val base get() = SixfootNetworkBridge.host("")
    private val prefs get() = context.getSharedPreferences("automatic-recording-feedback-v1", Context.MODE_PRIVATE)

    /**
     * Matches on trackId when local is true, otherwise on webTrackId. Every rejection is an
     * IllegalStateException, and prepare compares the not-found message text exactly, so changing
     * that string disables its cloud fallback.
     */
    private fun row(id: Long, local: Boolean = true): RMTrackTable =
        SixfootRealm.getInstance().realm.use { realm ->
            val record = realm.where(RMTrackTable::class.java)
                .equalTo(if (local) "trackId" else "webTrackId", id)
                .findFirst()
                ?: throw IllegalStateException("所选本地轨迹已不存在")
            val owner = owner
            if (owner <= 0) throw IllegalStateException("请先登录")
            if (record.creatorId != owner) throw IllegalStateException("不能关联其他账号的本地轨迹")
            // A record whose end time is not after its start time is rejected before the
            // completed-session check is consulted.
            if (
                record.endTime <= record.startTime ||
                !TrackSource.isCompletedRecordedSession(
                    record.source,
                    record.sportType,
                    record.name,
                    record.startTime,
                    record.endTime
                )
            ) {
                throw IllegalStateException("仅支持关联录制轨迹")
            }
            // An unmanaged copy is returned because use closes the realm when this block ends.
            realm.copyFromRealm(record)
        }

    private fun save(jobs: JSONObject) {
        // commit writes synchronously; check turns a failed write into an IllegalStateException,
        // so callers never continue with an unsaved queue.
        check(prefs.edit().putString("jobs", jobs.toString()).commit())
    }

    /**
     * A missing entry yields an empty object, so the first enqueue starts from an empty queue.
     */
    private fun jobs() = JSONObject(prefs.getString("jobs", "{}").orEmpty())

    /**
     * Returns silently on a non-positive remote id, a disallowed version, a remote id that no
     * longer matches the row, or an ineligible track. A missing or foreign row throws from row,
     * which enqueue swallows.
     */
    private fun enqueueNow(localId: Long, remoteId: Long) {
        if (remoteId <= 0 || !automaticVersionAllowed()) return
        val local = row(localId)
        if (local.webTrackId != remoteId || !automaticEligible(local)) return
        // For owner 42 and remote id 1001 the key is "42|<host>|1001". An existing key is left
        // alone, so a repeat enqueue never resets that job's state or attempts.
        val key = "$owner|$base|$remoteId"
        val jobs = jobs()
        if (jobs.has(key)) return
        jobs.put(
            key,
            JSONObject()
                .put("localId", localId)
                .put("remoteId", remoteId)
                .put("owner", owner)
                .put("base", base)
                .put("state", "pending")
                .put("attempts", 0)
        )
        save(jobs)
    }

    /**
     * A missing or non-numeric value, such as a string, yields the default.
     */
    private fun number(map: Map<*, *>, key: String, default: Long = 0): Long =
        (map[key] as? Number)?.toLong() ?: default

    fun accountId(): Long = owner

    fun prepare(arguments: Map<*, *>): Map<String, Any> {
        val id = number(arguments, "id")
        // Only an explicit false selects a remote lookup; an absent key counts as local.
        val local = arguments["local"] != false
        if (owner <= 0) throw IllegalStateException("请先登录")
        val recording = try {
            row(id, local)
        } catch (error: IllegalStateException) {
            // Only a remote, positive id in the recorded category whose row is missing falls back
            // to a history-free package; every other failure propagates.
            if (
                local ||
                id <= 0 ||
                arguments["category"] != "recorded" ||
                error.message != "所选本地轨迹已不存在"
            ) throw error
            return cloudCoverage(id)
        }
        val snapshot = RecordingTripEvidenceSnapshotRepository.read(context, recording.trackId)
        // Without a saved snapshot, a local selection fails, while a remote-linked one gets the
        // history-free package.
        if (snapshot == null) {
            if (local || recording.webTrackId <= 0) throw IllegalStateException("仅支持关联录制轨迹")
            return cloudCoverage(recording.webTrackId)
        }
        val result = RecordingTripEvidenceExporter.export(context, recording.trackId, null)
        if (result !is RecordingTripEvidenceZipResult.Success) throw IllegalStateException("轨迹日志准备失败")
        val points = snapshot.points
        var maximumGap = 0L
        var fabricatedLineCount = 0
        // Reused buffer: distanceBetween writes the metre distance into index 0 on each call.
        val distance = FloatArray(1)
        // A long time gap inside one segment that also covers a long distance hints at a straight-line jump.
        for (index in 1 until points.size) {
            val previous = points[index - 1]
            val current = points[index]
            val gap = current.timeMs - previous.timeMs
            maximumGap = max(maximumGap, gap)
            // Points 90 s apart, both with segment flag 0.0 and 350 m apart, count as one
            // suspected line. A 45 s gap, or a distance of 150 m, does not.
            if (
                gap > 60_000L &&
                previous.segmentFlag == 0.0 &&
                current.segmentFlag == 0.0
            ) {
                Location.distanceBetween(
                    previous.latitude,
                    previous.longitude,
                    current.latitude,
                    current.longitude,
                    distance
                )
                if (distance[0] > 200f) fabricatedLineCount++
            }
        }
        val hasEvents = result.manifest.optLong("event_count") > 0L
        val evidenceComplete = result.manifest.optString("evidence_status") == "complete"
        // Order matters: a straight-line finding wins first; otherwise too few points, no events
        // or incomplete evidence all give "cannot judge".
        val verdict = when {
            fabricatedLineCount > 0 -> "疑似有拉直线"
            points.size < 2 -> "无法判断"
            !hasEvents || !evidenceComplete -> "无法判断"
            else -> "未发现拉直线证据"
        }
        var scanText =
            "当前轨迹日志简析：日志事件 ${result.manifest.optLong("event_count")} 条，" +
            "证据状态 ${result.manifest.optString("evidence_status")}；" +
            "保存点 ${points.size} 个，最大相邻点间隔 ${maximumGap / 1_000} 秒；" +
            "疑似长直连 $fabricatedLineCount 处。" +
            "判定基于同分段相邻点间隔超过60秒且距离超过200米，仅为疑似，不能据此认定实际拉直线。完整证据见附件ZIP。"
        // assess may return null. A non-null result is turned into a pair whose first value serves
        // as the verdict and whose second is appended to the analysis text.
        val quality = RecordingTripQualityReporter.assess(context, recording.trackId)
            ?.let { quality ->
                RecordingTripQualityReporter.feedbackVerdict(
                    quality.first,
                    quality.second,
                    evidenceComplete,
                    points.size
                )
            }
        // A local straight-line finding is only replaced by a quality verdict that also reports one.
        val keepVerdict =
            fabricatedLineCount > 0 && quality?.first?.contains("疑似有拉直线") != true
        // If the scan found 1 line and the quality verdict lacks that finding, the scan verdict
        // stays. With 0 lines, any quality verdict replaces the scan's.
        val finalVerdict = if (keepVerdict) verdict else quality?.first ?: verdict
        quality?.let { scanText += it.second }
        // The title joins the remote id, the final verdict and the same version string that
        // automaticVersionAllowed checks.
        return mapOf(
            "localId" to recording.trackId,
            "remoteId" to recording.webTrackId,
            "archivePath" to result.file.path,
            "packageDirectory" to result.file.parentFile!!.path,
            "historyAvailable" to hasEvents,
            "title" to "${recording.webTrackId} + $finalVerdict + 4.41.0",
            "analysis" to scanText
        )
    }

    /**
     * Builds a package holding only a JSON note that no local recording history exists, in a fresh
     * UUID directory under the cache.
     */
    private fun cloudCoverage(remoteId: Long): Map<String, Any> {
        val root = File(context.cacheDir, "feedback-cloud-coverage").also(File::mkdirs)
        val cutoff = System.currentTimeMillis() - 24 * 60 * 60 * 1_000L
        // First removes entries older than 24 hours, then keeps only the 20 newest, so at most 21
        // remain after the new one is added.
        root.listFiles()?.filter { it.lastModified() < cutoff }?.forEach(File::deleteRecursively)
        root.listFiles()?.sortedByDescending(File::lastModified)?.drop(20)?.forEach(File::deleteRecursively)
        val directory = File(root, UUID.randomUUID().toString()).also(File::mkdirs)
        val file = File(directory, "coverage.json")
        file.writeText(
            JSONObject()
                .put("remoteId", remoteId)
                .put("historyAvailable", false)
                .put("reason", "no_local_recording_history")
                .toString()
        )
        // localId 0 marks that no local record backs this package.
        return mapOf(
            "localId" to 0L,
            "remoteId" to remoteId,
            "packageDirectory" to directory.path,
            "historyAvailable" to false,
            "files" to listOf(mapOf("name" to file.name, "path" to file.path))
        )
    }

    /**
     * A local selection is validated through row and takes its title and remote id from the
     * record. A remote selection echoes the given id as remoteId and keeps the caller's title.
     */
    fun selection(id: Long, local: Boolean, title: String): Map<String, Any> {
        if (owner <= 0) throw IllegalStateException("请先登录")
        val record = if (local) row(id) else null
        return mapOf(
            "id" to id,
            "local" to local,
            "remoteId" to (record?.webTrackId ?: if (local) 0L else id),
            "title" to (record?.name ?: title),
            "category" to "recorded"
        )
    }

    /**
     * Only rows created by the current owner are returned; ids that are unknown or belong to
     * another account are simply absent. The empty check skips an "in" query with no values.
     */
    fun localSelectionRemoteIds(ids: List<Long>): Map<Long, Long> {
        return SixfootRealm.getInstance().realm.use { realm ->
            if (ids.isEmpty()) {
                emptyMap()
            } else {
                realm.where(RMTrackTable::class.java)
                    .`in`("trackId", ids.toTypedArray())
                    .equalTo("creatorId", owner)
                    .findAll()
                    .associate { it.trackId to it.webTrackId }
            }
        }
    }

    /**
     * Eligibility also requires a recording-diagnostics directory for the track in app files.
     */
    private fun automaticEligible(record: RMTrackTable): Boolean =
        automaticVersionAllowed() &&
            AutomaticRecordingFeedbackPolicy.INSTANCE.eligible(
                record.source,
                record.sportType,
                record.name,
                record.startTime,
                record.endTime,
                record.distance,
                File(context.filesDir, "recording-diagnostics/${record.trackId}").isDirectory
            )

    /**
     * A job whose row is gone or no longer passes row's checks is ineligible, as is one whose row
     * now points at a different remote id.
     */
    private fun automaticEligible(job: JSONObject): Boolean {
        if (!automaticVersionAllowed()) return false
        val record = try {
            row(job.getLong("localId"))
        } catch (_: IllegalStateException) {
            return false
        }
        return record.webTrackId == job.getLong("remoteId") && automaticEligible(record)
    }

    /**
     * Asks the version config whether the current host allows this fixed version.
     */
    private fun automaticVersionAllowed(): Boolean =
        AutomaticFeedbackVersionConfigRepository.isAllowed(base, "4.41.0")

    fun automatic(arguments: Map<*, *>): Map<String, Any> {
        val jobs = jobs()
        // With no operation given, the call claims a job.
        val operation = arguments["operation"] as? String ?: "claim"
        val key = arguments["key"] as? String
        if (operation == "claim") {
            val now = System.currentTimeMillis()
            var changed = false
            // The first due job that is still eligible is claimed; due jobs before it that are no longer eligible are skipped.
            val selectedKey = jobs.keys().asSequence().firstOrNull { candidateKey ->
                val job = jobs.getJSONObject(candidateKey)
                // A job is due if it has the same owner and host and is pending, or is stuck in
                // preparing for over 10 minutes (600,000 ms), and its retryAt has passed. A
                // missing retryAt reads as 0, so the job is due at once.
                val due = job.optLong("owner") == owner &&
                    job.optString("base") == base &&
                    (job.optString("state") == "pending" ||
                        (job.optString("state") == "preparing" &&
                            now - job.optLong("claimedAt") > 10 * 60 * 1_000L)) &&
                    job.optLong("retryAt") <= now
                // Marking the job skipped inside the search makes later claims pass over it.
                if (due && !automaticEligible(job)) {
                    job.put("state", "skipped")
                    changed = true
                    false
                } else {
                    due
                }
            }
            // Skip markings are saved even when nothing is selected.
            if (changed) save(jobs)
            if (selectedKey == null) return emptyMap()
            val job = jobs.getJSONObject(selectedKey)
            // A new lease on every claim invalidates any lease issued for an earlier claim of this
            // job.
            val lease = UUID.randomUUID().toString()
            job.put("state", "preparing")
                .put("lease", lease)
                .put("claimedAt", now)
                .put("attempts", job.optInt("attempts") + 1)
            save(jobs)
            return try {
                val prepared = prepare(
                    mapOf(
                        "id" to job.getLong("localId"),
                        "local" to true
                    )
                )
                // Ensures the row still links to the job's remote id, so a relinked track fails
                // the claim.
                check(prepared["remoteId"] == job.getLong("remoteId"))
                prepared + mapOf("key" to selectedKey, "lease" to lease)
            } catch (error: Exception) {
                // On the fifth failed claim the job becomes failed; otherwise it retries no sooner
                // than 5 minutes later. The error is rethrown to the caller.
                job.put("state", if (job.optInt("attempts") >= 5) "failed" else "pending")
                    .put("retryAt", now + 5 * 60 * 1_000L)
                save(jobs)
                throw error
            }
        }

        // Every non-claim operation needs a known key, the same owner and host, and the current
        // lease.
        val job = jobs.optJSONObject(key.orEmpty())
            ?: throw IllegalStateException("任务不存在")
        if (job.optLong("owner") != owner || job.optString("base") != base) {
            throw IllegalStateException("账号或环境已切换")
        }
        if (job.optString("lease") != arguments["lease"]) {
            throw IllegalStateException("任务租约已失效")
        }
        // validate reports ineligibility as valid=false, while submitting throws; both mark the
        // job skipped.
        if (operation == "validate" || operation == "submitting") {
            if (
                job.optString("state") == "skipped" ||
                !automaticEligible(job)
            ) {
                job.put("state", "skipped")
                save(jobs)
                if (operation == "validate") return mapOf("valid" to false)
                throw IllegalStateException("轨迹不满足自动反馈条件")
            }
            if (operation == "validate") return mapOf("valid" to true, "baseUrl" to base)
        }
        // Skipped jobs are acknowledged without any state change.
        if (job.optString("state") == "skipped") return mapOf("ok" to true)
        // These operation names are stored as the state. Claim only picks pending or stale
        // preparing jobs, so these jobs are not claimed again.
        if (operation == "complete" || operation == "uncertain" || operation == "submitting") {
            job.put("state", operation).put("retryAt", System.currentTimeMillis() + 5 * 60 * 1_000L)
        } else {
            val retry = job.optInt("attempts") < 5
            job.put("state", if (retry) "pending" else "failed")
                .put("retryAt", System.currentTimeMillis() + 5 * 60 * 1_000L)
        }
        save(jobs)
        return mapOf("ok" to true)
    }

    /**
     * Supports three operations: summaries, counts and list; anything else fails the check.
     */
    fun tracks(arguments: Map<*, *>): Map<String, Any> {
        if (owner <= 0) throw IllegalStateException("请先登录")
        if (arguments["operation"] == "summaries") {
            return mapOf("remoteIds" to LocalTrackPageLoader.getWebTrackIds().toList())
        }
        // The track currently being recorded is left out of counts and pages.
        val excluded = RecordHelper.getRecordingTrackId()
        if (arguments["operation"] == "counts") {
            return mapOf(
                "count_total" to LocalTrackPageLoader.countAll(excluded),
                "count_import" to LocalTrackPageLoader.countImported(excluded),
                "count_plan" to LocalTrackPageLoader.countRoutePlanning(excluded)
            )
        }
        check(arguments["operation"] == "list")
        // Page is at least 1; page size is clamped to 1 through 50, so 100 becomes 50 and 0
        // becomes 1.
        val page = number(arguments, "page", 1).toInt().coerceAtLeast(1)
        val pageSize = number(arguments, "pageSize", 20).toInt().coerceIn(1, 50)
        val category = arguments["category"] as? String ?: "all"
        val activity = arguments["activity"] as? String ?: "all"
        val sort = arguments["sort"] as? String ?: "record_time"
        val keyword = arguments["keyword"] as? String
        val data = LocalTrackPageLoader.queryPage(
            page,
            pageSize,
            excluded,
            category,
            activity,
            sort,
            keyword.orEmpty()
        )
        return mapOf(
            "items" to data.tracks.map { localTrack ->
                val record = SixfootRealm.getInstance().realm.use { realm ->
                    realm.where(RMTrackTable::class.java)
                        .equalTo("trackId", localTrack.id)
                        .findFirst()
                        ?.let(realm::copyFromRealm)
                }
                val accepted = record?.let {
                    TrackSource.normalizeCompletedLocalSource(
                        it.source,
                        it.sportType,
                        it.name,
                        it.startTime,
                        it.endTime
                    )
                }
                // A normalized source of 3 means imported and 2 means route planning; anything
                // else, including no record, is grouped as recorded.
                val group = when (accepted) {
                    3 -> "imported"
                    2 -> "route_planning"
                    else -> "recorded"
                }
                mapOf(
                    "id" to localTrack.id,
                    "remoteId" to (record?.webTrackId ?: 0L),
                    "title" to (record?.name ?: ""),
                    "activity" to (record?.sportType ?: ""),
                    "category" to group,
                    "distance" to (record?.distance ?: 0f),
                    "duration" to (record?.duration ?: 0L),
                    "accum_uphill" to (record?.accumulateUphill ?: 0f),
                    "occurtime_timestamp" to (record?.startTime ?: 0L),
                    "location_name" to (record?.startPlaceName ?: ""),
                    "cover" to (record?.coverImage ?: "")
                )
            },
            "total" to data.totalCount,
            "hasMore" to data.hasMore
        )
    }

    companion object {
        /**
         * Set by initialize; enqueue does nothing until then.
         */
        @Volatile private var appContext: Context? = null
        /**
         * Single low-priority thread, so tasks submitted to it run one at a time in submission
         * order.
         */
        val worker = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "feedback-preparation").apply { priority = Thread.MIN_PRIORITY }
        }
        /**
         * Enqueues run one at a time here, so their read-modify-write of the job queue does not
         * interleave.
         */
        val automaticWorker = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "recording-feedback").apply { priority = Thread.MIN_PRIORITY }
        }

        @JvmStatic
        fun initialize(context: Context) {
            // The version config is initialized before the context is published, so an enqueue
            // that sees the context also finds the config initialized.
            AutomaticFeedbackVersionConfigRepository.initialize(context)
            appContext = context.applicationContext
        }

        fun enqueue(localId: Long, remoteId: Long) {
            val context = appContext ?: return
            // Owner and host are captured at call time and compared again on the worker, so a job
            // is dropped if the account or host changed in between.
            val owner = UserInfoInstance.instance.userInfo.user_id
            val base = SixfootNetworkBridge.host("")
            automaticWorker.execute {
                // Any failure, including row's exceptions, is swallowed.
                runCatching {
                    val repository = FeedbackHostRepository(context)
                    if (repository.owner == owner && repository.base == base) {
                        repository.enqueueNow(localId, remoteId)
                    }
                }
            }
        }
    }
}
