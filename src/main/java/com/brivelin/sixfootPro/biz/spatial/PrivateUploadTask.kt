/*
 * Immutable snapshot of one private upload, pairing the request fields with storage key, hash,
 * session, multipart layout and result fields; since every property is a val, any update means
 * building a new instance, such as with copy().
 */
package com.brivelin.sixfootPro.biz.spatial

data class PrivateUploadTask(
    val storageKey: String,
    val ownerId: String,
    val entityType: String,
    val entityId: String,
    val sourceId: String,
    val purpose: String,
    val idempotencyKey: String,
    val localUri: String,
    val mimeType: String,
    val sizeBytes: Long,
    val sha256: String,
    val sessionId: String,
    val status: String,
    val partSize: Long,
    val partCount: Int,
    val completedParts: List<CompletedPartDto>,
    val etag: String,
    val assetId: String,
    val expiresAt: Long,
    val updatedAt: Long,
    val errorCode: String
)
