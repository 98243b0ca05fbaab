/*
 * Filters snapshot envelopes so only those from the expected session, and newer than the last
 * accepted one within the same service instance, pass. accept checks the session first, then
 * staleness, and only on acceptance stores the envelope's session, instance, version and sequence
 * as the new baseline. reset clears the baseline and optionally pins a session.
 */
package com.brivelin.v2.recording.transport

import com.brivelin.v2.recording.protocol.RecordingSnapshotEnvelope

class RecordingSnapshotVersionGate(
    sessionId: String? = null
) {
    private var sessionId: String? = sessionId
    private var serviceInstanceId: String? = null
    private var stateVersion: Long = -1
    private var sequence: Long = -1

    fun accept(envelope: RecordingSnapshotEnvelope): SnapshotAcceptance {
        // A null sessionId lets any session through, and the first accepted envelope then pins it.
        if (sessionId != null && envelope.sessionId != sessionId) {
            return SnapshotAcceptance.REJECTED_WRONG_SESSION
        }
        // A new service instance restarts its counters, so version and sequence are only compared within one instance.
        val changedService = serviceInstanceId != null && envelope.serviceInstanceId != serviceInstanceId
        // Version and sequence must both strictly rise: with a baseline of version 5 and sequence
        // 7, an envelope with 6 and 7 is stale.
        if (!changedService && serviceInstanceId != null &&
            (envelope.stateVersion <= stateVersion || envelope.sequence <= sequence)
        ) {
            return SnapshotAcceptance.REJECTED_STALE_VERSION
        }
        sessionId = envelope.sessionId
        serviceInstanceId = envelope.serviceInstanceId
        stateVersion = envelope.stateVersion
        sequence = envelope.sequence
        return if (changedService) {
            SnapshotAcceptance.ACCEPTED_NEW_SERVICE_INSTANCE
        } else {
            SnapshotAcceptance.ACCEPTED
        }
    }

    fun reset(sessionId: String? = null) {
        this.sessionId = sessionId
        serviceInstanceId = null
        stateVersion = -1
        sequence = -1
    }
}
