/*
 * Holds one track's data for the overlay list as an immutable value. sortTrackOverlayList orders
 * items by distance, duration, name, trackingAddedTimeMillis or occurtime, and leaves every other
 * field unchanged.
 */
package com.brivelin.sixfootPro.biz.record2.model

/**
 * The generated equals and hashCode compare coverBytes by array reference, so two copies whose
 * covers have equal bytes in separate arrays are unequal.
 */
data class TrackOverlayListItem(
    val id: Long,
    val name: String,
    val distance: Float,
    val duration: Long,
    val lineColor: Int,
    val isShow: Boolean = true,
    val occurtime: Long,
    val isLocal: Boolean,
    val coverUrl: String = "",
    val fallbackCoverUrl: String = "",
    val coverKey: String = "",
    val coverBytes: ByteArray? = null,
    val routeThumbUrl: String = "",
    val ascent: Float = 0f,
    val footprintCount: Int = 0,
    val commentCount: Int = 0,
    val difficulty: String = "",
    val sportType: String = "",
    val startAddress: String = "",
    val trackingAddedTimeMillis: Long = 0L,
    val endAddress: String = "",
    val searchableIds: Set<Long> = emptySet(),
    val unavailable: Boolean = false,
    val lazyCover: Boolean = false,
    val difficultyCode: String = "",
    val isPublic: Boolean = true,
    val source: Int = 1,
    val uploadedTrackId: Long = 0L,
)
