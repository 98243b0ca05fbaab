/*
 * Pairs a primary location source id with an auxiliary mode, with no validation.
 */
package com.brivelin.v2.recording.policy

import com.brivelin.v2.recording.port.RecordingLocationSourceId

data class RecordingLocationSourcePlan(
    val primarySourceId: RecordingLocationSourceId,
    val auxiliaryMode: RecordingLocationAuxiliaryMode,
)
