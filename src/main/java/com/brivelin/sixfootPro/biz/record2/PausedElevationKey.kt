/*
 * Identifies one paused-elevation message by track, session and state version.
 */
package com.brivelin.sixfootPro.biz.record2

data class PausedElevationKey(
    val trackId: Long,
    val sessionId: String,
    val stateVersion: Long,
)
