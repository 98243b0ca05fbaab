/*
 * Holds one evidence mark: its issues, description and record state, the marking time, the
 * observed sequences, point and connection ids, and optional frozen snapshots of points and
 * statistics.
 */
package com.brivelin.v2.recording.diagnostics

data class RecordingEvidenceMark(
    val issues: List<String>,
    val description: String,
    val recordState: String,
    val markedAtMs: Long,
    val lastObservedSequence: Long?,
    val processSessionId: String? = null,
    val firstObservedSequence: Long? = null,
    val observedSequences: Map<String, Long> = emptyMap(),
    val observedPointIds: List<String> = emptyList(),
    val observedConnectionIds: List<String> = emptyList(),
    val frozenPoints: List<RecordingEvidencePoint>? = null,
    val frozenStats: RecordingEvidenceStats? = null,
)
