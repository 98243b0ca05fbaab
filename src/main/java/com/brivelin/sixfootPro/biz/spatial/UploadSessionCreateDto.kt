/*
 * Request body for creating an upload session: the file's MIME type, size and SHA-256, its
 * purpose, entity type and entity id, and an idempotency key. Every field is required and has no
 * default, and each Value getter returns its field unchanged.
 */
package com.brivelin.sixfootPro.biz.spatial

data class UploadSessionCreateDto(
    val idempotencyKey: String,
    val purpose: String,
    val entityType: String,
    val entityId: String,
    val mimeType: String,
    val sizeBytes: Long,
    val sha256: String
) {
    val entityIdValue: String
        get() = entityId

    val entityTypeValue: String
        get() = entityType

    val idempotencyKeyValue: String
        get() = idempotencyKey

    val mimeTypeValue: String
        get() = mimeType

    val purposeValue: String
        get() = purpose

    val sha256Value: String
        get() = sha256

    val sizeBytesValue: Long
        get() = sizeBytes
}
