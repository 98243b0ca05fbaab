/*
 * Outcome of starting an offline download; the id defaults to 0 and an immediate start defaults to
 * false.
 */
package com.brivelin.sixfootPro.biz.navigation

data class OfflineDownloadStartResult(
    val success: Boolean,
    val downloadId: Long = 0L,
    val startedImmediately: Boolean = false
)
