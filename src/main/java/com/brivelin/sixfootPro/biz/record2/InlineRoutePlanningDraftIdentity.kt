/*
 * Identifies a draft track, optionally with the source track and its locality.
 */
package com.brivelin.sixfootPro.biz.record2

data class InlineRoutePlanningDraftIdentity(
    val draftTrackId: Long,
    val sourceTrackId: Long? = null,
    val sourceIsLocal: Boolean? = null
)
