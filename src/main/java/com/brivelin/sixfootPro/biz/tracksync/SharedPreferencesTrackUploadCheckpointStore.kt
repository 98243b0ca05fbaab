/*
 * Persists one resumable upload checkpoint per user, local track and operation. The checkpoint's
 * JSON goes into SharedPreferences and the PBF payload into a file under filesDir.
 * createCheckpoint reuses a stored checkpoint when trip, size and hash still match, rewriting a
 * lost payload file, and otherwise replaces it. saveCheckpoint keeps CREATE and CONTINUE entries
 * for the same track from existing together.
 */
package com.brivelin.sixfootPro.biz.tracksync

import android.content.Context
import com.google.gson.Gson
import java.io.File

class SharedPreferencesTrackUploadCheckpointStore(
    context: Context,
    private val gson: Gson = Gson()
) : TrackUploadCheckpointStore {

    private val appContext = context.applicationContext
    private val prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val dir = File(appContext.filesDir, FILES_DIR_NAME).apply { mkdirs() }

    override fun createCheckpoint(request: TrackUploadRequest, sha256: String): TrackUploadCheckpoint {
        val key = buildKey(request.userId, request.localTrackId, request.operation)
        val existing = prefs.getString(key, null)?.let(::parseCheckpoint)
        // A match requires the same tripId, the same payload size and the sha256 supplied by the
        // caller. The hash is not recomputed here.
        if (existing != null &&
            existing.tripId == request.tripId &&
            existing.size == request.pbfData.size &&
            existing.sha256 == sha256
        ) {
            if (existing.pbfFile.isFile) {
                return existing
            }
            // Recovery writes to the current payload path and saves again, so the stored path
            // points at the rewritten file.
            val recoveredFile = payloadFile(request)
            val recovered = existing.copy(pbfFilePath = recoveredFile.absolutePath)
            recovered.pbfFile.writeBytes(request.pbfData)
            saveCheckpoint(recovered)
            return recovered
        }
        if (existing != null) {
            // The stale file is deleted before the new write. This matters because both use the
            // same file name for this user, track and operation.
            deleteCheckpoint(existing)
        }

        val file = payloadFile(request)
        file.writeBytes(request.pbfData)
        return TrackUploadCheckpoint(
            localTrackId = request.localTrackId,
            userId = request.userId,
            operation = request.operation,
            tripId = request.tripId,
            pbfFilePath = file.absolutePath,
            size = request.pbfData.size,
            sha256 = sha256
        ).also { saveCheckpoint(it) }
    }

    override fun deleteCheckpoint(checkpoint: TrackUploadCheckpoint) {
        prefs.edit()
            .remove(keyFor(checkpoint))
            .apply()
        checkpoint.pbfFile.delete()
    }

    override fun saveCheckpoint(checkpoint: TrackUploadCheckpoint) {
        // A CREATE save drops the CONTINUE entry for the same track, and any other operation drops
        // the CREATE entry.
        val conflictOperation = if (checkpoint.operation == TrackUploadOperation.CREATE) {
            TrackUploadOperation.CONTINUE
        } else {
            TrackUploadOperation.CREATE
        }
        val conflictKey = buildKey(
            userId = checkpoint.userId,
            localTrackId = checkpoint.localTrackId,
            operation = conflictOperation
        )
        // A checkpoint whose operation changed keeps its payload file, so a shared file stays.
        val conflictCheckpoint = prefs.getString(conflictKey, null)?.let(::parseCheckpoint)
            ?.takeIf { it.pbfFilePath != checkpoint.pbfFilePath }
        prefs.edit()
            .remove(conflictKey)
            .putString(keyFor(checkpoint), gson.toJson(checkpoint))
            .apply()
        // The conflicting file is deleted only after the prefs edit, and only when its path
        // differs from the one being saved.
        conflictCheckpoint?.pbfFile?.delete()
    }

    private fun keyFor(checkpoint: TrackUploadCheckpoint): String {
        return buildKey(
            userId = checkpoint.userId,
            localTrackId = checkpoint.localTrackId,
            operation = checkpoint.operation
        )
    }

    private fun buildKey(userId: Long, localTrackId: Long, operation: TrackUploadOperation): String {
        // Example: userId 7, localTrackId 42 and CREATE give
        // TrackUploadV5Checkpoint.v1.7.42.create.
        return "$CHECKPOINT_KEY_PREFIX.$userId.$localTrackId.${operation.name.lowercase()}"
    }

    private fun parseCheckpoint(value: String): TrackUploadCheckpoint? {
        // Malformed JSON yields null, which createCheckpoint treats as having no checkpoint.
        return runCatching { gson.fromJson(value, TrackUploadCheckpoint::class.java) }.getOrNull()
    }

    private fun payloadFile(request: TrackUploadRequest): File {
        // Recreates the directory in case it was removed after construction. The file name, for
        // example 7_42_create.pbf, is fixed per user, track and operation.
        dir.mkdirs()
        return File(
            dir,
            "${request.userId}_${request.localTrackId}_${request.operation.name.lowercase()}.pbf"
        )
    }

    private companion object {
        private const val PREFS_NAME = "track_upload_v5_checkpoints"
        private const val FILES_DIR_NAME = "TrackUploadV5"
        private const val CHECKPOINT_KEY_PREFIX = "TrackUploadV5Checkpoint.v1"
    }
}
