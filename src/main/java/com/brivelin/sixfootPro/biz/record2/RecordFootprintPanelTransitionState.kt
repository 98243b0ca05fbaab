/*
 * Tracks a footprint panel through IDLE, PRESENTING, PRESENTED and DISMISSING, handing out a
 * numbered ticket at each present. Each transition needs the current ticket and the right phase,
 * or it returns false and changes nothing, so callbacks from an earlier presentation are ignored.
 */
package com.brivelin.sixfootPro.biz.record2

internal class RecordFootprintPanelTransitionState {

    var phase: RecordFootprintPanelPhase = RecordFootprintPanelPhase.IDLE
        private set
    var ticket: RecordFootprintPanelTicket? = null
        private set
    /**
     * Never reset, so tickets keep rising across presentations and resets: the first present gets
     * 1, the next 2.
     */
    private var ticketCounter = 0L
    private var ticketHandled = false

    fun beginPresent(): RecordFootprintPanelTicket? {
        // Only IDLE may start a presentation; while one is in flight this returns null.
        if (phase != RecordFootprintPanelPhase.IDLE) return null

        val next = RecordFootprintPanelTicket(++ticketCounter)
        ticket = next
        ticketHandled = false
        phase = RecordFootprintPanelPhase.PRESENTING
        return next
    }

    fun markPresented(ticket: RecordFootprintPanelTicket): Boolean {
        if (this.ticket != ticket || phase != RecordFootprintPanelPhase.PRESENTING) return false
        phase = RecordFootprintPanelPhase.PRESENTED
        return true
    }

    fun requestDismiss(ticket: RecordFootprintPanelTicket): Boolean {
        // Dismiss may cut short an unfinished presentation as well as end a shown one.
        if (this.ticket != ticket || phase !in setOf(
                RecordFootprintPanelPhase.PRESENTING,
                RecordFootprintPanelPhase.PRESENTED
            )) {
            return false
        }
        phase = RecordFootprintPanelPhase.DISMISSING
        return true
    }

    fun finishDismiss(ticket: RecordFootprintPanelTicket): Boolean {
        if (this.ticket != ticket || phase != RecordFootprintPanelPhase.DISMISSING) return false
        phase = RecordFootprintPanelPhase.IDLE
        this.ticket = null
        ticketHandled = false
        return true
    }

    fun consumePresented(ticket: RecordFootprintPanelTicket): Boolean {
        // Succeeds at most once per ticket, and only after markPresented.
        if (this.ticket != ticket || phase != RecordFootprintPanelPhase.PRESENTED || ticketHandled) return false
        ticketHandled = true
        return true
    }

    /**
     * Skips ticket checks; any outstanding ticket then fails every check.
     */
    fun reset() {
        phase = RecordFootprintPanelPhase.IDLE
        ticket = null
        ticketHandled = false
    }

}
