/*
 * Groups snapshot pairs, an unpaired count and issues, and each field defaults to empty or zero.
 */
package com.brivelin.v2.recording.experiment

data class PairingUpdate(
    val pairs: List<RecordingSnapshotPair> = emptyList(),
    val unpairedSnapshotCount: Long = 0,
    val issues: List<PairingIssue> = emptyList()
)
