/*
 * Pairs a payload with the priority the dispatcher checks when its queue is full.
 */
package com.brivelin.v2.recording.runtime

data class RecordingRuntimeEvent<T>(
    val priority: RecordingRuntimeEventPriority,
    val payload: T
)
