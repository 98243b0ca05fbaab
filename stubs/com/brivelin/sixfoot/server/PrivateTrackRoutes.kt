/*
 * Part of the stand-in server (see SixfootServer): private tracks and their files (PrivateTrackApi,
 * PrivateSpatialAssetApi, in the SpatialApiEnvelope). Push applies each mutation last-writer-wins on
 * (contentUpdatedAt, mutationId) and answers accepted or stale with the stored snapshot; a clock far
 * ahead of the server's is a 409 carrying serverTime. Pull pages by revision cursor. Files go through
 * resumable upload sessions (one signed PUT, or numbered parts above PART_SIZE) and become assets once
 * complete checks size and sha256; resolve hands out signed download URLs.
 */
package com.brivelin.sixfoot.server

import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream

object PrivateTrackRoutes {
    private const val SCOPE = "private-tracks"
    private const val PAGE_SIZE = 100
    private const val MAX_CLOCK_SKEW_MILLIS = 5 * 60 * 1000L
    private const val PART_SIZE = 8L * 1024 * 1024
    private const val SESSION_SECONDS = 24 * 3600L
    private const val URL_SECONDS = 3600L

    fun install(server: SixfootServer) {
        val store = server.store

        server.get("v5/api/user/private-tracks/pull", Family.SPATIAL) { req ->
            val user = req.requireUser()
            val cursor = req.query("cursor").orEmpty().let {
                if (it.isEmpty()) 0L else it.toLongOrNull() ?: throw ApiError(400, "INVALID_CURSOR", "cursor 无效")
            }
            val changed = store.privateTracks.values.filter { it.ownerId == user.id && it.revision > cursor }.sortedBy { it.revision }
            val page = changed.take(PAGE_SIZE)
            Json.spatialOk(
                mapOf(
                    "tracks" to page.map { snapshot(it) },
                    "nextCursor" to (page.lastOrNull()?.revision ?: cursor).toString(),
                    "hasMore" to (changed.size > page.size),
                    "serverTime" to System.currentTimeMillis(),
                )
            )
        }
        server.post("v5/api/user/private-tracks/push", Family.SPATIAL) { req ->
            val user = req.requireUser()
            val serverTime = System.currentTimeMillis()
            val mutations = req.json.getAsJsonArray("mutations")?.map { it.asJsonObject }
                ?: throw ApiError(400, "INVALID_REQUEST", "缺少 mutations")
            if (mutations.any { (it.get("contentUpdatedAt").asLongOrNull() ?: 0L) > serverTime + MAX_CLOCK_SKEW_MILLIS }) {
                throw ApiError(409, "CLOCK_SKEW", "设备时间与服务器相差过大", Json.obj("serverTime" to serverTime))
            }
            val results = mutations.map { mutation -> apply(store, user, req, mutation) }
            Json.spatialOk(mapOf("results" to results, "serverTime" to serverTime))
        }

        server.post("v5/api/user/uploads/sessions", Family.SPATIAL) { req ->
            val user = req.requireUser()
            val body = req.json
            listOf("idempotencyKey", "purpose", "entityType", "entityId", "mimeType", "sha256").forEach {
                if (req.string(body, it).isNullOrBlank()) throw ApiError(400, "INVALID_REQUEST", "缺少 $it")
            }
            val size = body.get("sizeBytes").asLongOrNull()?.takeIf { it > 0 } ?: throw ApiError(400, "INVALID_REQUEST", "sizeBytes 无效")
            val key = req.string(body, "idempotencyKey")
            val session = store.uploadSessions.values.firstOrNull { it.ownerId == user.id && req.string(it.create, "idempotencyKey") == key }
                ?: ServerStore.UploadSession(store.randomHex(10), user.id, body.deepCopy()).also {
                    it.partSize = PART_SIZE
                    it.partCount = if (size > PART_SIZE) ((size + PART_SIZE - 1) / PART_SIZE).toInt() else 0
                    it.expiresAt = store.now() + SESSION_SECONDS
                    store.uploadSessions[it.id] = it
                }
            Json.spatialOk(sessionView(store, session))
        }
        server.get("v5/api/user/uploads/sessions/{sessionId}", Family.SPATIAL) { req ->
            Json.spatialOk(sessionView(store, ownedSession(store, req)))
        }
        server.post("v5/api/user/uploads/sessions/{sessionId}/parts", Family.SPATIAL) { req ->
            val session = openSession(store, req)
            if (session.partCount <= 0) throw ApiError(400, "NOT_MULTIPART", "该会话不分片")
            val numbers = req.json.getAsJsonArray("partNumbers")?.map { it.asInt } ?: throw ApiError(400, "INVALID_REQUEST", "缺少 partNumbers")
            val size = sizeOf(session)
            val expiresAt = minOf(session.expiresAt, store.now() + URL_SECONDS)
            Json.spatialOk(
                mapOf(
                    "sessionId" to session.id,
                    "parts" to numbers.map { number ->
                        if (number < 1 || number > session.partCount) throw ApiError(400, "INVALID_PART", "分片号无效: $number")
                        val partSize = minOf(session.partSize, size - (number - 1) * session.partSize)
                        val path = "${session.objectKey}.part$number"
                        store.expectedUploads[path] = ServerStore.ExpectedUpload(session.ownerId, expiresAt, partSize)
                        mapOf("partNumber" to number, "sizeBytes" to partSize, "uploadUrl" to store.signedUrl("PUT", path, expiresAt))
                    },
                    "expiresAt" to expiresAt,
                )
            )
        }
        server.post("v5/api/user/uploads/sessions/{sessionId}/complete", Family.SPATIAL) { req ->
            val session = openSession(store, req)
            val body = req.json
            val bytes = if (session.partCount <= 0) {
                val stored = store.getObject(session.objectKey) ?: throw ApiError(409, "UPLOAD_INCOMPLETE", "文件尚未上传")
                req.string(body, "etag")?.let { if (it.trim('"') != stored.etag) throw ApiError(400, "ETAG_MISMATCH", "ETag 不符") }
                stored.bytes
            } else {
                val sent = body.getAsJsonArray("parts")?.associate { it.asJsonObject.get("partNumber").asInt to it.asJsonObject.get("etag").asString.trim('"') }
                    ?: throw ApiError(400, "INVALID_REQUEST", "缺少 parts")
                val out = ByteArrayOutputStream()
                for (number in 1..session.partCount) {
                    val part = store.getObject("${session.objectKey}.part$number") ?: throw ApiError(409, "UPLOAD_INCOMPLETE", "分片 $number 尚未上传")
                    if (sent[number] != part.etag) throw ApiError(400, "ETAG_MISMATCH", "分片 $number ETag 不符")
                    out.write(part.bytes)
                }
                (1..session.partCount).forEach { store.objects.remove("${session.objectKey}.part$it") }
                out.toByteArray()
            }
            val mimeType = req.string(session.create, "mimeType").orEmpty()
            val sha256 = req.string(body, "sha256").orEmpty()
            val assembled = store.putObject(session.objectKey.substringBefore('/'), session.objectKey.substringAfter('/'), bytes, mimeType)
            if (bytes.size.toLong() != sizeOf(session) || !sha256.equals(assembled.sha256, ignoreCase = true) ||
                !sha256.equals(req.string(session.create, "sha256"), ignoreCase = true)) {
                session.status = "FAILED"
                session.errorCode = "CHECKSUM_MISMATCH"
                store.objects.remove(session.objectKey)
                throw ApiError(400, "CHECKSUM_MISMATCH", "文件校验失败")
            }
            val asset = ServerStore.Asset(store.randomHex(10), session.ownerId, session.objectKey, mimeType, bytes.size.toLong())
            store.assets[asset.id] = asset
            session.assetId = asset.id
            session.status = "READY"
            Json.spatialOk(sessionView(store, session))
        }
        server.post("v5/api/user/assets/resolve", Family.SPATIAL) { req ->
            val user = req.requireUser()
            val ids = req.json.getAsJsonArray("assetIds")?.map { it.asString } ?: throw ApiError(400, "INVALID_REQUEST", "缺少 assetIds")
            if (ids.size > 100) throw ApiError(400, "INVALID_REQUEST", "一次最多 100 个")
            val found = ids.mapNotNull { id -> store.assets[id]?.takeIf { it.ownerId == user.id && store.objects.containsKey(it.objectKey) } }
            val expiresAt = store.now() + URL_SECONDS
            Json.spatialOk(
                mapOf(
                    "assets" to found.map {
                        mapOf("assetId" to it.id, "downloadUrl" to store.signedUrl("GET", it.objectKey, expiresAt),
                            "expiresAt" to expiresAt, "mimeType" to it.mimeType, "sizeBytes" to it.sizeBytes)
                    },
                    "missingAssetIds" to ids - found.map { it.id }.toSet(),
                )
            )
        }
    }

    /** One push mutation: accepted when newer than what is stored (or first), stale otherwise. */
    private fun apply(store: ServerStore, user: ServerStore.User, req: ServerRequest, mutation: JsonObject): JsonObject {
        val mutationId = req.string(mutation, "mutationId") ?: throw ApiError(400, "INVALID_REQUEST", "缺少 mutationId")
        store.appliedMutations["${user.id}:$mutationId"]?.let { return it }
        val track = mutation.getAsJsonObject("track") ?: throw ApiError(400, "INVALID_REQUEST", "缺少 track")
        val id = req.string(track, "id")?.takeIf { it.isNotBlank() } ?: throw ApiError(400, "INVALID_REQUEST", "缺少 track.id")
        val updatedAt = mutation.get("contentUpdatedAt").asLongOrNull() ?: throw ApiError(400, "INVALID_REQUEST", "缺少 contentUpdatedAt")
        val deleted = (track.get("deletedAt").asLongOrNull() ?: 0L) > 0L
        val assetId = req.string(track, "pbfAssetId").orEmpty()
        if (!deleted && store.assets[assetId]?.ownerId != user.id) throw ApiError(400, "ASSET_NOT_FOUND", "轨迹文件不存在: $assetId")
        val existing = store.privateTracks[id]
        if (existing != null && existing.ownerId != user.id) throw ApiError(403, "FORBIDDEN", "没有权限")
        val newer = existing == null || updatedAt > existing.contentUpdatedAt ||
            (updatedAt == existing.contentUpdatedAt && mutationId > req.string(existing.dto, "mutationId").orEmpty())
        val stored = if (newer) {
            (existing ?: ServerStore.PrivateTrack(id, user.id).also { store.privateTracks[id] = it }).also {
                it.dto = track.deepCopy().apply {
                    addProperty("mutationId", mutationId)
                    addProperty("contentUpdatedAt", updatedAt)
                }
                it.contentUpdatedAt = updatedAt
                it.revision = store.nextRevision(SCOPE, user.id)
            }
        } else existing!!
        val result = Json.obj("id" to id, "status" to if (newer) "accepted" else "stale", "revision" to stored.revision, "snapshot" to snapshot(stored))
        store.appliedMutations["${user.id}:$mutationId"] = result
        return result
    }

    private fun snapshot(track: ServerStore.PrivateTrack): JsonObject = track.dto.deepCopy().apply { addProperty("revision", track.revision) }

    private fun sizeOf(session: ServerStore.UploadSession): Long = session.create.get("sizeBytes").asLong

    private fun ownedSession(store: ServerStore, req: ServerRequest): ServerStore.UploadSession {
        val user = req.requireUser()
        val session = store.uploadSessions[req.path("sessionId")] ?: throw ApiError(404, "NOT_FOUND", "上传会话不存在")
        if (session.ownerId != user.id) throw ApiError(403, "FORBIDDEN", "没有权限")
        if (session.status !in setOf("READY", "BOUND", "FAILED") && session.expiresAt < store.now()) session.status = "EXPIRED"
        return session
    }

    /** A session still taking uploads. */
    private fun openSession(store: ServerStore, req: ServerRequest): ServerStore.UploadSession {
        val session = ownedSession(store, req)
        if (session.status !in setOf("CREATED", "UPLOADING")) throw ApiError(409, "SESSION_${session.status}", "上传会话状态为 ${session.status}")
        return session
    }

    /** UploadSessionDto; a single-part session that still takes its upload carries a signed PUT URL. */
    private fun sessionView(store: ServerStore, session: ServerStore.UploadSession): JsonObject {
        val create = session.create
        val view = Json.obj(
            "sessionId" to session.id,
            "purpose" to create.get("purpose"),
            "entityType" to create.get("entityType"),
            "entityId" to create.get("entityId"),
            "mimeType" to create.get("mimeType"),
            "sizeBytes" to create.get("sizeBytes"),
            "sha256" to create.get("sha256"),
            "status" to session.status,
            "partSize" to session.partSize,
            "partCount" to session.partCount,
            "expiresAt" to session.expiresAt,
            "assetId" to session.assetId,
            "errorCode" to session.errorCode,
        )
        if (session.partCount <= 0 && session.status == "CREATED") {
            val expiresAt = minOf(session.expiresAt, store.now() + URL_SECONDS)
            store.expectedUploads[session.objectKey] = ServerStore.ExpectedUpload(session.ownerId, expiresAt, sizeOf(session))
            view.addProperty("uploadUrl", store.signedUrl("PUT", session.objectKey, expiresAt))
            view.add("headers", Json.obj("Content-Type" to create.get("mimeType")))
        }
        return view
    }
}
