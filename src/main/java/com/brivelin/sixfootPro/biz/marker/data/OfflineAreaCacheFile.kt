/*
 * Describes one cached file by its relative path, byte size and SHA-256 digest.
 */
package com.brivelin.sixfootPro.biz.marker.data

data class OfflineAreaCacheFile(
    val relative: String,
    val bytes: Long,
    val sha256: String,
)
