/*
 * Pairs a location controller state with the disposition that comes with it.
 */
package com.brivelin.v2.recording.runtime

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class RecordingLocationControllerResult(
    val state: RecordingLocationControllerState,
    val disposition: RecordingLocationControllerDisposition,
)
