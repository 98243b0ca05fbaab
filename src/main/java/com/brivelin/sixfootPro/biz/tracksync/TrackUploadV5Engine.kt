/*
 * Uploads a non-empty track snapshot through three remote steps (init, object upload, form submit)
 * and returns the submit outcome. upload hashes the bytes and registers a PendingUpload per user
 * and local track. A concurrent call for the same key with the same hash blocks on that entry's
 * latch and reuses its result, while a different hash is rejected. uploadWithRetries moves a
 * checkpoint through PBF_READY, INITIALIZED, OSS_UPLOADED and COMPLETING, saving it to
 * checkpointStore at each transition and deleting it only after a successful submit. Object upload
 * and submit each allow one reinitialization.
 */
package com.brivelin.sixfootPro.biz.tracksync

import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch

internal class TrackUploadV5Engine(
    private val api: TrackV5Api,
    private val checkpointStore: TrackUploadCheckpointStore,
    private val nowSeconds: () -> Long = { System.currentTimeMillis() / 1000L },
) {
    // Holds one entry per upload key while an upload runs, so later callers for that key can find
    // it. Entries are removed in upload's finally block.
    private val pendingUploads = ConcurrentHashMap<String, PendingUpload>()

    fun upload(
        request: TrackUploadRequest,
        listener: TrackTransferProgressListener? = null,
    ): TrackUploadOutcome {
        val startedAt = TrackSyncDiagnostics.nowNanos()
        TrackSyncDiagnostics.logInfo(
            "track.engine.start localTrackId=${request.localTrackId} tripId=${request.tripId} " +
                "operation=${request.operation} sizeBytes=${request.pbfData.size}",
        )
        // Throws before the entry is registered, so an empty snapshot never blocks other callers.
        require(request.pbfData.isNotEmpty()) { "轨迹快照不能为空" }
        val sha256 = sha256Hex(request.pbfData)
        val key = uploadKey(request)
        val pending = PendingUpload(sha256)
        // putIfAbsent is atomic, so exactly one caller per key becomes the owner; every other
        // caller gets the owner's entry back.
        val existing = pendingUploads.putIfAbsent(key, pending)
        if (existing != null) {
            if (existing.sha256 != sha256) {
                TrackSyncDiagnostics.logWarning(
                    "track.engine.deduplicate_conflict localTrackId=${request.localTrackId}",
                )
                throw TrackV5HttpException(409, null, stage = "deduplicate", message = "同一轨迹已有不同版本正在上传")
            }
            // Same snapshot is already being uploaded: wait for it and reuse its result.
            val waitStartedAt = TrackSyncDiagnostics.nowNanos()
            TrackSyncDiagnostics.logInfo(
                "track.engine.deduplicate_wait_start localTrackId=${request.localTrackId}",
            )
            existing.latch.await()
            TrackSyncDiagnostics.logInfo(
                "track.engine.deduplicate_wait_end localTrackId=${request.localTrackId} " +
                    "elapsedMs=${TrackSyncDiagnostics.elapsedMillis(waitStartedAt)}",
            )
            // The owner writes result before counting down the latch on both the success and
            // failure paths, so a waiter normally sees a value here. A failure is rethrown to
            // every waiter.
            return existing.result?.getOrThrow()
                ?: error("轨迹上传任务未返回结果")
        }

        // Only the owning caller reaches this point; it runs the real upload and publishes the
        // result to any waiters.
        try {
            val outcome = uploadWithRetries(request, sha256, listener)
            pending.result = Result.success(outcome)
            TrackSyncDiagnostics.logInfo(
                "track.engine.success localTrackId=${request.localTrackId} " +
                    "tripId=${outcome.tripId} elapsedMs=${TrackSyncDiagnostics.elapsedMillis(startedAt)}",
            )
            return outcome
        } catch (error: Throwable) {
            pending.result = Result.failure(error)
            val diagnostic = error as? TrackV5HttpException
            TrackSyncDiagnostics.logWarning(
                "track.engine.failure localTrackId=${request.localTrackId} " +
                    "stage=${diagnostic?.stage ?: "unknown"} " +
                    "status=${diagnostic?.statusCode ?: -1} " +
                    "elapsedMs=${TrackSyncDiagnostics.elapsedMillis(startedAt)}",
                error,
            )
            throw error
        } finally {
            // Releases waiters before the entry is removed. Each waiter already holds its own
            // reference to the entry.
            pending.latch.countDown()
            // The two-argument remove deletes the mapping only if it still points to this entry.
            pendingUploads.remove(key, pending)
        }
    }

    // Loops over the checkpoint's stage until submit succeeds or an error escapes. Progress goes
    // 5, 15, 45, 85 and finally 99 percent.
    private fun uploadWithRetries(
        request: TrackUploadRequest,
        sha256: String,
        listener: TrackTransferProgressListener?,
    ): TrackUploadOutcome {
        // Each counter permits exactly one reinitialization for its step.
        var submitRetries = 1
        var ossRetries = 1
        listener?.onProgress(TrackTransferPhase.PREPARING, 5)
        var checkpoint = checkpointStore.createCheckpoint(request, sha256)
        while (true) {
            // Stored credentials are reused only if they expire more than 15 seconds from now. For
            // example, with now=1000 and expiresAt=1010, 1010 > 1015 is false, so the code calls
            // init again. A null expiresAt counts as 0 and always triggers init.
            val freshCredentials = checkpoint.stage == TrackUploadStage.INITIALIZED &&
                checkpoint.uploadUrl != null &&
                (checkpoint.expiresAt ?: 0L) > nowSeconds() + 15L
            if (checkpoint.stage == TrackUploadStage.PBF_READY ||
                (checkpoint.stage == TrackUploadStage.INITIALIZED && !freshCredentials)
            ) {
                listener?.onProgress(TrackTransferPhase.INITIALIZING, 15)
                val initStartedAt = TrackSyncDiagnostics.nowNanos()
                TrackSyncDiagnostics.logInfo(
                    "track.init.start localTrackId=${request.localTrackId} operation=${checkpoint.operation}",
                )
                val initResult = try {
                    api.initUpload()
                } catch (error: Throwable) {
                    TrackSyncDiagnostics.logWarning(
                        "track.init.failure localTrackId=${request.localTrackId} " +
                            "elapsedMs=${TrackSyncDiagnostics.elapsedMillis(initStartedAt)}",
                        error,
                    )
                    throw error
                }
                TrackSyncDiagnostics.logInfo(
                    "track.init.success localTrackId=${request.localTrackId} " +
                        "elapsedMs=${TrackSyncDiagnostics.elapsedMillis(initStartedAt)} " +
                        "maxSize=${initResult.maxSize}",
                )
                // A maxSize of zero or less means no limit. With maxSize=5_242_880, a checkpoint
                // of 6_000_000 bytes fails here with 413 before any bytes are sent.
                if (initResult.maxSize > 0 && checkpoint.size > initResult.maxSize) {
                    throw TrackV5HttpException(
                        413,
                        null,
                        stage = "init",
                        message = "轨迹文件超过上传大小限制",
                    )
                }
                // Every init result field replaces the old one, and the stale etag is cleared. A
                // non-positive maxSize is stored as null.
                checkpoint = checkpoint.copy(
                    provider = initResult.provider,
                    bucket = initResult.bucket,
                    objectKey = initResult.objectKey,
                    uploadUrl = initResult.uploadUrl,
                    uploadHeaders = initResult.uploadHeaders,
                    expiresAt = initResult.expiresAt,
                    expiresIn = initResult.expiresIn,
                    maxSize = initResult.maxSize.takeIf { it > 0 },
                    etag = null,
                    stage = TrackUploadStage.INITIALIZED,
                )
                checkpointStore.saveCheckpoint(checkpoint)
            }

            if (checkpoint.stage == TrackUploadStage.INITIALIZED) {
                listener?.onProgress(TrackTransferPhase.UPLOADING_FILE, 45)
                val ossStartedAt = TrackSyncDiagnostics.nowNanos()
                TrackSyncDiagnostics.logInfo(
                    "track.oss.start localTrackId=${request.localTrackId} sizeBytes=${checkpoint.size}",
                )
                try {
                    // The returned etag is stored with the OSS_UPLOADED stage, and this checkpoint
                    // is saved before it becomes the current one.
                    val etag = api.getUploadUrl(checkpoint)
                    val uploadedCheckpoint = checkpoint.copy(
                        etag = etag,
                        stage = TrackUploadStage.OSS_UPLOADED,
                    )
                    checkpointStore.saveCheckpoint(uploadedCheckpoint)
                    checkpoint = uploadedCheckpoint
                    TrackSyncDiagnostics.logInfo(
                        "track.oss.success localTrackId=${request.localTrackId} " +
                            "elapsedMs=${TrackSyncDiagnostics.elapsedMillis(ossStartedAt)}",
                    )
                } catch (error: TrackV5HttpException) {
                    // Only 403 and 412 are retried, and only while ossRetries remains. Any other
                    // status, or a second 403 or 412, is logged and rethrown.
                    if (error.statusCode !in setOf(403, 412) || ossRetries <= 0) {
                        TrackSyncDiagnostics.logWarning(
                            "track.oss.failure localTrackId=${request.localTrackId} " +
                                "status=${error.statusCode} " +
                                "elapsedMs=${TrackSyncDiagnostics.elapsedMillis(ossStartedAt)}",
                            error,
                        )
                        throw error
                    }
                    ossRetries -= 1
                    TrackSyncDiagnostics.logWarning(
                        "track.oss.reinitialize localTrackId=${request.localTrackId} " +
                            "status=${error.statusCode} " +
                            "elapsedMs=${TrackSyncDiagnostics.elapsedMillis(ossStartedAt)}",
                    )
                    // The loop restarts from the stage of the checkpoint that withNextOperation
                    // returns, so the init and upload checks run again.
                    checkpoint = checkpoint.withNextOperation()
                    checkpointStore.saveCheckpoint(checkpoint)
                    continue
                }
            }

            // Submission runs only from OSS_UPLOADED or COMPLETING. Any other stage sends control
            // back to the top of the loop.
            if (checkpoint.stage != TrackUploadStage.OSS_UPLOADED &&
                checkpoint.stage != TrackUploadStage.COMPLETING
            ) {
                continue
            }

            listener?.onProgress(TrackTransferPhase.SUBMITTING, 85)
            // COMPLETING is saved before the network call. Each failure path below writes
            // OSS_UPLOADED back before throwing.
            checkpoint = checkpoint.copy(stage = TrackUploadStage.COMPLETING)
            checkpointStore.saveCheckpoint(checkpoint)
            val submitStartedAt = TrackSyncDiagnostics.nowNanos()
            TrackSyncDiagnostics.logInfo(
                "track.submit.start localTrackId=${request.localTrackId} " +
                    "tripId=${checkpoint.tripId} operation=${checkpoint.operation}",
            )
            try {
                val outcome = api.submitUploadForm(checkpoint, request.form)
                // The checkpoint is deleted only after a successful submit, so a stored checkpoint
                // remains after any failure.
                checkpointStore.deleteCheckpoint(checkpoint)
                TrackSyncDiagnostics.logInfo(
                    "track.submit.success localTrackId=${request.localTrackId} " +
                        "tripId=${outcome.tripId} " +
                        "elapsedMs=${TrackSyncDiagnostics.elapsedMillis(submitStartedAt)}",
                )
                listener?.onProgress(TrackTransferPhase.SUBMITTING, 99)
                return outcome
            } catch (error: TrackV5HttpException) {
                // A missing trip matters only for CONTINUE. The stage is rolled back to
                // OSS_UPLOADED and the error is rethrown without using the retry.
                val tripMissing = checkpoint.operation == TrackUploadOperation.CONTINUE &&
                    RemoteTrackMissingPolicy.isTripMissingError(error)
                if (tripMissing) {
                    checkpointStore.saveCheckpoint(
                        checkpoint.copy(stage = TrackUploadStage.OSS_UPLOADED),
                    )
                    throw error
                }
                // A 403 on CONTINUE is treated as needing a new trip.
                val needsCreate = checkpoint.operation == TrackUploadOperation.CONTINUE &&
                    error.statusCode == 403
                // The code retries only when needsCreate is true or the status is 409, and
                // submitRetries remains. For example, CONTINUE with 403 retries once as CREATE,
                // while a 500 error rethrows at once.
                if ((!needsCreate && error.statusCode != 409) || submitRetries <= 0) {
                    checkpointStore.saveCheckpoint(
                        checkpoint.copy(stage = TrackUploadStage.OSS_UPLOADED),
                    )
                    TrackSyncDiagnostics.logWarning(
                        "track.submit.failure localTrackId=${request.localTrackId} " +
                            "status=${error.statusCode} " +
                            "elapsedMs=${TrackSyncDiagnostics.elapsedMillis(submitStartedAt)}",
                        error,
                    )
                    throw error
                }
                submitRetries -= 1
                val nextOperation = if (needsCreate) {
                    TrackUploadOperation.CREATE
                } else {
                    checkpoint.operation
                }
                TrackSyncDiagnostics.logWarning(
                    "track.submit.reinitialize localTrackId=${request.localTrackId} " +
                        "status=${error.statusCode} nextOperation=$nextOperation " +
                        "elapsedMs=${TrackSyncDiagnostics.elapsedMillis(submitStartedAt)}",
                )
                // CREATE resets the trip id to 0L. A 409 retry keeps both the current operation
                // and the current trip id.
                checkpoint = checkpoint.withNextOperation(
                    nextOperation,
                    if (needsCreate) 0L else checkpoint.tripId,
                )
                checkpointStore.saveCheckpoint(checkpoint)
                // The retry budget for object upload is restored, so the reinitialized attempt can
                // itself survive one 403 or 412 during object upload.
                ossRetries = 1
            }
        }
    }

    // Including userId keeps identical local track ids from different users under separate keys.
    private fun uploadKey(request: TrackUploadRequest): String = "${request.userId}.${request.localTrackId}"

    // Each byte becomes two lowercase hex digits; Java's formatter treats negative bytes as
    // unsigned. The result is always 64 characters long.
    private fun sha256Hex(bytes: ByteArray): String = MessageDigest.getInstance("SHA-256")
        .digest(bytes)
        .joinToString(separator = "") { "%02x".format(it) }

    // The latch counts down exactly once, when the owning upload finishes. Volatile makes the
    // result visible to waiting threads.
    private data class PendingUpload(
        val sha256: String,
        val latch: CountDownLatch = CountDownLatch(1),
        @Volatile
        var result: Result<TrackUploadOutcome>? = null,
    )
}
