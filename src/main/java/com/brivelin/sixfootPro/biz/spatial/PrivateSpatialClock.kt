package com.brivelin.sixfootPro.biz.spatial

/**
 * Adds a write side to the timestamp source, keyed by the same owner: the server time seen in a
 * response. (Kotlin form of the decompiled .java, which stays out.)
 */
interface PrivateSpatialClock : PrivateSpatialTimestampSource {
    suspend fun recordTimestamp(ownerId: String, serverNow: Long)
}
