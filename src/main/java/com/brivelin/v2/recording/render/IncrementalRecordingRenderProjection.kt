/*
 * Turns accepted points into AppendPoint updates and tracks segment numbering in an immutable
 * state that the caller passes back on every call. The first point fixes the session. Later points
 * from another session, or with a sequence not above the last one, produce no update. A new
 * segment starts on the first point and whenever the connection type changes. Every point after
 * the first carries a connection from the previous point.
 */
package com.brivelin.v2.recording.render

/** Pure sequence-based state machine that owns absolute renderer segment assignment. */
class IncrementalRecordingRenderProjection : RecordingRenderProjection {
    override fun project(
        state: RecordingRenderProjectionState,
        acceptedPoint: RecordingRenderAcceptedPoint
    ): RecordingRenderProjectionResult {
        // A null sessionId means nothing has been projected yet, so both checks are skipped for
        // the first point.
        if (state.sessionId != null && state.sessionId != acceptedPoint.sessionId) {
            return ignored(state, RecordingRenderProjectionDisposition.IGNORED_WRONG_SESSION)
        }
        // With lastSequence 7, sequences 7 and 5 are ignored and 9 is accepted even though 8 never
        // arrived.
        if (state.sessionId != null && acceptedPoint.sequence <= state.lastSequence) {
            return ignored(state, RecordingRenderProjectionDisposition.IGNORED_DUPLICATE_OR_OLD)
        }

        val point = RecordingRenderPoint(
            sequence = acceptedPoint.sequence,
            latitude = acceptedPoint.point.latitude,
            longitude = acceptedPoint.point.longitude,
            wallTimeMs = acceptedPoint.point.wallTimeMs
        )
        val lastPoint = state.lastPoint
        // The connection takes the new point's type, so a link across a type change belongs to the
        // new segment.
        val connection = lastPoint?.let {
            RecordingRenderConnection(
                from = it,
                to = point,
                type = acceptedPoint.connectionType
            )
        }
        // If the state holds index 4 with type A, a point of type B gets index 5, and a further
        // point of type B stays at 5.
        val startsNewSegment = lastPoint == null ||
            state.currentSegmentType != acceptedPoint.connectionType
        val segmentIndex = if (startsNewSegment) {
            state.currentSegmentIndex + 1L
        } else {
            state.currentSegmentIndex
        }
        val nextState = RecordingRenderProjectionState(
            sessionId = state.sessionId ?: acceptedPoint.sessionId,
            lastSequence = acceptedPoint.sequence,
            lastPoint = point,
            currentSegmentIndex = segmentIndex,
            currentSegmentType = acceptedPoint.connectionType,
            acceptedPointCount = state.acceptedPointCount + 1L
        )
        return RecordingRenderProjectionResult(
            state = nextState,
            update = RecordingRenderUpdate.AppendPoint(
                sessionId = acceptedPoint.sessionId,
                revision = acceptedPoint.sequence,
                segmentIndex = segmentIndex,
                point = point,
                entryType = acceptedPoint.connectionType,
                connection = connection,
                startsNewSegment = startsNewSegment
            ),
            disposition = RecordingRenderProjectionDisposition.APPLIED
        )
    }

    private fun ignored(
        state: RecordingRenderProjectionState,
        disposition: RecordingRenderProjectionDisposition
    ): RecordingRenderProjectionResult {
        return RecordingRenderProjectionResult(state, null, disposition)
    }
}
