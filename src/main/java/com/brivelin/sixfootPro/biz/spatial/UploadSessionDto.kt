package com.brivelin.sixfootPro.biz.spatial

/**
 * Upload session state: the described file, its status and the target it is uploaded to.
 * Every field has a default, so a partial body still yields a value.
 */
data class UploadSessionDto(
    val sessionId: String = "",
    val purpose: String = "",
    val entityType: String = "",
    val entityId: String = "",
    val mimeType: String = "",
    val sizeBytes: Long = 0L,
    val sha256: String = "",
    val status: String = "",
    val partSize: Long = 0L,
    val partCount: Int = 0,
    val expiresAt: Long = 0L,
    val assetId: String = "",
    val errorCode: String = "",
    val uploadUrl: String = "",
    val headers: Map<String, String> = emptyMap(),
)
