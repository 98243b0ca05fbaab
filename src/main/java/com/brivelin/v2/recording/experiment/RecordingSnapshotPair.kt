/*
 * Pairs a legacy recording snapshot with a candidate one so both can be compared.
 */
package com.brivelin.v2.recording.experiment

import com.brivelin.v2.recording.model.RecordingSnapshot

data class RecordingSnapshotPair(
    val legacy: LegacyRecordingSnapshot,
    val candidate: RecordingSnapshot,
)
