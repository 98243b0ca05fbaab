package com.brivelin.sixfootPro.biz.spatial

/**
 * Hands out the content timestamp for the owner's next local change. (Kotlin form of the
 * decompiled .java, which stays out.)
 */
interface PrivateSpatialTimestampSource {
    suspend fun currentTimestamp(ownerId: String, localLastContentUpdatedAt: Long): Long
}
