/*
 * Converts a committed render batch to and from broadcast Intent extras. encode writes the batch's
 * identity fields as scalars and each point field as its own primitive array, indexed by point
 * position. decode reads those extras back and returns null rather than throwing when something is
 * unusable: the action, any identity string, any array, the point count or a segment type name.
 * The two methods must agree on the extra keys and array types.
 */
package com.brivelin.v2.recording.transport

import android.content.Intent
import com.brivelin.v2.recording.model.SegmentType
import com.brivelin.v2.recording.render.RecordingRenderCommittedBatch
import com.brivelin.v2.recording.render.RecordingRenderCommittedPoint
import kotlin.jvm.JvmStatic

object RecordingRenderBroadcastCodec {
    /**
     * Both encode and decode key on this action, and decode returns null for an intent carrying
     * any other action.
     */
    const val ACTION_RECORDING_RENDER_COMMITTED = "com.brivelin.sixfoot.RECORDING_RENDER_COMMITTED_V1"

    /**
     * decode accepts only batches of 1 to this many points; encode does not check this, so a
     * larger batch encodes but decodes to null.
     */
    private const val MAX_COMMITTED_POINTS_PER_TRANSACTION = 3

    private const val EXTRA_SERVICE_INSTANCE_ID = "render_service_instance_id"
    private const val EXTRA_SESSION_ID = "render_session_id"
    private const val EXTRA_EXPERIMENT_COHORT = "render_experiment_cohort"
    private const val EXTRA_REVISION = "render_revision"
    private const val EXTRA_LATITUDES = "render_latitudes"
    private const val EXTRA_LONGITUDES = "render_longitudes"
    private const val EXTRA_ALTITUDES = "render_altitudes"
    private const val EXTRA_SPEEDS = "render_speeds"
    private const val EXTRA_TIMES = "render_times"
    private const val EXTRA_DISTANCES = "render_distances"
    private const val EXTRA_SEGMENT_TYPES = "render_segment_types"

    @JvmStatic
    fun encode(intent: Intent, batch: RecordingRenderCommittedBatch): Intent {
        return intent.apply {
            action = ACTION_RECORDING_RENDER_COMMITTED
            putExtra(EXTRA_SERVICE_INSTANCE_ID, batch.serviceInstanceId)
            putExtra(EXTRA_SESSION_ID, batch.sessionId)
            putExtra(EXTRA_EXPERIMENT_COHORT, batch.experimentCohort)
            putExtra(EXTRA_REVISION, batch.revision)
            putExtra(EXTRA_LATITUDES, batch.points.map(RecordingRenderCommittedPoint::latitude).toDoubleArray())
            putExtra(EXTRA_LONGITUDES, batch.points.map(RecordingRenderCommittedPoint::longitude).toDoubleArray())
            putExtra(EXTRA_ALTITUDES, batch.points.map(RecordingRenderCommittedPoint::altitudeMeters).toDoubleArray())
            putExtra(EXTRA_SPEEDS, batch.points.map(RecordingRenderCommittedPoint::speedMetersPerSecond).toFloatArray())
            putExtra(EXTRA_TIMES, batch.points.map(RecordingRenderCommittedPoint::wallTimeMs).toLongArray())
            putExtra(EXTRA_DISTANCES, batch.points.map { it.cumulativeDistanceMeters }.toFloatArray())
            putExtra(
                EXTRA_SEGMENT_TYPES,
                batch.points.map { it.segmentType.name }.toTypedArray()
            )
        }
    }

    @JvmStatic
    fun decode(intent: Intent): RecordingRenderCommittedBatch? {
        if (intent.action != ACTION_RECORDING_RENDER_COMMITTED) return null
        // Each identity string must be present and not blank, otherwise the whole batch is
        // dropped.
        val serviceInstanceId = intent.getStringExtra(EXTRA_SERVICE_INSTANCE_ID)
            ?.takeIf(String::isNotBlank) ?: return null
        val sessionId = intent.getStringExtra(EXTRA_SESSION_ID)
            ?.takeIf(String::isNotBlank) ?: return null
        val experimentCohort = intent.getStringExtra(EXTRA_EXPERIMENT_COHORT)
            ?.takeIf(String::isNotBlank) ?: return null
        // A missing revision reads as 0 instead of failing the decode.
        val revision = intent.getLongExtra(EXTRA_REVISION, 0L)
        val latitudes = intent.getDoubleArrayExtra(EXTRA_LATITUDES) ?: return null
        val longitudes = intent.getDoubleArrayExtra(EXTRA_LONGITUDES) ?: return null
        val altitudes = intent.getDoubleArrayExtra(EXTRA_ALTITUDES) ?: return null
        val speeds = intent.getFloatArrayExtra(EXTRA_SPEEDS) ?: return null
        val times = intent.getLongArrayExtra(EXTRA_TIMES) ?: return null
        val distances = intent.getFloatArrayExtra(EXTRA_DISTANCES) ?: return null
        val segmentTypeNames = intent.getStringArrayExtra(EXTRA_SEGMENT_TYPES) ?: return null

        val pointCount = latitudes.size
        val parallelCounts = listOf(
            longitudes.size,
            altitudes.size,
            speeds.size,
            times.size,
            distances.size,
            segmentTypeNames.size,
        )
        // The latitude count sets the point count, and all six other arrays must match it. For
        // example, 3 latitudes with 2 speeds returns null, and so do 0 or 4 latitudes.
        if (pointCount !in 1..MAX_COMMITTED_POINTS_PER_TRANSACTION || parallelCounts.any { it != pointCount }) {
            return null
        }
        // Any exception while building the batch, such as valueOf on a segment name the enum
        // lacks, becomes null instead of propagating.
        return runCatching {
            RecordingRenderCommittedBatch(
                serviceInstanceId = serviceInstanceId,
                sessionId = sessionId,
                experimentCohort = experimentCohort,
                revision = revision,
                points = List(pointCount) { index ->
                    RecordingRenderCommittedPoint(
                        latitude = latitudes[index],
                        longitude = longitudes[index],
                        altitudeMeters = altitudes[index],
                        speedMetersPerSecond = speeds[index],
                        wallTimeMs = times[index],
                        cumulativeDistanceMeters = distances[index],
                        segmentType = SegmentType.valueOf(segmentTypeNames[index]),
                    )
                },
            )
        }.getOrNull()
    }
}
