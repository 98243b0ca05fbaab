/*
 * Keeps the resumable state of one track upload: fixed track, user, file size and hash, plus
 * mutable operation, trip, the session details the server hands back (provider, bucket, key, URL,
 * headers, expiry, size limit, ETag) and the stage reached. Most fields are var, so one checkpoint
 * can be updated in place as the upload advances, while withNextOperation starts a fresh session
 * from it.
 */
package com.brivelin.sixfootPro.biz.tracksync

import java.io.File

data class TrackUploadCheckpoint(
    val localTrackId: Long,
    val userId: Long,
    var operation: TrackUploadOperation,
    var tripId: Long,
    var pbfFilePath: String,
    val size: Int,
    val sha256: String,
    var provider: String? = null,
    var bucket: String? = null,
    var objectKey: String? = null,
    var uploadUrl: String? = null,
    var uploadHeaders: Map<String, String> = emptyMap(),
    var expiresAt: Long? = null,
    var expiresIn: Int? = null,
    var maxSize: Int? = null,
    var etag: String? = null,
    var stage: TrackUploadStage = TrackUploadStage.PBF_READY
) {
    /**
     * A new File is built from the path on every read, so a changed pbfFilePath is picked up at
     * once.
     */
    val pbfFile: File
        get() = File(pbfFilePath)

    // Keeps the track, user and PBF file data but clears the upload session state.
    fun withNextOperation(
        nextOperation: TrackUploadOperation = operation,
        nextTripId: Long = tripId
    ): TrackUploadCheckpoint {
        // With no arguments, operation and trip stay the same, so only the session is reset; the
        // receiver itself is left unchanged.
        return copy(
            operation = nextOperation,
            tripId = nextTripId,
            provider = null,
            bucket = null,
            objectKey = null,
            uploadUrl = null,
            uploadHeaders = emptyMap(),
            expiresAt = null,
            expiresIn = null,
            maxSize = null,
            etag = null,
            stage = TrackUploadStage.PBF_READY
        )
    }
}
