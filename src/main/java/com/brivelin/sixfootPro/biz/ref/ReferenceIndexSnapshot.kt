/*
 * Versioned snapshot of track overlay items held as one value.
 */
package com.brivelin.sixfootPro.biz.ref

import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem

internal data class ReferenceIndexSnapshot(
    val version: Long,
    val items: List<TrackOverlayListItem>
)
