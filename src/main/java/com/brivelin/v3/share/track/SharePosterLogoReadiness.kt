/*
 * Tracks which logo targets the current render has asked for and whether each has finished
 * loading, discarding completions that arrive for superseded requests. request issues a Ticket
 * only when a target's identity changes. complete marks that ticket's target ready if the ticket
 * is still the latest one, and isReady checks every requested target. A global revision counter
 * makes each ticket unique, and reset invalidates all outstanding tickets.
 */
package com.brivelin.v3.share.track

internal class SharePosterLogoReadiness<T> {

    internal data class Ticket<T>(
        val target: T,
        val identity: String,
        val revision: Long,
    )

    var revision: Long = 0L; private set

    private val tickets = LinkedHashMap<T, Ticket<T>>()
    private val requested = LinkedHashSet<T>()
    private val ready = LinkedHashSet<T>()
    private val readyWithUrl = LinkedHashSet<T>()
    private val urgentReadyUrls = LinkedHashSet<String>()

    fun clearRequested() {
        requested.clear()
    }

    fun isRequested(target: T): Boolean {
        return target in requested
    }

    fun isReady(): Boolean {
        return requested.isEmpty() || requested.all { it in ready }
    }

    fun hasUrgentRequests(): Boolean {
        return requested.any { it in readyWithUrl }
    }

    fun isUrlLoaded(url: String): Boolean {
        return url in urgentReadyUrls
    }

    /**
     * urgentReadyUrls is left untouched, so isUrlLoaded still answers for URLs loaded before a
     * reset.
     */
    fun reset() {
        tickets.clear()
        requested.clear()
        ready.clear()
        readyWithUrl.clear()
        revision++
    }

    fun request(target: T, identity: String): Ticket<T>? {
        requested += target
        val existing = tickets[target]
        // When the target already has a ticket with the same identity, no new load is needed, so
        // the target stays requested and keeps its ready state.
        if (existing?.identity == identity) return null
        revision++
        return Ticket(target = target, identity = identity, revision = revision).also {
            tickets[target] = it
            ready -= target
            readyWithUrl -= target
        }
    }

    fun complete(ticket: Ticket<T>, url: String? = null): Boolean {
        if (!isCurrent(ticket)) return false
        if (url != null) {
            urgentReadyUrls.add(url)
            // keep at most 32 urls, dropping the oldest
            if (urgentReadyUrls.size > 32) {
                urgentReadyUrls.remove(urgentReadyUrls.first())
            }
            readyWithUrl += ticket.target
        }
        ready += ticket.target
        return true
    }

    fun isCurrent(ticket: Ticket<T>): Boolean {
        return tickets[ticket.target] == ticket
    }
}
