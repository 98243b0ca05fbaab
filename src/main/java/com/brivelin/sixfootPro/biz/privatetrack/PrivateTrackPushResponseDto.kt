/*
 * Holds a push reply's results list and server time, defaulting to an empty list and zero.
 */
package com.brivelin.sixfootPro.biz.privatetrack

data class PrivateTrackPushResponseDto(
    val results: List<PrivateTrackPushResultDto> = emptyList(),
    val serverTime: Long = 0L
)
