/*
 * Pairs a trip id with an upload status string, object key and original filename.
 */
package com.brivelin.sixfootPro.biz.tracksync

data class TrackUploadOutcome(
    val tripId: Long,
    val status: String,
    val objectKey: String,
    val originalFilename: String
)
