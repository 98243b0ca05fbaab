/*
 * Holds one inline route session's save progress: its phase, a generation counter, the pending
 * draft, the commit result, an exit-after-discard flag and a message.
 */
package com.brivelin.sixfootPro.biz.record2

/** Save and discard state of one inline route-planning session. */
data class InlineRouteSaveState(
    val phase: InlineRouteSavePhase = InlineRouteSavePhase.IDLE,
    val generation: Long = 0L,
    val pending: InlineRoutePlanningDraftIdentity? = null,
    val result: InlineRoutePlanningDraftCommitResult? = null,
    val exitAfterDiscard: Boolean = false,
    val message: String? = null
) {
    /**
     * True in the four working phases listed here, false in IDLE and any other phase.
     */
    val isBusy: Boolean
        get() = phase in setOf(
            InlineRouteSavePhase.PREPARING,
            InlineRouteSavePhase.COMMITTING,
            InlineRouteSavePhase.DISCARDING,
            InlineRouteSavePhase.CHECKING
        )
}
