/*
 * Part of the stand-in server (see SixfootServer): the v5 track upload of OkHttpTrackV5Api /
 * TrackUploadV5Engine. init hands out a signed object-storage PUT URL (served by StorageRoutes),
 * complete creates the trip from the uploaded file and the form, continue replaces the track of a
 * trip the caller owns. The file must be there and match the etag, size and sha256 sent.
 */
package com.brivelin.sixfoot.server

import com.google.gson.JsonObject

object TrackUploadRoutes {
    const val PROVIDER = "oss"
    private const val UPLOAD_SECONDS = 900L
    private const val MAX_SIZE = 50 * 1024 * 1024
    private val FORM_KEYS = setOf("title", "story", "activity", "difficulty", "timezone", "trip_is_imported", "trip_is_planned", "requested_visibility")

    fun install(server: SixfootServer) {
        val store = server.store

        server.post("/v5/api/track-upload/init", Family.V5) { req ->
            val user = req.requireUser()
            val ext = req.string(req.json, "ext") ?: "pbf"
            if (ext != "pbf") throw ApiError(400, "invalid_ext", "不支持的文件类型: $ext")
            val key = "tracks/${user.id}/${store.randomHex(12)}.$ext"
            val path = "${TripRoutes.TRACK_BUCKET}/$key"
            val expiresAt = store.now() + UPLOAD_SECONDS
            store.expectedUploads[path] = ServerStore.ExpectedUpload(user.id, expiresAt, MAX_SIZE.toLong())
            Json.v5Ok(
                mapOf(
                    "upload_url" to store.signedUrl("PUT", path, expiresAt),
                    "object_key" to key,
                    "bucket" to TripRoutes.TRACK_BUCKET,
                    "upload_headers" to mapOf("Content-Type" to "application/octet-stream"),
                    "expires_at" to expiresAt,
                    "expires_in" to UPLOAD_SECONDS,
                    "max_size" to MAX_SIZE,
                    "provider" to PROVIDER,
                )
            )
        }
        server.post("/v5/api/track-upload/complete", Family.V5) { req ->
            val user = req.requireUser()
            if (req.string(req.json, "operation") != "CREATE_TRACK") throw ApiError(400, "invalid_operation", "operation 只能是 CREATE_TRACK")
            val (path, file) = uploadedFile(store, req, user)
            val trip = store.newTrip(user)
            applyUpload(store, trip, req.json, path, file)
            outcome(trip)
        }
        server.post("/v5/api/trips/{trip_id}/track-upload/continue", Family.V5) { req ->
            val trip = TripRoutes.owned(store, req)
            val (path, file) = uploadedFile(store, req, req.requireUser())
            val old = trip.trackObject
            applyUpload(store, trip, req.json, path, file)
            if (old != path) store.objects.remove(old)
            outcome(trip)
        }
    }

    /** Checks the oss block against what was handed out and stored; returns the object path and file. */
    private fun uploadedFile(store: ServerStore, req: ServerRequest, user: ServerStore.User): Pair<String, ServerStore.StoredObject> {
        val oss = req.json.getAsJsonObject("oss") ?: throw ApiError(400, "invalid_body", "缺少 oss")
        val bucket = req.string(oss, "bucket") ?: throw ApiError(400, "invalid_body", "缺少 oss.bucket")
        val key = req.string(oss, "key") ?: throw ApiError(400, "invalid_body", "缺少 oss.key")
        val path = "$bucket/$key"
        val pending = store.expectedUploads[path]
        if (pending == null || pending.ownerId != user.id) throw ApiError(403, "invalid_upload", "上传凭证无效")
        val file = store.getObject(path) ?: throw ApiError(412, "object_missing", "轨迹文件尚未上传")
        if (req.string(oss, "etag")?.trim('"') != file.etag) throw ApiError(412, "etag_mismatch", "轨迹文件校验失败")
        oss.get("size").asLongOrNull()?.let { if (it != file.bytes.size.toLong()) throw ApiError(400, "size_mismatch", "轨迹文件大小不符") }
        req.string(oss, "sha256")?.let { if (!it.equals(file.sha256, ignoreCase = true)) throw ApiError(400, "sha256_mismatch", "轨迹文件校验失败") }
        store.expectedUploads.remove(path)
        return path to file
    }

    /** The trip takes the form's fields, its statistics and the uploaded file. */
    private fun applyUpload(store: ServerStore, trip: ServerStore.Trip, body: JsonObject, path: String, file: ServerStore.StoredObject) {
        val form = body.getAsJsonObject("form") ?: throw ApiError(400, "invalid_body", "缺少 form")
        fun text(name: String) = form.get(name)?.takeUnless { it.isJsonNull }?.asString
        text("title")?.let { trip.title = it }
        text("story")?.let { trip.story = it }
        text("activity")?.let { trip.activity = it }
        text("difficulty")?.let { trip.difficulty = it }
        text("timezone")?.let { trip.timezone = it }
        text("trip_is_imported")?.toIntOrNull()?.let { trip.tripIsImported = it }
        text("trip_is_planned")?.toIntOrNull()?.let { trip.tripIsPlanned = it }
        text("requested_visibility")?.let { trip.isPublic = if (it.equals("private", ignoreCase = true)) 0 else 1 }
        trip.stats = JsonObject().also { stats ->
            form.entrySet().filter { it.key !in FORM_KEYS }.forEach { stats.add(it.key, it.value) }
            body.getAsJsonObject("client_extras")?.get("weather")?.let { stats.add("weather", it) }
        }
        trip.trackObject = path
        trip.originalFilename = file.key.substringAfterLast('/')
        trip.trackLastUpdate = store.stamp()
        trip.infoLastUpdate = trip.trackLastUpdate
        trip.editTimestamp = trip.trackLastUpdate
    }

    private fun outcome(trip: ServerStore.Trip): JsonObject = Json.v5Ok(
        mapOf(
            "trip_id" to trip.id,
            "status" to "completed",
            "object_key" to trip.trackObject.substringAfter('/'),
            "track_original_filename" to trip.originalFilename,
        )
    )
}
