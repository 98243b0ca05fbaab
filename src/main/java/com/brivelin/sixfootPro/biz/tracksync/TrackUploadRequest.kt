/*
 * Groups local track, user and trip ids, operation, form and pbfData bytes; generated equals
 * compares that array by reference.
 */
package com.brivelin.sixfootPro.biz.tracksync

data class TrackUploadRequest(
    val localTrackId: Long,
    val userId: Long,
    val tripId: Long,
    val operation: TrackUploadOperation,
    val pbfData: ByteArray,
    val form: TrackUploadForm
)
