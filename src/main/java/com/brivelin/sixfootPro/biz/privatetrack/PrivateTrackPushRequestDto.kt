/*
 * Carries the batch of track mutations sent in one push request.
 */
package com.brivelin.sixfootPro.biz.privatetrack

data class PrivateTrackPushRequestDto(
    val mutations: List<PrivateTrackMutationDto>
)
