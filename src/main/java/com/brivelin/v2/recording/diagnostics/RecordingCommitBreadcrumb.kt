/*
 * Records a committed point's id and time, with wall-clock and elapsed commit timestamps.
 */
package com.brivelin.v2.recording.diagnostics

class RecordingCommitBreadcrumb(
    val pointId: String,
    val pointTimeMs: Long,
    val committedAtWallTimeMs: Long,
    val committedAtElapsedMs: Long
)
