package com.brivelin.sixfootPro.biz.ref

import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity

/**
 * Selected-share request context emitted by reference cards: the owning object,
 * the track identity, the account and the geometry/selection versions it was
 * made for.
 */
data class ReferenceSelectedShareRequest(
    val owner: Any,
    val identity: TrackingTrackIdentity,
    val account: Long,
    val geometryVersion: Long,
    val selectionGeneration: Long,
)
