/*
 * Defines a closed set of immutable recording events that all share a session id, a sequence
 * number, a wall-clock time and an elapsed-realtime time. Only some subtypes carry data beyond
 * these: session config when starting or restoring, a point when one is accepted, and saved point
 * and metrics on restore. Because the class is sealed, a `when` over it can cover every subtype
 * without an else branch.
 */
package com.brivelin.v2.recording.model

sealed class RecordingEvent {
    abstract val sessionId: String
    /**
     * Nothing here checks these values, so any ordering or uniqueness of sequence within a session
     * must come from whoever builds the events.
     */
    abstract val sequence: Long
    abstract val wallTimeMs: Long
    abstract val elapsedRealtimeMs: Long

    /**
     * lastPersistedPoint is nullable, and persistedMetrics falls back to a default-constructed
     * TrackMetricsSnapshot when a caller omits it.
     */
    data class RestoreStarted(
        override val sessionId: String,
        override val sequence: Long,
        override val wallTimeMs: Long,
        override val elapsedRealtimeMs: Long,
        val config: RecordingSessionConfig,
        val lastPersistedPoint: RecordingPoint?,
        val persistedMetrics: TrackMetricsSnapshot = TrackMetricsSnapshot()
    ) : RecordingEvent()

    data class Started(
        override val sessionId: String,
        override val sequence: Long,
        override val wallTimeMs: Long,
        override val elapsedRealtimeMs: Long,
        val config: RecordingSessionConfig
    ) : RecordingEvent()

    /**
     * Holds only the shared timestamps and no location data, unlike AcceptedPoint, which carries
     * the RecordingPoint itself.
     */
    data class RawLocationReceived(
        override val sessionId: String,
        override val sequence: Long,
        override val wallTimeMs: Long,
        override val elapsedRealtimeMs: Long
    ) : RecordingEvent()

    data class AcceptedPoint(
        override val sessionId: String,
        override val sequence: Long,
        override val wallTimeMs: Long,
        override val elapsedRealtimeMs: Long,
        val point: RecordingPoint
    ) : RecordingEvent()

    data class Paused(
        override val sessionId: String,
        override val sequence: Long,
        override val wallTimeMs: Long,
        override val elapsedRealtimeMs: Long
    ) : RecordingEvent()

    data class Resumed(
        override val sessionId: String,
        override val sequence: Long,
        override val wallTimeMs: Long,
        override val elapsedRealtimeMs: Long
    ) : RecordingEvent()

    data class RestoreCompleted(
        override val sessionId: String,
        override val sequence: Long,
        override val wallTimeMs: Long,
        override val elapsedRealtimeMs: Long
    ) : RecordingEvent()

    data class GpsLost(
        override val sessionId: String,
        override val sequence: Long,
        override val wallTimeMs: Long,
        override val elapsedRealtimeMs: Long
    ) : RecordingEvent()

    data class GpsRecovered(
        override val sessionId: String,
        override val sequence: Long,
        override val wallTimeMs: Long,
        override val elapsedRealtimeMs: Long
    ) : RecordingEvent()

    /**
     * As data classes, two events are equal only when every field matches, including sequence and
     * both timestamps.
     */
    data class Finished(
        override val sessionId: String,
        override val sequence: Long,
        override val wallTimeMs: Long,
        override val elapsedRealtimeMs: Long
    ) : RecordingEvent()
}
