/*
 * Pairs a decoded command acknowledgement with the replying service instance id and its duplicate
 * command count.
 */
package com.brivelin.v2.recording.transport

import com.brivelin.v2.recording.protocol.RecordingCommandAck

data class MessengerRecordingAckEnvelope(
    val ack: RecordingCommandAck,
    val serviceInstanceId: String,
    val duplicateCommandCount: Long
)
