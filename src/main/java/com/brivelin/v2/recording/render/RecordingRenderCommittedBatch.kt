package com.brivelin.v2.recording.render

/**
 * Batch of committed GPS points from one recording service instance.
 */
data class RecordingRenderCommittedBatch(
    val serviceInstanceId: String,
    val sessionId: String,
    val experimentCohort: String,
    val revision: Long,
    val points: List<RecordingRenderCommittedPoint>
) {
    private companion object {
        const val MAX_COMMITTED_POINTS_PER_TRANSACTION = 3
    }

    init {
        require(serviceInstanceId.isNotBlank())
        require(sessionId.isNotBlank())
        require(experimentCohort.isNotBlank())
        // Revision must be positive, so the first accepted revision is at least 1.
        require(revision > 0L)
        // A batch carries one to three points; an empty or larger list throws.
        require(points.size in 1..MAX_COMMITTED_POINTS_PER_TRANSACTION)
        // Points must be in non-decreasing wall-time order.
        points.zipWithNext().forEach { (previous, next) ->
            require(next.wallTimeMs >= previous.wallTimeMs)
        }
    }
}
