/*
 * Sync progress: revisions nullable, pageToken empty, bootstrapStartedAt zero by default.
 */
package com.brivelin.sixfootPro.biz.marker.sync

data class MarkerSyncCheckpoint(
    val revision: Long? = null,
    val pageToken: String = "",
    val targetRevision: Long? = null,
    val bootstrapStartedAt: Long = 0L
)
