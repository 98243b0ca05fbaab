/*
 * Pairs a reference track action source with its prepared share geometry.
 */
package com.brivelin.v3.share.track

import com.brivelin.sixfootPro.biz.ref.ReferenceTrackActionSource

internal data class PreparedReferenceShare(
    val source: ReferenceTrackActionSource,
    val geometry: SharePreparedGeometry,
)
