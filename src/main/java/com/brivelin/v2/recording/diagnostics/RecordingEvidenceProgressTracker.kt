/*
 * Tracks diagnostic evidence inputs in three steps: allocate hands out increasing sequence numbers
 * within one epoch, consume records each input's reason, and completeCommit settles inputs that
 * were accepted for commit. Consumption progress advances only across an unbroken run of consumed
 * sequences starting from the lowest. An entry stays in the pending map until it is both consumed
 * and no longer awaiting a commit. Once capacity or the sequence range runs out, allocation stays
 * refused for the life of the tracker. Public methods synchronize on the instance, and snapshot
 * copies the counters and failure list into a summary.
 */
package com.brivelin.v2.recording.diagnostics

import java.util.EnumMap
import java.util.TreeMap

/**
 * 证据进度追踪器。
 * 分配只受容量和 Seq64 约束；消费按连续序列推进。
 * 提交终态附属于输入序列。
 */
class RecordingEvidenceProgressTracker(
    private val diagnosticId: String,
    private val epoch: String,
    private val maxPending: Int = 128,
    private val maxFailureReferences: Int = 8,
    private val recoveryBoundary: EvidenceRecoveryBoundary? = null
) {

    init {
        // Blank identifiers or non-positive limits fail construction with
        // IllegalArgumentException.
        require(diagnosticId.isNotBlank() && epoch.isNotBlank())
        require(maxPending > 0 && maxFailureReferences > 0)
        // A recovery tracker needs an epoch different from the one it recovers from; with no
        // boundary the left side is null, so any epoch passes.
        require(recoveryBoundary?.previousProgress?.epoch != epoch) {
            "Recovery needs a new epoch"
        }
    }

    /**
     * Per-sequence state: reason stays null until consume, and commit becomes PENDING only for
     * ACCEPTED_FOR_COMMIT, then COMMITTED or FAILED.
     */
    class Entry(val kind: EvidenceInputKind) {
        var reason: EvidenceConsumptionReason? = null
        var commit: CommitState = CommitState.NOT_EXPECTED
    }

    enum class CommitState {
        NOT_EXPECTED,
        PENDING,
        COMMITTED,
        FAILED
    }

    /**
     * Ascending key order lets compactConsumed stop at the first key past consumedThrough.
     */
    private val pending = TreeMap<Long, Entry>()
    private val counts = EnumMap<EvidenceConsumptionReason, Long>(EvidenceConsumptionReason::class.java)
    /**
     * Holds at most maxFailureReferences points, while failures keeps the full count.
     */
    private val failurePoints = mutableListOf<EvidencePointRef>()

    private var lastAllocated = 0L
    private var consumedThrough = 0L
    private var closed = false
    /**
     * First sequence that could not be allocated; once set, every later allocate call is refused
     * even after pending drains.
     */
    private var truncatedFrom: Long? = null
    private var unavailable = 0L
    private var failures = 0L
    private var lastAccepted: EvidencePointRef? = null
    private var lastCommitted: EvidencePointRef? = null
    private var selectedThrough: Long? = null

    @Synchronized
    fun allocate(kind: EvidenceInputKind): EvidenceInputAllocation {
        if (closed) {
            return EvidenceInputAllocation.Unavailable(EvidenceAllocationFailure.SEALED)
        }
        // Example: with maxPending 128, 128 entries still pending and lastAllocated at 200,
        // truncatedFrom becomes 201, and this and all later calls fail.
        if (truncatedFrom != null || pending.size >= maxPending || lastAllocated == Long.MAX_VALUE) {
            if (truncatedFrom == null) {
                // At Long.MAX_VALUE the next number would overflow, so the boundary is recorded as
                // the last value itself.
                truncatedFrom = if (lastAllocated == Long.MAX_VALUE) {
                    lastAllocated
                } else {
                    lastAllocated + 1L
                }
            }
            // Saturates at Long.MAX_VALUE instead of wrapping.
            if (unavailable < Long.MAX_VALUE) unavailable += 1L
            return EvidenceInputAllocation.Unavailable(
                EvidenceAllocationFailure.CAPACITY_EXCEEDED
            )
        }
        lastAllocated += 1L
        pending[lastAllocated] = Entry(kind)
        return EvidenceInputAllocation.Allocated(
            EvidencePointRef(epoch, lastAllocated)
        )
    }

    @Synchronized
    fun completeCommit(point: EvidencePointRef, success: Boolean): EvidenceProgressUpdate {
        // Wrong epoch, unknown or already removed sequences return before any state changes.
        validate(point)?.let { return it }
        val entry = pending.getValue(point.sequence)
        // Only inputs consumed as ACCEPTED_FOR_COMMIT can take a commit result; an input not yet
        // consumed also gets CONFLICT.
        if (entry.reason != EvidenceConsumptionReason.ACCEPTED_FOR_COMMIT) {
            return EvidenceProgressUpdate.CONFLICT
        }
        val state = if (success) CommitState.COMMITTED else CommitState.FAILED
        // Repeating the same outcome is DUPLICATE and the opposite outcome is CONFLICT; neither
        // changes counts.
        if (entry.commit != CommitState.PENDING) {
            return if (entry.commit == state) {
                EvidenceProgressUpdate.DUPLICATE
            } else {
                EvidenceProgressUpdate.CONFLICT
            }
        }
        entry.commit = state
        if (success) {
            // Commits can finish out of order, so lastCommitted only moves up to the highest
            // sequence.
            if (lastCommitted == null || point.sequence > lastCommitted!!.sequence) {
                lastCommitted = point
            }
        } else {
            failures += 1L
            if (failurePoints.size < maxFailureReferences) failurePoints.add(point)
        }
        // A settled entry at or below consumedThrough can now be dropped.
        compactConsumed()
        return EvidenceProgressUpdate.APPLIED
    }

    @Synchronized
    fun consume(
        point: EvidencePointRef,
        reason: EvidenceConsumptionReason
    ): EvidenceProgressUpdate {
        validate(point)?.let { return it }
        val entry = pending.getValue(point.sequence)
        // Control inputs must take a control reason and every other kind must not.
        val controlReason = reason in setOf(
            EvidenceConsumptionReason.CONTROL_APPLIED,
            EvidenceConsumptionReason.CONTROL_FAILED
        )
        if ((entry.kind == EvidenceInputKind.CONTROL) != controlReason) {
            return EvidenceProgressUpdate.WRONG_KIND
        }
        // A reason is set once; replaying it is DUPLICATE, changing it is CONFLICT.
        entry.reason?.let {
            return if (it == reason) {
                EvidenceProgressUpdate.DUPLICATE
            } else {
                EvidenceProgressUpdate.CONFLICT
            }
        }
        entry.reason = reason
        counts[reason] = (counts[reason] ?: 0L) + 1L
        if (reason == EvidenceConsumptionReason.ACCEPTED_FOR_COMMIT) {
            entry.commit = CommitState.PENDING
            if (lastAccepted == null || point.sequence > lastAccepted!!.sequence) {
                lastAccepted = point
            }
        }
        advanceConsumption()
        return EvidenceProgressUpdate.APPLIED
    }

    @Synchronized
    fun seal(): EvidenceProgressSnapshot {
        // Sealing only blocks allocate; consume and completeCommit keep working on inputs already
        // handed out.
        closed = true
        return snapshot()
    }

    /**
     * failureDetailsTruncated is true when more commits failed than failure references were kept.
     */
    @Synchronized
    fun snapshot(): EvidenceProgressSnapshot = EvidenceProgressSnapshot(
        diagnosticId = diagnosticId,
        progress = EvidenceProgress(epoch, consumedThrough, selectedThrough),
        lastAllocatedSequence = lastAllocated,
        sealed = closed,
        truncatedFromSequence = truncatedFrom,
        unavailableAllocationCount = unavailable,
        recoveryBoundary = recoveryBoundary,
        consumptionCounts = counts.toMap(),
        pendingInputCount = pending.values.count { it.reason == null },
        pendingCommitCount = pending.values.count { it.commit == CommitState.PENDING },
        lastAcceptedPoint = lastAccepted,
        lastCommittedPoint = lastCommitted,
        commitFailureCount = failures,
        commitFailurePoints = failurePoints.toList(),
        failureDetailsTruncated = failures > failurePoints.size
    )

    private fun validate(point: EvidencePointRef): EvidenceProgressUpdate? {
        if (point.epoch != epoch) return EvidenceProgressUpdate.WRONG_EPOCH
        if (point.sequence <= 0L || point.sequence > lastAllocated) {
            return EvidenceProgressUpdate.UNKNOWN_INPUT
        }
        return if (pending.containsKey(point.sequence)) {
            null
        } else {
            EvidenceProgressUpdate.ALREADY_FINALIZED
        }
    }

    /**
     * Example: with sequences 1 to 3 allocated and only 2 consumed, consumedThrough stays 0;
     * consuming 1 then moves it to 2, stopping at unconsumed 3.
     */
    private fun advanceConsumption() {
        while (consumedThrough < lastAllocated) {
            val next = consumedThrough + 1L
            val entry = pending[next] ?: break
            val reason = entry.reason ?: break
            consumedThrough = next
            // Other reasons advance consumedThrough but leave selectedThrough at the last accepted
            // or filter-rejected sequence.
            if (reason == EvidenceConsumptionReason.ACCEPTED_FOR_COMMIT ||
                reason == EvidenceConsumptionReason.FILTER_REJECTED
            ) selectedThrough = consumedThrough
        }
        compactConsumed()
    }

    // 移除已消费且没有待定提交的条目
    private fun compactConsumed() {
        val iterator = pending.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            // Only the prefix up to consumedThrough is examined; entries still awaiting a commit
            // stay so completeCommit can find them.
            if (entry.key > consumedThrough) break
            if (entry.value.commit != CommitState.PENDING) iterator.remove()
        }
    }
}
