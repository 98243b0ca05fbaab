/*
 * Collects timestamped text lines in a bounded queue and renders them as one report, timed from
 * the earliest kept line. record formats an event with whichever optional details are non-null,
 * while recordValidFix and recordCameraDetails write fixed formats. Throttling is left to callers:
 * shouldRecord and shouldRecordCameraDetails only read the times that record and
 * recordCameraDetails stored. shouldLogBlocked both checks and stamps its own time. All times are
 * elapsed-realtime milliseconds passed in by the caller.
 */
package com.brivelin.sixfootPro.biz.record2

import android.location.LocationManager
import java.util.Locale

/**
 * Keeps a short log of how the record map found its first position (fixes, camera requests and
 * checks, page and map-source events) so support can read it: the map's long-press on the
 * location button copies [buildReport]. Repeated events are throttled.
 */
class RecordInitialLocationDiagnostics {

    enum class Event {
        MAP_READY, PAGE_RESUMED, PAGE_PAUSED, PAGE_DESTROYED,
        LOCATION, LOCATION_IGNORED, LOCATION_MISSING, LOCATION_MODE_CHANGED,
        FALLBACK_MISSING, FALLBACK_PROVISIONAL, FALLBACK_SKIPPED, EXPLICIT_TARGET,
        CENTER_BLOCKED, CAMERA_REQUESTED, CAMERA_MOVE_CALLED, CAMERA_MOVING, CAMERA_FINISHED,
        CAMERA_OBSERVED, CAMERA_ALIGNED, CAMERA_NOT_ALIGNED, CAMERA_RETRY_REQUESTED,
        CAMERA_GAVE_UP, CAMERA_SKIPPED, CAMERA_AT_COPY, USER_MOVED_MAP,
        MAP_SOURCE_CHANGING, MAP_SOURCE_APPLIED, DIAGNOSTIC_COPIED
    }

    enum class Reason {
        PAGE_NOT_READY, ALREADY_REQUESTED, OVERLAY_PREPARED, STALE_OR_INVALID_LOCATION,
        RECORD_STATE, NOT_RESUMED, USER_CONTROLLED, EXPLICIT_TARGET, REQUEST_FAILED
    }

    enum class Source {
        GPS, NETWORK, FUSED, PASSIVE, OTHER;

        companion object {
            /**
             * A null or unknown provider name maps to OTHER.
             */
            fun fromProvider(provider: String?): Source = when (provider) {
                LocationManager.GPS_PROVIDER -> GPS
                LocationManager.NETWORK_PROVIDER -> NETWORK
                LocationManager.FUSED_PROVIDER -> FUSED
                LocationManager.PASSIVE_PROVIDER -> PASSIVE
                else -> OTHER
            }

            fun fromAndroidProvider(provider: String?): Source = fromProvider(provider)
        }
    }

    enum class RecordState { NOT_STARTED, STARTED, PAUSED, OTHER }

    enum class CameraMode { NORMAL, FOLLOW, ROTATE }

    /** Screen state at the time of an event. */
    data class Context(
        val resumed: Boolean,
        val recordState: RecordState,
        val cameraMode: CameraMode,
        val awaitingInitialLocation: Boolean,
        val awaitingInitialCenter: Boolean,
        val explicitTarget: Boolean,
    )

    /** One log line; [sortKey] is the elapsed-realtime of the event. */
    data class Entry(val sortKey: Long, val text: String)

    /**
     * Oldest first; add caps it at MAX_ENTRIES.
     */
    private val entries = ArrayDeque<Entry>()
    /**
     * Only record updates this; recordValidFix and recordCameraDetails leave it untouched.
     */
    private val lastEventTimes = mutableMapOf<Event, Long>()
    /**
     * The first add sets this and nothing resets it, so the observe window runs from the first
     * line logged by this instance.
     */
    private var firstEventAt = NOT_SET
    private var lastCameraDetailsAt = NOT_SET
    private var lastBlockedAt = NOT_SET

    fun record(
        event: Event,
        nowElapsedRealtime: Long,
        ageMs: Long? = null,
        accuracy: Float? = null,
        source: Source? = null,
        distance: Float? = null,
        snapshot: String? = null,
        context: Context? = null,
        reason: Reason? = null,
    ) {
        // The time is stored even when the caller skipped shouldRecord, so a later shouldRecord
        // counts from this event.
        lastEventTimes[event] = nowElapsedRealtime
        val text = buildString {
            append(event.name)
            ageMs?.let { append(" age=").append(it).append("ms") }
            // Locale.US keeps a dot as the decimal separator; 12.34f prints as acc=12.3m.
            accuracy?.let { append(" acc=").append(String.format(Locale.US, "%.1f", it)).append("m") }
            source?.let { append(" src=").append(it.name) }
            // A NaN distance is left out instead of printing as dist=NaNm.
            distance?.takeIf { !it.isNaN() }?.let { append(" dist=").append(String.format(Locale.US, "%.1f", it)).append("m") }
            reason?.let { append(" reason=").append(it.name) }
            // The context prints through its data-class toString, one field=value pair per field.
            context?.let { append(" ctx=").append(it) }
            snapshot?.let { append(" snapshot=").append(it) }
        }
        add(nowElapsedRealtime, text)
    }

    fun recordValidFix(nowElapsedRealtime: Long, ageMs: Long, accuracy: Float, source: Source) {
        add(nowElapsedRealtime, "VALID_FIX age=${ageMs}ms acc=${accuracy}m src=${source.name}")
    }

    fun recordCameraDetails(
        nowElapsedMillis: Long,
        fixAgeMillis: Long?,
        accuracyMeters: Float?,
        source: Source?,
        distanceToCenterMeters: Float?,
        fixPassedPrecheck: Boolean,
        diagnosticsContext: Context,
    ) {
        lastCameraDetailsAt = nowElapsedMillis
        add(
            nowElapsedMillis,
            "CAMERA_DETAILS age=${fixAgeMillis}ms acc=${accuracyMeters}m src=${source?.name}" +
                " dist=${distanceToCenterMeters}m precheck=$fixPassedPrecheck ctx=$diagnosticsContext"
        )
    }

    /** The same event is kept at most once per [EVENT_INTERVAL_MS]. */
    fun shouldRecord(event: Event, nowElapsedRealtime: Long): Boolean {
        val last = lastEventTimes[event] ?: return true
        // Example: with the last event at 10_000, 10_999 gives false and 11_000 gives true.
        return nowElapsedRealtime - last >= EVENT_INTERVAL_MS
    }

    fun shouldRecordCameraDetails(nowElapsedRealtime: Long): Boolean =
        lastCameraDetailsAt == NOT_SET || nowElapsedRealtime - lastCameraDetailsAt >= EVENT_INTERVAL_MS

    fun shouldLogBlocked(nowElapsedRealtime: Long): Boolean {
        // Unlike the other checks, this one stamps the time when it returns true, so two calls at
        // the same moment give true, then false. Its window is two seconds.
        if (lastBlockedAt != NOT_SET && nowElapsedRealtime - lastBlockedAt < BLOCKED_INTERVAL_MS) return false
        lastBlockedAt = nowElapsedRealtime
        return true
    }

    /** Events are looked at closely during the first [OBSERVE_WINDOW_MS] of the screen. */
    fun isObserving(nowElapsedRealtime: Long): Boolean =
        firstEventAt == NOT_SET || nowElapsedRealtime - firstEventAt <= OBSERVE_WINDOW_MS

    fun buildReport(): String {
        val sorted = entries.sortedWith(RecordInitialLocationEntryComparator<Entry>())
        // Example: lines at 5_000 and 5_250 print as +0ms and +250ms. An empty log gives only the
        // header line.
        val start = sorted.firstOrNull()?.sortKey ?: 0L
        return sorted.joinToString(separator = "\n", prefix = "定位诊断\n") { "+${it.sortKey - start}ms ${it.text}" }
    }

    private fun add(time: Long, text: String) {
        if (firstEventAt == NOT_SET) firstEventAt = time
        entries.addLast(Entry(time, text))
        // Example: the 201st line drops the oldest one, so the report then starts from the second
        // line ever kept.
        while (entries.size > MAX_ENTRIES) entries.removeFirst()
    }

    private companion object {
        /**
         * -1 marks a time not yet seen; the caller's elapsed-realtime values start at zero.
         */
        const val NOT_SET = -1L
        const val MAX_ENTRIES = 200
        const val EVENT_INTERVAL_MS = 1_000L
        const val BLOCKED_INTERVAL_MS = 2_000L
        const val OBSERVE_WINDOW_MS = 60_000L
    }
}
