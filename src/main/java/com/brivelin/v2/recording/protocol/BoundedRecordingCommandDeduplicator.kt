/*
 * Holds command acknowledgements keyed by command id in insertion order, capped at capacity
 * entries; lookup returns the stored ack or null.
 */
package com.brivelin.v2.recording.protocol

class BoundedRecordingCommandDeduplicator(
    private val capacity: Int = 64
) : RecordingCommandDeduplicator {
    init {
        require(capacity > 0)
    }

    private val acknowledgements = linkedMapOf<String, RecordingCommandAck>()

    override fun find(commandId: String): RecordingCommandAck? = acknowledgements[commandId]

    override fun remember(ack: RecordingCommandAck) {
        // A repeated id keeps its first ack and its place, so eviction stays first-in first-out.
        if (acknowledgements.containsKey(ack.commandId)) {
            return
        }

        acknowledgements[ack.commandId] = ack
        // Evicts the oldest insertion: with capacity 2, remembering a, b, c leaves b and c.
        while (acknowledgements.size > capacity) {
            acknowledgements.remove(acknowledgements.entries.first().key)
        }
    }
}
