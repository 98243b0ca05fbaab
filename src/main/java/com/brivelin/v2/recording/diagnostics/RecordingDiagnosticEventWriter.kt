/*
 * Writes per-track recording diagnostic events as JSON lines to disk, using a bounded queue that
 * one background thread drains, plus a session file and a status file that is replaced on each
 * snapshot. Callers on any thread encode an event in recordInternal, which stamps a sequence
 * number and offers it to the queue. The drain thread takes commands in order: it appends event
 * lines into size-capped segment files after reserving storage budget, and it writes status
 * snapshots. On a Close command it flushes, writes the final status and releases the storage
 * lease. The written, dropped and failure counters feed the status file, which marks evidence
 * complete only when nothing was lost and every required event family appeared.
 */
package com.brivelin.v2.recording.diagnostics

import android.content.Context
import android.os.Build
import android.os.SystemClock
import com.brivelin.sixfootPro.models.RMRecordStatusTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.util.UUID
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONArray
import org.json.JSONObject

/**
 * Instances come only from create or createForTesting. The byte limits default to 120 MiB per
 * track and 600 MiB in total. An enabled writer starts its drain thread and registers itself
 * during init.
 */
class RecordingDiagnosticEventWriter private constructor(
    private val rootDirectory: File,
    private val trackId: Long,
    requestedRecordingSessionId: String,
    private val enabled: Boolean,
    private val queueCapacity: Int,
    private val segmentBytes: Long,
    private val processSessionId: String = UUID.randomUUID().toString(),
    private val registerAsActive: Boolean = true,
    private val trackByteLimit: Long = 120L * 1024L * 1024L,
    private val totalByteLimit: Long = 600L * 1024L * 1024L,
    private val basicInfo: RecordingBasicInfo? = null
) : AutoCloseable {
    /**
     * All commands share one FIFO queue, so a status snapshot or close request is handled after
     * every event that entered the queue before it.
     */
    private sealed interface Command {
        /**
         * isCost marks diagnostic_cost events so drain does not time them, which would otherwise
         * report costs of cost events.
         */
        data class Event(
            val line: String,
            val sequence: Long,
            val enqueuedAtMs: Long,
            val isCost: Boolean
        ) : Command
        data class Status(val reason: String) : Command
        /**
         * The latch is counted down in drain's finally block, after the final status write, so
         * close can wait for it.
         */
        data class Close(val reason: String, val completed: CountDownLatch) : Command
    }

    /**
     * The queue is bounded by queueCapacity (512 by default). When it is full, offer fails and the
     * caller counts the event as dropped instead of blocking.
     */
    private val queue = ArrayBlockingQueue<Command>(queueCapacity)
    /**
     * The thread is a daemon, so pending diagnostic writes do not keep the process alive.
     */
    private val executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "recording-diagnostic-events").apply { isDaemon = true }
    }
    /**
     * The sequence counts every numbered event, including ones dropped afterwards, so writtenCount
     * equals it only when no event was lost.
     */
    private val sequence = AtomicLong(0)
    private val writtenCount = AtomicLong(0)
    private val droppedCount = AtomicLong(0)
    private val writeFailureCount = AtomicLong(0)
    @Volatile private var lastWriteFailureCategory: String? = null
    /**
     * Holds the types of events that were successfully enqueued. They are checked against
     * REQUIRED_EVENT_FAMILIES whenever status is written.
     */
    private val eventTypes = ConcurrentHashMap.newKeySet<String>()
    private val closed = AtomicBoolean(false)
    /**
     * collecting can be toggled at runtime by setCollectionEnabled, while enabled is fixed for the
     * writer's life.
     */
    private val collecting = AtomicBoolean(enabled)
    private val slowGate = DiagnosticSlowGate()
    /**
     * Guarded by the writer's monitor. setCollectionEnabled limits it to 128 entries.
     */
    private val collectionChanges = mutableListOf<JSONObject>()
    private var collectionHistoryTruncated = false
    private val startedAtWallTimeMs = System.currentTimeMillis()
    private val startedAtElapsedRealtimeMs = SystemClock.elapsedRealtime()
    private val recordDirectory = File(rootDirectory, trackId.toString())
    /** 优先使用记录目录中已有的会话 ID，读取失败或未启用时使用传入的 ID。 */
    private val recordingSessionId = (if (enabled) runCatching {
        RecordingEvidenceSessionFiles.recordingSessionId(recordDirectory, trackId)
    }.getOrNull() else null) ?: requestedRecordingSessionId
    /**
     * Each process session gets its own status file, so writers from different processes for one
     * track keep separate status.
     */
    private val statusFile = File(recordDirectory, "status-$processSessionId.json")
    private val capacityDroppedCount = AtomicLong(0)

    @Volatile
    var executionMonitor: RecordingExecutionMonitor? = null
        private set

    /**
     * An anomaly is recorded only while the monitor treats the given generation as current, so
     * reports tied to an older generation are discarded.
     */
    @Synchronized
    internal fun recordExecutionAnomaly(generation: Long, fields: Map<String, Any?>) {
        if (executionMonitor?.isCurrent(generation) == true) recordInternal("execution_anomaly", "execution_monitor", null, null, fields)
    }
    /**
     * Stays null if opening storage failed in init. append then drops every event and writeStatus
     * does nothing.
     */
    private var writerLease: AutoCloseable? = null
    /**
     * The writer and the segment fields below are used only on the drain thread.
     */
    private var writer: BufferedWriter? = null
    private var segmentIndex = 0
    private var segmentSize = 0L
    /**
     * Budget bytes already reserved from the storage budget but not yet written.
     */
    private var reservedRemaining = 0L
    /**
     * Once this is set, nothing in this class clears it, so every later append is dropped.
     */
    @Volatile private var capacityReason: String? = null
    @Volatile private var capacityStoppedAtMs = 0L

    init {
        require(trackId > 0)
        require(requestedRecordingSessionId.isNotBlank())
        require(queueCapacity > 0 && segmentBytes > 0)
        if (enabled) {
            // A failure here is only counted. The drain thread still starts, so later events are
            // queued and then counted as capacity drops.
            runCatching {
                writerLease = RecordingEvidenceStorageBudget.openWriter(rootDirectory, recordDirectory, processSessionId)
                writeSessionFile()
            }.onFailure(::noteWriteFailure)
            executor.execute(::drain)
            if (registerAsActive) {
                // Registration replaces any earlier writer mapped to the same track id.
                activeWriters[trackId] = this
            }
        }
    }

    override fun close() = close("close")

    /**
     * Only the first call on an enabled writer gets past the guard; the return inside synchronized
     * leaves close entirely.
     */
    fun close(reason: String = "service_destroy", timeoutMs: Long = 500L) {
        val done = CountDownLatch(1)
        val accepted = synchronized(this) {
            if (!enabled || !closed.compareAndSet(false, true)) return
            executionMonitor?.close()
            activeWriters.remove(trackId, this)
            // offer returns false when the queue is full, and accepted keeps that result.
            queue.offer(Command.Close(reason, done))
        }
        // When Close cannot be queued, shutdownNow interrupts drain and the status is written on
        // this thread, so the close reason still reaches disk.
        if (!accepted) {
            droppedCount.incrementAndGet()
            executor.shutdownNow()
            writeStatus(reason)
            return
        }
        // Waits at most timeoutMs for drain to finish. On timeout close returns, and shutdown lets
        // the drain thread finish its remaining work without interrupting it.
        runCatching { done.await(timeoutMs.coerceAtLeast(0), TimeUnit.MILLISECONDS) }
            .onFailure { if (it is InterruptedException) Thread.currentThread().interrupt() }
        executor.shutdown()
    }

    /** 按块预留存储预算后再追加一行，超出上限时丢弃事件并记录容量原因。 */
    private fun append(line: String) {
        // Any exception from encoding, reserving or writing is counted through noteWriteFailure
        // rather than thrown to drain.
        runCatching {
            val encoded = line.toByteArray(StandardCharsets.UTF_8)
            // Drops caused by a missing lease or a reached limit are counted both as capacity
            // drops and as general drops.
            if (writerLease == null || capacityReason != null) {
                capacityDroppedCount.incrementAndGet()
                droppedCount.incrementAndGet()
                return
            }
            // The reservation is the line length plus one for the newline. For example, a 200-byte
            // line with 100 bytes left reserves a 524,288-byte block, leaving 524,388 after adding
            // it and 524,187 after the write.
            val reservation = encoded.size + 1L
            if (reservedRemaining < reservation) {
                val block = reservation.coerceAtLeast(512L * 1024L)
                val reason = RecordingEvidenceStorageBudget.reserve(
                    rootDirectory, recordDirectory, processSessionId, block, trackByteLimit, totalByteLimit, ::activeTrackId
                )
                // A non-null reason from the budget stops all further appends and immediately
                // writes a capacity_reached status.
                if (reason != null) {
                    capacityReason = reason
                    capacityStoppedAtMs = System.currentTimeMillis()
                    capacityDroppedCount.incrementAndGet()
                    droppedCount.incrementAndGet()
                    writeStatus("capacity_reached")
                    return
                }
                reservedRemaining += block
            }
            // Rolls to a new segment when this line and its newline would pass segmentBytes. With
            // the 512 KiB default, a segment at 524,200 bytes rejects a 100-byte line, because
            // 524,301 is greater than 524,288.
            if (writer == null || segmentSize + encoded.size + 1L > segmentBytes) openNextSegment()
            writer!!.write(line)
            writer!!.newLine()
            // Flushing after each line pushes it out of the buffer before the next command is
            // handled.
            writer!!.flush()
            segmentSize += encoded.size + 1L
            reservedRemaining -= reservation
            writtenCount.incrementAndGet()
        }.onFailure(::noteWriteFailure)
    }

    /**
     * Polls every 5 ms. It compares against the total count of lines written, not a particular
     * sequence, so dropped events mean the written count stays below the sequences issued.
     */
    fun awaitWritten(count: Long, timeoutMs: Long = 500L): Boolean {
        val deadline = SystemClock.elapsedRealtime() + timeoutMs.coerceAtLeast(0)
        while (writtenCount.get() < count && SystemClock.elapsedRealtime() < deadline) {
            try {
                Thread.sleep(5)
            } catch (error: InterruptedException) {
                Thread.currentThread().interrupt()
                return false
            }
        }
        return writtenCount.get() >= count
    }

    /**
     * Runs on the executor thread for the writer's whole life. It blocks in take until commands
     * arrive and leaves the loop after the first Close command.
     */
    private fun drain() {
        var pendingReason: String? = null
        var closeCompleted: CountDownLatch? = null
        try {
            // The loop ends once a Close command supplies a reason, or when an exception escapes.
            while (pendingReason == null) {
                when (val command = queue.take()) {
                    is Command.Event -> {
                        // The queue wait is measured from enqueuedAtMs, so a backlog in the queue
                        // shows up as event_queue_wait cost.
                        if (!command.isCost) slowCost("event_queue_wait", command.enqueuedAtMs)
                        val disk = SystemClock.elapsedRealtime()
                        val diskUptime = SystemClock.uptimeMillis()
                        append(command.line)
                        if (!command.isCost) slowCost("event_disk_append", disk, diskUptime)
                    }
                    is Command.Status -> {
                        val status = SystemClock.elapsedRealtime()
                        val statusUptime = SystemClock.uptimeMillis()
                        writeStatus(command.reason)
                        slowCost("status_disk_write", status, statusUptime)
                    }
                    is Command.Close -> {
                        pendingReason = command.reason
                        closeCompleted = command.completed
                        flushAndClose()
                    }
                }
            }
        } catch (error: Throwable) {
            // Any throwable ends the loop, including the interruption from shutdownNow in close.
            // The failure is counted and the open segment closed.
            if (error is InterruptedException) Thread.currentThread().interrupt()
            noteWriteFailure(error)
            flushAndClose()
        } finally {
            // Status is written before the lease is released because writeStatus needs a non-null
            // lease. Without a Close command the reason is writer_stopped.
            writeStatus(pendingReason ?: "writer_stopped")
            writerLease?.close()
            closeCompleted?.countDown()
        }
    }

    /**
     * Nulling the writer and resetting segmentSize makes the next append open a new segment.
     */
    private fun flushAndClose() {
        runCatching { writer?.flush() }
        runCatching { writer?.close() }
        writer = null
        segmentSize = 0L
    }

    private fun noteWriteFailure(error: Throwable) {
        lastWriteFailureCategory = error.javaClass.simpleName
        writeFailureCount.incrementAndGet()
    }

    private fun openNextSegment() {
        flushAndClose()
        // segmentIndex starts at zero for every writer, so file names depend only on the process
        // session id and the count of segments opened.
        val file = File(recordDirectory, "events-$processSessionId-$segmentIndex.jsonl")
        segmentIndex += 1
        // The file is opened for appending, and segmentSize starts from its current length, so an
        // existing file of the same name keeps filling up to the same cap.
        writer = BufferedWriter(OutputStreamWriter(FileOutputStream(file, true), StandardCharsets.UTF_8))
        segmentSize = file.length()
    }

    /**
     * Returns the event's sequence number. It returns null when collection is off, the input is
     * blank, encoding fails or the queue is full.
     */
    fun record(
        eventType: String,
        sourceComponent: String,
        pointId: String? = null,
        connectionId: String? = null,
        fields: Map<String, Any?> = emptyMap()
    ): Long? {
        if (!isCollectionEnabled()) return null
        val encodeStart = SystemClock.elapsedRealtime()
        val encodeUptime = SystemClock.uptimeMillis()
        val recorded = recordInternal(eventType, sourceComponent, pointId, connectionId, fields)
        // diagnostic_cost events skip encode timing so reporting a cost never creates another cost
        // event.
        if (eventType != "diagnostic_cost") {
            slowCost("event_encode_enqueue", encodeStart, encodeUptime)
        }
        return recorded
    }

    @Synchronized
    private fun recordInternal(
        eventType: String,
        sourceComponent: String,
        pointId: String?,
        connectionId: String?,
        fields: Map<String, Any?>
    ): Long? {
        // Invalid or disabled calls return before a sequence number is used, so they leave the
        // integrity count unchanged.
        if (!enabled || !collecting.get() || closed.get() || eventType.isBlank() || sourceComponent.isBlank()) return null
        // The sequence is incremented while holding the monitor, so sequence order matches the
        // order in which these events enter the queue.
        val eventSequence = sequence.incrementAndGet()
        val line = runCatching {
            JSONObject().apply {
                put("schema_version", SCHEMA_VERSION)
                put("track_id", trackId)
                put("recording_session_id", recordingSessionId)
                put("process_session_id", processSessionId)
                put("sequence", eventSequence)
                put("wall_time_ms", System.currentTimeMillis())
                put("monotonic_time_ms", SystemClock.elapsedRealtime())
                put("monotonic_time_base", "android_elapsed_realtime_ms")
                put("event_type", eventType)
                put("source_component", sourceComponent)
                put("point_id", pointId ?: JSONObject.NULL)
                put("connection_id", connectionId ?: JSONObject.NULL)
                put("payload", JSONObject().apply {
                    // Null values become JSON null. A value that JSONObject rejects makes the
                    // whole encoding fail, and the event is then counted as dropped.
                    fields.forEach { (key, value) -> put(key, value ?: JSONObject.NULL) }
                })
            }.toString()
        }.getOrNull()
        if (line == null || !queue.offer(Command.Event(
                line,
                eventSequence,
                SystemClock.elapsedRealtime(),
                eventType == "diagnostic_cost"
            ))) {
            droppedCount.incrementAndGet()
            return null
        }
        eventTypes += eventType
        return eventSequence
    }

    /**
     * Records a diagnostic_cost event only when an operation took at least 50 ms, collection is on
     * and the slow gate allows it; a 40 ms append is ignored, while a 70 ms one may be reported.
     * uptimeMillis stops during deep sleep, so uptime_duration_ms can be shorter than duration_ms.
     */
    private fun slowCost(operation: String, startedAtMs: Long, uptimeStartMs: Long? = null) {
        val now = SystemClock.elapsedRealtime()
        val duration = (now - startedAtMs).coerceAtLeast(0L)
        if (duration < 50L || !isCollectionEnabled() || !slowGate.allow(operation, duration, now)) return
        recordInternal(
            "diagnostic_cost",
            "diagnostic_writer",
            null,
            null,
            mapOf(
                "operation" to operation,
                "duration_ms" to duration,
                "uptime_duration_ms" to uptimeStartMs?.let { (SystemClock.uptimeMillis() - it).coerceAtLeast(0L) },
                "queue_size" to queue.size
            )
        )
    }

    /**
     * Called once from init. Any failure is counted by the runCatching there.
     */
    private fun writeSessionFile() {
        val payload = JSONObject().apply {
            put("schema_version", SCHEMA_VERSION)
            put("track_id", trackId)
            put("recording_session_id", recordingSessionId)
            put("process_session_id", processSessionId)
            put("started_at_wall_time_ms", startedAtWallTimeMs)
            put("started_at_monotonic_time_ms", startedAtElapsedRealtimeMs)
            put("monotonic_time_base", "android_elapsed_realtime_ms")
            put("android_sdk", Build.VERSION.SDK_INT)
            put("basic_info", basicInfo?.toJson() ?: JSONObject.NULL)
        }
        File(recordDirectory, "session-$processSessionId.json").writeText(payload.toString(), Charsets.UTF_8)
    }

    /**
     * Synchronized because it runs both on the drain thread and on callers' threads, through
     * captureStatus and the fallback in close.
     */
    @Synchronized
    private fun writeStatus(reason: String) {
        if (!enabled || writerLease == null) return
        runCatching {
            if (!recordDirectory.exists()) recordDirectory.mkdirs()
            val dropped = droppedCount.get()
            val failures = writeFailureCount.get()
            // For example, 10 sequences issued, 10 written, 0 dropped and 0 failures gives true; a
            // single queue drop makes it false.
            val writerComplete = dropped == 0L && failures == 0L && writtenCount.get() == sequence.get()
            // A family counts as missing when none of its event types was ever enqueued. For
            // example, seeing only location_callback and filter_result leaves six families
            // missing.
            val missingFamilies = REQUIRED_EVENT_FAMILIES.filterNot { (_, names) ->
                eventTypes.any { it in names }
            }.keys
            val payload = JSONObject().apply {
                put("schema_version", SCHEMA_VERSION)
                put("track_id", trackId)
                put("recording_session_id", recordingSessionId)
                put("process_session_id", processSessionId)
                put("next_sequence", sequence.get())
                put("written_count", writtenCount.get())
                put("dropped_count", dropped)
                put("capacity_reason", capacityReason ?: JSONObject.NULL)
                put("capacity_stopped_at_ms", capacityStoppedAtMs)
                put("capacity_dropped_count", capacityDroppedCount.get())
                put("write_failure_count", failures)
                put("closed", closed.get())
                put("close_reason", reason)
                if (collectionChanges.isNotEmpty()) {
                    put("collection_owner", "record_service")
                    put("collection_changes", JSONArray(collectionChanges))
                    put("collection_history_truncated", collectionHistoryTruncated)
                }
                put("last_write_failure_category", lastWriteFailureCategory ?: JSONObject.NULL)
                put("writer_integrity_complete", writerComplete)
                put("missing_event_families", JSONArray(missingFamilies.toList()))
                put("evidence_complete", writerComplete && missingFamilies.isEmpty())
                put("ended_at_wall_time_ms", if (closed.get()) System.currentTimeMillis() else JSONObject.NULL)
            }
            // The payload goes to a temporary file first and then replaces the status file by
            // rename, so the old status stays until the new one is complete.
            val temporary = File(recordDirectory, ".${statusFile.name}.tmp")
            temporary.writeText(payload.toString(), Charsets.UTF_8)
            check(temporary.renameTo(statusFile)) { "status replacement failed" }
        }.onFailure(::noteWriteFailure)
    }

    @Synchronized
    fun captureStatus() {
        // Writes at once on the caller's thread, unlike requestStatus, which goes through the
        // queue.
        if (enabled && !closed.get()) writeStatus("feedback_snapshot")
    }

    fun isCollectionEnabled(): Boolean = enabled && collecting.get() && !closed.get()

    fun requestStatus() {
        // If the queue is full the snapshot request is skipped and is not counted as dropped.
        if (enabled && !closed.get()) queue.offer(Command.Status("periodic_snapshot"))
    }

    /** 每次采集开关变化都记录为事件并写入状态历史。 */
    @Synchronized
    fun setCollectionEnabled(enabled: Boolean, reason: String) {
        // The first call is always recorded, even if it repeats the current state. Later calls
        // that do not change the state are ignored.
        if (!this.enabled || closed.get() || (collectionChanges.isNotEmpty() && collecting.get() == enabled)) return
        // Unknown reasons collapse to setting_changed, so only four fixed values are written.
        val safeReason = when (reason) {
            "service_start", "user_enabled", "user_disabled" -> reason
            else -> "setting_changed"
        }
        val changedAt = System.currentTimeMillis()
        /* A disabling change is still recorded before collection stops. */
        if (enabled) collecting.set(true)
        record(
            "diagnostic_collection_changed",
            "record_service",
            fields = mapOf("collection_enabled" to enabled, "reason" to safeReason)
        )
        // collecting is set only after record, so a disabling change is still written as an event.
        collecting.set(enabled)
        executionMonitor?.setEnabled(enabled)
        collectionChanges += JSONObject()
            .put("time_ms", changedAt)
            .put("enabled", enabled)
            .put("reason", safeReason)
        // Removing index 1 keeps the very first entry. At 129 entries the second-oldest goes,
        // leaving 128.
        if (collectionChanges.size > 128) {
            collectionChanges.removeAt(1)
            collectionHistoryTruncated = true
        }
        // The queued snapshot puts the updated history into the status file.
        queue.offer(Command.Status("collection_setting"))
    }

    /**
     * Each counter is read on its own without taking the writer's lock.
     */
    fun snapshot() = RecordingDiagnosticEventWriterSnapshot(
        trackId,
        recordingSessionId,
        processSessionId,
        sequence.get(),
        writtenCount.get(),
        droppedCount.get(),
        writeFailureCount.get(),
        closed.get()
    )

    /** 采集关闭时也创建监控，并同步当前采集状态。 */
    @Synchronized
    fun startExecutionMonitoring() {
        // At most one monitor is created per writer; later calls return early.
        if (!enabled || closed.get() || executionMonitor != null) return
        val created = RecordingExecutionMonitor(this)
        created.setEnabled(collecting.get())
        executionMonitor = created
    }

    companion object {
        const val PREF_ENABLED = "recording_diagnostic_evidence_enabled"
        const val SCHEMA_VERSION = 1
        const val DEFAULT_QUEUE_CAPACITY = 512
        const val DEFAULT_SEGMENT_BYTES = 512L * 1024L
        const val ROOT_DIRECTORY = "recording-diagnostics"
        /**
         * Equals 604,800,000 ms, which is seven days.
         */
        const val EVENT_RETENTION_MS: Long = 7L * 24L * 60L * 60L * 1000L

        /**
         * Holds one writer per track. close removes an entry only while it still maps to that same
         * writer.
         */
        private val activeWriters = ConcurrentHashMap<Long, RecordingDiagnosticEventWriter>()
        /** 每个事件族至少出现其中一种事件，证据才算完整。 */
        private val REQUIRED_EVENT_FAMILIES = mapOf(
            "location" to setOf("location_callback"),
            "candidate" to setOf("candidate_offered", "candidate_selected", "candidate_rejected"),
            "filter" to setOf("filter_result"),
            "persistence" to setOf("realm_write_committed", "realm_write_failed"),
            "state" to setOf("recording_state", "service_started", "service_stopped"),
            "metric" to setOf("metric_delta"),
            "render_input" to setOf("render_input"),
            "render" to setOf("render_connection", "render_result")
        )

        /**
         * keepTrackId defaults to whatever activeTrackId reports when called. Expired leases are
         * cleaned up before the budget cleanup runs.
         */
        @JvmStatic
        @JvmOverloads
        fun cleanupExpired(
            rootDirectory: File,
            nowMs: Long = System.currentTimeMillis(),
            keepTrackId: Long? = activeTrackId()
        ) {
            RecordingEvidenceRetentionProtection.cleanupExpiredLeases(rootDirectory, nowMs)
            RecordingEvidenceStorageBudget.cleanup(rootDirectory, nowMs, keepTrackId)
        }

        @JvmStatic
        @JvmOverloads
        fun create(
            context: Context,
            trackId: Long,
            recordingSessionId: String,
            enabled: Boolean,
            queueCapacity: Int = DEFAULT_QUEUE_CAPACITY,
            segmentBytes: Long = DEFAULT_SEGMENT_BYTES,
            registerAsActive: Boolean = true
        ): RecordingDiagnosticEventWriter {
            // Files live under the app's private files directory, in recording-diagnostics.
            val root = File(context.applicationContext.filesDir, ROOT_DIRECTORY)
            // Basic device info is captured only for enabled writers, so disabled ones avoid the
            // capture.
            val basicInfo = if (enabled) {
                RecordingBasicInfoCollector.capture(context.applicationContext, capturePhase = "recording_session_start")
            } else {
                null
            }
            val writer = RecordingDiagnosticEventWriter(
                rootDirectory = root,
                trackId = trackId,
                requestedRecordingSessionId = recordingSessionId,
                enabled = enabled,
                queueCapacity = queueCapacity,
                segmentBytes = segmentBytes,
                registerAsActive = registerAsActive,
                basicInfo = basicInfo
            )
            // Only an enabled writer that is registered as active binds its process session id.
            if (enabled && registerAsActive) {
                RecordingProcessDiagnostics.bindRecordingSession(context.applicationContext, writer.processSessionId)
            }
            return writer
        }

        /**
         * Returns null when no writer is registered for the track.
         */
        @JvmStatic
        fun recordForTrack(
            trackId: Long,
            eventType: String,
            sourceComponent: String,
            pointId: String? = null,
            connectionId: String? = null,
            fields: Map<String, Any?> = emptyMap()
        ): Long? = activeWriters[trackId]?.record(eventType, sourceComponent, pointId, connectionId, fields)

        @JvmStatic
        fun captureStatusForTrack(trackId: Long) {
            activeWriters[trackId]?.captureStatus()
        }

        @JvmStatic
        fun activeSnapshot(trackId: Long): RecordingDiagnosticEventWriterSnapshot? =
            activeWriters[trackId]?.snapshot()

        /**
         * Returns 0 when there is no status row or recordStatus equals 1. Otherwise it returns the
         * row's track id if positive and null if not. Any failure also yields null, and the realm
         * is closed on every path.
         */
        internal fun activeTrackId(): Long? = runCatching {
            val realm = SixfootRealm.getInstance().realm
            try {
                realm.beginTransaction()
                val status = realm.where(RMRecordStatusTable::class.java).findFirst() as RMRecordStatusTable?
                if (status == null || status.recordStatus == 1.toByte()) 0L
                else status.trackId.takeIf { it > 0L }
            } finally {
                realm.close()
            }
        }.getOrNull()

        /**
         * Returns false when no writer is registered for the track.
         */
        @JvmStatic
        fun awaitWrittenForTrack(trackId: Long, count: Long, timeoutMs: Long = 500L): Boolean =
            activeWriters[trackId]?.awaitWritten(count, timeoutMs) == true

        @JvmStatic
        fun closeActiveForDeletedTrack(trackId: Long) {
            // Closing for a deleted track waits up to 1,500 ms instead of the default 500 ms.
            activeWriters[trackId]?.close("track_deleted", timeoutMs = 1_500L)
        }

        /** 测试用写入器，不注册为活动写入器。 */
        @JvmStatic
        internal fun createForTesting(
            rootDirectory: File,
            trackId: Long,
            recordingSessionId: String,
            enabled: Boolean = true,
            queueCapacity: Int = DEFAULT_QUEUE_CAPACITY,
            segmentBytes: Long = DEFAULT_SEGMENT_BYTES,
            processSessionId: String = "test-process",
            trackByteLimit: Long = 120L * 1024L * 1024L,
            totalByteLimit: Long = 600L * 1024L * 1024L,
            basicInfo: RecordingBasicInfo? = null
        ) = RecordingDiagnosticEventWriter(
            rootDirectory, trackId, recordingSessionId, enabled, queueCapacity, segmentBytes, processSessionId,
            registerAsActive = false, trackByteLimit = trackByteLimit, totalByteLimit = totalByteLimit, basicInfo = basicInfo
        )
    }
}
