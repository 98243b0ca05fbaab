/*
 * Writes debug log lines for timing points of the track detail page, each as space-separated
 * key=value pairs under one tag. Call startSession first, because logEvent does nothing when its
 * session is null. logEvent measures the time since the session started and an optional cost, then
 * buildLogLine puts the fixed keys in a set order and appends the extra fields sorted by key. The
 * only shared state is the session counter.
 */
package com.brivelin.v3.detail.metrics

import android.os.SystemClock
import com.ads.base.utils.Trace
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/**
 * 轨迹详情页面打点工具。
 * 只输出打点时刻的数据，不做任何业务计算。
 */
object TrackDetailPerfTrace {
    private const val TAG = "TrackDetailPerf"
    /**
     * Atomic, so sessions started on different threads, or in the same millisecond, still get
     * distinct id suffixes.
     */
    private val sessionCounter = AtomicInteger(0)

    fun startSession(tripId: Long, isLocal: Boolean): TrackDetailPerfSession {
        val startedAtMs = elapsedRealtimeMs()
        // The id is the start time and the counter, both in base 36: 36000 ms with counter 1 gives
        // "rs0-1".
        return TrackDetailPerfSession(
            id = "${startedAtMs.toString(36)}-${sessionCounter.incrementAndGet().toString(36)}",
            tripId = tripId,
            source = if (isLocal) "local" else "remote",
            startedAtMs = startedAtMs
        ).also {
            logEvent(it, "page", "start")
        }
    }

    fun logEvent(
        session: TrackDetailPerfSession?,
        stage: String,
        status: String = "point",
        startedAtMs: Long? = null,
        fields: Map<String, Any?> = emptyMap(),
        costMs: Long? = null
    ) {
        if (session == null) return
        val now = elapsedRealtimeMs()
        val elapsedMs = now - session.startedAtMs
        // An explicit costMs wins. Otherwise a startedAtMs of 1000 with now at 1250 gives 250.
        // With neither, no costMs key is written.
        val resolvedCostMs = costMs ?: startedAtMs?.let { now - it }
        val thread = Thread.currentThread().name
        Trace.debug(
            TAG,
            buildLogLine(
                session = session,
                stage = stage,
                status = status,
                elapsedMs = elapsedMs,
                costMs = resolvedCostMs,
                threadName = thread,
                fields = fields
            )
        )
    }

    fun buildLogLine(
        session: TrackDetailPerfSession,
        stage: String,
        status: String,
        elapsedMs: Long,
        costMs: Long?,
        threadName: String,
        fields: Map<String, Any?>
    ): String {
        val parts = mutableListOf<String>()
        parts.add("sid=${session.id.sanitize()}")
        parts.add("tripId=${session.tripId}")
        parts.add("source=${session.source.sanitize()}")
        parts.add("stage=${stage.sanitize()}")
        parts.add("status=${status.sanitize()}")
        parts.add("elapsedMs=${elapsedMs.coerceAtLeast(0L)}")
        costMs?.let { parts.add("costMs=${it.coerceAtLeast(0L)}") }
        parts.add("thread=${threadName.sanitize()}")
        // 附加字段按 key 排序输出
        fields.toSortedMap().forEach { (key, value) ->
            if (value != null) {
                parts.add("${key.sanitize()}=${formatValue(value).sanitize()}")
            }
        }
        return parts.joinToString(" ")
    }

    /**
     * Locale.US keeps a dot as the decimal separator whatever the device locale, so 1.23456f
     * prints as 1.235.
     */
    private fun formatValue(value: Any): String = when (value) {
        is Float -> String.format(Locale.US, "%.3f", value)
        is Double -> String.format(Locale.US, "%.3f", value)
        else -> value.toString()
    }

    /**
     * This clock counts from boot and only moves forward, so changes to the wall clock do not skew
     * elapsed or cost values.
     */
    fun elapsedRealtimeMs(): Long = SystemClock.elapsedRealtime()

    // 空白换成下划线、等号换成冒号，并截断到 120 个字符，保持 key=value 格式可解析。
    private fun String.sanitize(): String = replace(Regex("\\s+"), "_")
        .replace('=', ':')
        .take(120)
}
