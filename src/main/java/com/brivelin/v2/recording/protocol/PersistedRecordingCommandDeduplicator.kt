/*
 * Keeps the same capped, first-in first-out ack map as the in-memory deduplicator, but fills it
 * from persistence at construction and writes the whole map back after each new ack. Persistence
 * errors do not escape: a thrown load or a failed save only raises a counter exposed for
 * diagnostics, and lookups keep using whatever the map holds.
 */
package com.brivelin.v2.recording.protocol

class PersistedRecordingCommandDeduplicator(
    private val persistence: RecordingCommandAckPersistence,
    private val capacity: Int = 64
) : RecordingCommandDeduplicator, RecordingCommandDeduplicatorDiagnostics {
    init {
        require(capacity > 0)
    }

    private val acknowledgements = linkedMapOf<String, RecordingCommandAck>()

    private var persistenceFailureCount: Long = 0L

    override fun getPersistenceFailureCount(): Long = persistenceFailureCount

    /**
     * Runs after the map and counter initializers above, which it needs, since Kotlin initializes
     * in declaration order; only the last capacity loaded acks are kept, and a repeated id
     * replaces the earlier value.
     */
    init {
        try {
            persistence.load().takeLast(capacity).forEach { ack ->
                acknowledgements[ack.commandId] = ack
            }
        } catch (e: RuntimeException) {
            persistenceFailureCount += 1
        }
    }

    override fun find(commandId: String): RecordingCommandAck? = acknowledgements[commandId]

    override fun remember(ack: RecordingCommandAck) {
        if (acknowledgements.containsKey(ack.commandId)) {
            return
        }

        acknowledgements[ack.commandId] = ack
        while (acknowledgements.size > capacity) {
            acknowledgements.remove(acknowledgements.entries.first().key)
        }

        // A false return and a RuntimeException both count as one failure, and the new ack stays
        // remembered in memory either way.
        val saved = try {
            persistence.save(acknowledgements.values.toList())
        } catch (e: RuntimeException) {
            false
        }
        if (!saved) {
            persistenceFailureCount += 1
        }
    }
}
