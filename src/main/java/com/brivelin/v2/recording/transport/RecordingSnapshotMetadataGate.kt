/*
 * Decides whether each incoming snapshot's metadata may be applied. It remembers the last accepted
 * instance, session, sequence and stateVersion, and counts each kind of rejection. accept checks
 * the protocol first, then retired instances, then an instance switch, then ordering within the
 * same instance. snapshot exposes the remembered state and the counters. No member is
 * synchronized.
 */
package com.brivelin.v2.recording.transport

/**
 * Process-local ordering gate for recording snapshot transport.
 *
 * - a different service instance is accepted as a new instance and the previous one is retired;
 * - the same service+session must not regress in either sequence or stateVersion.
 *
 * This gate is in-memory only. The set of retired service instances is bounded and
 * drops the oldest entries first.
 */
class RecordingSnapshotMetadataGate(
    private val supportedProtocolVersion: Int = 1,
    private val retiredInstanceCapacity: Int = 4,
) {
    init {
        require(supportedProtocolVersion > 0)
        require(retiredInstanceCapacity > 0)
    }

    private var serviceInstanceId: String? = null
    private var sessionId: String? = null
    /**
     * -1 marks that nothing has been accepted yet, and snapshot reports it as null.
     */
    private var sequence: Long = -1L
    private var stateVersion: Long = -1L

    private var serviceInstanceChangeCount = 0L
    private var snapshotSequenceGapCount = 0L
    private var staleSnapshotDropCount = 0L
    private var wrongSessionDropCount = 0L
    private var protocolRejectCount = 0L
    /**
     * Insertion order makes first() the oldest retired instance, which the eviction loop removes.
     */
    private val retiredInstances = LinkedHashSet<String>()

    fun accept(metadata: RecordingSnapshotMetadata): RecordingSnapshotMetadataAcceptance {
        if (metadata.protocolVersion != supportedProtocolVersion) {
            protocolRejectCount += 1L
            return RecordingSnapshotMetadataAcceptance.REJECTED_PROTOCOL
        }
        // This runs before the instance-switch check, so a replaced instance cannot take over
        // again while it is still in this set.
        if (metadata.serviceInstanceId in retiredInstances) {
            staleSnapshotDropCount += 1L
            return RecordingSnapshotMetadataAcceptance.REJECTED_RETIRED_INSTANCE
        }

        val expectedServiceInstanceId = serviceInstanceId
        // A different instance is accepted whatever its session, sequence or stateVersion. With
        // capacity 4, retiring a fifth instance evicts the first one retired.
        if (expectedServiceInstanceId != null && metadata.serviceInstanceId != expectedServiceInstanceId) {
            retiredInstances += expectedServiceInstanceId
            while (retiredInstances.size > retiredInstanceCapacity) {
                retiredInstances.remove(retiredInstances.first())
            }
            serviceInstanceChangeCount += 1L
            remember(metadata)
            return RecordingSnapshotMetadataAcceptance.ACCEPTED_NEW_SERVICE_INSTANCE
        }

        // This is false only on the first delivery, when no instance is remembered yet, so that
        // delivery is accepted as it is.
        if (expectedServiceInstanceId == metadata.serviceInstanceId) {
            if (sessionId != metadata.sessionId) {
                wrongSessionDropCount += 1L
                staleSnapshotDropCount += 1L
                return RecordingSnapshotMetadataAcceptance.REJECTED_WRONG_SESSION
            }
            // Sequence must rise strictly, but stateVersion may repeat. After sequence 5 with
            // stateVersion 7, the pair (6, 7) passes, while (5, 8) and (6, 6) fail.
            if (metadata.sequence <= sequence || metadata.stateVersion < stateVersion) {
                staleSnapshotDropCount += 1L
                return RecordingSnapshotMetadataAcceptance.REJECTED_STALE_SEQUENCE
            }
            // Counts skipped sequences: going from 3 to 7 adds 3.
            snapshotSequenceGapCount += (metadata.sequence - sequence - 1L).coerceAtLeast(0L)
        }

        remember(metadata)
        return RecordingSnapshotMetadataAcceptance.ACCEPTED
    }

    fun snapshot(): RecordingSnapshotMetadataGateSnapshot =
        RecordingSnapshotMetadataGateSnapshot(
            serviceInstanceId = serviceInstanceId,
            sessionId = sessionId,
            sequence = sequence.takeIf { it >= 0L },
            stateVersion = stateVersion.takeIf { it >= 0L },
            serviceInstanceChangeCount = serviceInstanceChangeCount,
            snapshotSequenceGapCount = snapshotSequenceGapCount,
            staleSnapshotDropCount = staleSnapshotDropCount,
            wrongSessionDropCount = wrongSessionDropCount,
            protocolRejectCount = protocolRejectCount,
        )

    private fun remember(metadata: RecordingSnapshotMetadata) {
        serviceInstanceId = metadata.serviceInstanceId
        sessionId = metadata.sessionId
        sequence = metadata.sequence
        stateVersion = metadata.stateVersion
    }
}
