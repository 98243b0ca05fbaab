/*
 * Pairs legacy and candidate recording snapshots of one session by sequence number. Each offer
 * rejects a foreign session or a non-increasing sequence, then either completes a pair with a
 * waiting snapshot from the other side or parks it in that side's pending map. Overflow drops the
 * earliest parked entry as unpaired, and finish counts and clears what remains.
 */
package com.brivelin.v2.recording.experiment

import com.brivelin.v2.recording.model.RecordingSnapshot

internal class BoundedRecordingShadowPairer(
    private val sessionId: String,
    private val maxPendingPerSide: Int = 128,
) : RecordingShadowPairer {
    init {
        require(sessionId.isNotBlank()) { "sessionId must not be blank" }
        require(maxPendingPerSide > 0) { "maxPendingPerSide must be positive" }
    }

    private val legacyBySequence = LinkedHashMap<Long, LegacyRecordingSnapshot>()
    private val candidateBySequence = LinkedHashMap<Long, RecordingSnapshot>()
    /**
     * Per-side high-water marks, set only after both checks pass, so sequences must strictly
     * increase per side while gaps are allowed.
     */
    private var lastLegacySequence: Long? = null
    private var lastCandidateSequence: Long? = null

    override fun offerLegacy(snapshot: LegacyRecordingSnapshot): PairingUpdate {
        if (snapshot.sessionId != sessionId) return issue(PairingIssue.WRONG_SESSION)
        val last = lastLegacySequence
        if (last != null && snapshot.sequence <= last) {
            return issue(PairingIssue.LEGACY_SEQUENCE_NOT_INCREASING)
        }
        lastLegacySequence = snapshot.sequence
        // The mark advances before matching, so a second legacy 5 after legacy 5 paired is still
        // rejected as not increasing.
        val candidate = candidateBySequence.remove(snapshot.sequence)
        if (candidate != null) {
            return PairingUpdate(
                pairs = listOf(RecordingSnapshotPair(legacy = snapshot, candidate = candidate)),
            )
        }
        legacyBySequence[snapshot.sequence] = snapshot
        return evictOverflow(legacyBySequence)
    }

    override fun offerCandidate(snapshot: RecordingSnapshot): PairingUpdate {
        if (snapshot.sessionId != sessionId) return issue(PairingIssue.WRONG_SESSION)
        val last = lastCandidateSequence
        if (last != null && snapshot.sequence <= last) {
            return issue(PairingIssue.CANDIDATE_SEQUENCE_NOT_INCREASING)
        }
        lastCandidateSequence = snapshot.sequence
        val legacy = legacyBySequence.remove(snapshot.sequence)
        if (legacy != null) {
            return PairingUpdate(
                pairs = listOf(RecordingSnapshotPair(legacy = legacy, candidate = snapshot)),
            )
        }
        candidateBySequence[snapshot.sequence] = snapshot
        return evictOverflow(candidateBySequence)
    }

    override fun finish(): PairingUpdate {
        // Leftovers from both sides add up, e.g. 2 legacy and 3 candidates give 5; the marks are
        // not reset here.
        val expired = legacyBySequence.size.toLong() + candidateBySequence.size
        legacyBySequence.clear()
        candidateBySequence.clear()
        return PairingUpdate(unpairedSnapshotCount = expired)
    }

    // Drops the oldest pending entry once a side exceeds its bound.
    private fun <T> evictOverflow(pending: LinkedHashMap<Long, T>): PairingUpdate {
        // Each call parks at most one entry, so one removal restores the bound; since sequences
        // increase, the first entry holds the lowest one.
        if (pending.size <= maxPendingPerSide) return PairingUpdate()
        val oldestSequence = pending.entries.first().key
        pending.remove(oldestSequence)
        return PairingUpdate(unpairedSnapshotCount = 1)
    }

    private fun issue(issue: PairingIssue): PairingUpdate = PairingUpdate(issues = listOf(issue))
}
