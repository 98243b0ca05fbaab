/*
 * Wraps one private track with a mutation ID and a content update timestamp.
 */
package com.brivelin.sixfootPro.biz.privatetrack

data class PrivateTrackMutationDto(
    val mutationId: String,
    val contentUpdatedAt: Long,
    val track: PrivateTrackDto,
)
