/*
 * Tracks which owner key a record panel shows and moves it to a new key through ticket-guarded
 * steps. requestTicket opens a PREPARING ticket, beginTransition moves it to TRANSITIONING, and
 * commit adopts the ticket's key. cancel, clear or setCommittedOwnerKey return the state to IDLE.
 * Each step compares the ticket by identity with pendingTicket, so a stale ticket from an earlier
 * request is refused.
 */
package com.brivelin.sixfootPro.biz.record2

internal class RecordPanelPresentationState(committedOwnerKey: String? = null) {
    var committedOwnerKey: String? = committedOwnerKey
        private set
    var targetOwnerKey: String? = committedOwnerKey
        private set
    var phase: RecordPanelPresentationPhase = RecordPanelPresentationPhase.IDLE
        private set
    var pendingTicket: RecordPanelPresentationTicket? = null
        private set

    private var nextTicketSerial = 0L

    fun setCommittedOwnerKey(value: String?) {
        committedOwnerKey = value
        reset()
    }

    fun requestTicket(
        targetOwnerKey: String?,
        force: Boolean = false,
    ): RecordPanelPresentationTicket? {
        // Without force, asking for the key that is already committed while idle gives no ticket.
        if (!force && phase == RecordPanelPresentationPhase.IDLE && committedOwnerKey == targetOwnerKey) {
            return null
        }
        // A pending ticket for the same target is handed back again, in either phase, instead of a
        // new one being made.
        pendingTicket
            ?.takeIf { it.targetOwnerKey == targetOwnerKey }
            ?.let { return it }

        val ticket = RecordPanelPresentationTicket(
            id = ++nextTicketSerial,
            targetOwnerKey = targetOwnerKey,
        )
        pendingTicket = ticket
        this.targetOwnerKey = targetOwnerKey
        phase = RecordPanelPresentationPhase.PREPARING
        return ticket
    }

    fun beginTransition(ticket: RecordPanelPresentationTicket): Boolean {
        if (pendingTicket !== ticket || phase != RecordPanelPresentationPhase.PREPARING) {
            return false
        }
        phase = RecordPanelPresentationPhase.TRANSITIONING
        return true
    }

    fun commit(ticket: RecordPanelPresentationTicket): Boolean {
        if (pendingTicket !== ticket || phase != RecordPanelPresentationPhase.TRANSITIONING) {
            return false
        }
        committedOwnerKey = ticket.targetOwnerKey
        reset()
        return true
    }

    fun cancel(ticket: RecordPanelPresentationTicket): Boolean {
        if (pendingTicket !== ticket || phase == RecordPanelPresentationPhase.IDLE) {
            return false
        }
        reset()
        return true
    }

    fun clear() {
        reset()
    }

    private fun reset() {
        pendingTicket = null
        // Every return to IDLE sets the target back to the committed key.
        targetOwnerKey = committedOwnerKey
        phase = RecordPanelPresentationPhase.IDLE
    }
}
