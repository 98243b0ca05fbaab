/*
 * Gates resolving of footprint data for the current request, using two counters that let stale
 * work be detected. updateRequest stores a new key and flag and bumps both counters;
 * bumpGeometryGeneration marks a load pending, and completeResolve clears it only while the load's
 * generation is still current. createTicket snapshots both counters once isReadyToResolve holds,
 * and isTicketCurrent rejects that ticket after any later bump. Nothing resets the released flag,
 * so after release every check returns false.
 */
package com.brivelin.v3.detail.model

internal class TrackDetailFootprintRenderState {
    /** Snapshot of both generation counters, used to discard stale resolve results. */
    @ConsistentCopyVisibility
    data class ResolveTicket internal constructor(
        val geometryGeneration: Long,
        val resolveGeneration: Long
    )

    private var hasRequest: Boolean = false
    private var requestKey: Long? = null
    private var requestFlag: Boolean = false
    private var geometryGeneration: Long = 0L
    private var resolveGeneration: Long = 0L
    private var pending: Boolean = false
    private var resolved: Boolean = false
    private var released: Boolean = false

    fun bumpGeometryGeneration(): Long {
        geometryGeneration += 1L
        bumpResolveGeneration()
        pending = true
        resolved = false
        return geometryGeneration
    }

    fun createTicket(): ResolveTicket? {
        // Bumps even when it returns null, so every earlier ticket becomes stale.
        bumpResolveGeneration()
        return if (isReadyToResolve()) {
            ResolveTicket(
                geometryGeneration = geometryGeneration,
                resolveGeneration = resolveGeneration
            )
        } else {
            null
        }
    }

    fun updateRequest(key: Long?, enabled: Boolean): Boolean {
        if (released) return false
        // The same key and flag again returns false without bumping, so outstanding tickets stay
        // valid.
        if (hasRequest && requestKey == key && requestFlag == enabled) return false

        hasRequest = true
        requestKey = key
        requestFlag = enabled
        geometryGeneration += 1L
        bumpResolveGeneration()
        pending = false
        resolved = false
        return true
    }

    fun matchesGeometry(ticketGeneration: Long): Boolean {
        return !released && pending && ticketGeneration == geometryGeneration
    }

    fun isTicketCurrent(ticket: ResolveTicket): Boolean {
        return isReadyToResolve() &&
            ticket.geometryGeneration == geometryGeneration &&
            ticket.resolveGeneration == resolveGeneration
    }

    fun isReadyToResolve(): Boolean {
        // Needs no pending load, plus either an enabled request or a resolve that found data.
        return !released && !pending && (requestFlag || resolved)
    }

    fun bumpResolveGeneration() {
        resolveGeneration += 1L
    }

    fun completeResolve(
        ticketGeneration: Long,
        hasData: Boolean
    ): Boolean {
        if (!matchesGeometry(ticketGeneration)) {
            return false
        }

        pending = false
        resolved = hasData
        return true
    }

    fun release() {
        released = true
        geometryGeneration += 1L
        bumpResolveGeneration()
        pending = false
        resolved = false
    }
}
