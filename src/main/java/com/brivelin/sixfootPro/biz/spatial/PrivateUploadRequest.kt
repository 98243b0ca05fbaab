/*
 * Plain value holder for one local file to upload privately, with its owner, entity and purpose.
 */
package com.brivelin.sixfootPro.biz.spatial

data class PrivateUploadRequest(
    val ownerId: String,
    val entityId: String,
    val sourceId: String,
    val purpose: PrivateAssetPurpose,
    val localUri: String,
    val mimeType: String,
    val sizeBytes: Long
)
