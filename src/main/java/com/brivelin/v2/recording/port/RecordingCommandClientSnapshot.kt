/*
 * Point-in-time view of a command client: connection flag, pending count, and totals for each kind
 * of send event.
 */
package com.brivelin.v2.recording.port

data class RecordingCommandClientSnapshot(
    val connected: Boolean,
    val pendingCount: Int,
    val submittedCount: Long,
    val sentCount: Long,
    val ackCount: Long,
    val retryCount: Long,
    val reconnectCount: Long,
    val sendFailureCount: Long
)
