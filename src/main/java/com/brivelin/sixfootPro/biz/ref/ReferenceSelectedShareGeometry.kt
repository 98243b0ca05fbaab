/*
 * Immutable record of one track's prepared share geometry, stamped with the request's account,
 * version and selection generation.
 */
package com.brivelin.sixfootPro.biz.ref

import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity
import com.brivelin.v3.share.track.SharePreparedGeometry

internal data class ReferenceSelectedShareGeometry(
    val identity: TrackingTrackIdentity,
    val account: Long,
    val geometryVersion: Long,
    val selectionGeneration: Long,
    val geometry: SharePreparedGeometry,
)
