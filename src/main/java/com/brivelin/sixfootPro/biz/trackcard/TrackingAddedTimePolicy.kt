/*
 * Pure transforms of identity-to-time maps: each works on a copy, and any new time is raised above
 * the largest stored one so the newest entry holds the largest time.
 */
package com.brivelin.sixfootPro.biz.trackcard

object TrackingAddedTimePolicy {
    fun reconcileOrder(
        sourceOrder: List<TrackingTrackIdentity>,
        stored: Map<TrackingTrackIdentity, Long>,
        timestamp: Long,
    ): Map<TrackingTrackIdentity, Long> {
        val identities = sourceOrder.distinct()
        val knownIdentities = identities.toSet()
        // Drops times of identities absent from the source, so an empty source yields an empty
        // map.
        val order = stored.filterKeys(knownIdentities::contains).toMutableMap()
        if (identities.isEmpty()) return order

        val missingIdentities = identities.filterNot(order::containsKey)
        if (missingIdentities.isNotEmpty()) {
            // Unknown identities are ranked above every stored time, earlier source entries ranking higher.
            val base = timestamp.coerceAtLeast(order.values.maxOrNull()?.plus(1L) ?: timestamp)
            identities.forEachIndexed { index, identity ->
                order.putIfAbsent(identity, base + identities.size - index)
            }
        }
        return order
    }

    fun stampIdentity(
        identity: TrackingTrackIdentity,
        stored: Map<TrackingTrackIdentity, Long>,
        timestamp: Long,
    ): Map<TrackingTrackIdentity, Long> =
        stored.toMutableMap().apply {
            put(
                identity,
                timestamp.coerceAtLeast(values.maxOrNull()?.plus(1L) ?: timestamp),
            )
        }

    fun renameIdentity(
        oldIdentity: TrackingTrackIdentity,
        newIdentity: TrackingTrackIdentity,
        stored: Map<TrackingTrackIdentity, Long>,
    ): Map<TrackingTrackIdentity, Long> =
        stored.toMutableMap().apply {
            // If the old identity has no time, nothing changes; an existing time for the new
            // identity is overwritten.
            remove(oldIdentity)?.let { put(newIdentity, it) }
        }
}
