/*
 * Part of the stand-in server (see SixfootServer): the object storage behind the upload and download
 * URLs the API hands out (PUT/GET /oss/<bucket>/<key>, signed with an expiry for private buckets,
 * ETag = MD5 of the bytes), and the Qiniu-style form upload the footprint media take: an upload
 * token from api/v3/qiniu/token/ (access key, signature and base64url put policy with scope and
 * deadline) and a multipart POST of token, key and file to the host root.
 */
package com.brivelin.sixfoot.server

import com.google.gson.JsonParser
import java.util.Base64

object StorageRoutes {
    /** Buckets whose objects are fetched by plain URL (footprint media, avatars, covers). */
    val PUBLIC_BUCKETS = setOf(AccountRoutes.PUBLIC_BUCKET, "video-sixfoot", "audio-sixfoot")
    private const val ACCESS_KEY = "sixfoot-server"
    private const val TOKEN_SECONDS = 3600L

    fun install(server: SixfootServer) {
        val store = server.store

        server.put("/oss/{path...}", Family.STORAGE) { req ->
            val path = req.path("path")
            if (!store.checkSignature("PUT", path, req.query("expires"), req.query("signature"))) {
                throw ApiError(403, "AccessDenied", "签名无效或已过期")
            }
            val expected = store.expectedUploads[path]
            if (expected != null && req.body.size > expected.maxSize) throw ApiError(400, "EntityTooLarge", "文件过大")
            val stored = store.putObject(path.substringBefore('/'), path.substringAfter('/'), req.body,
                req.contentType.ifEmpty { "application/octet-stream" })
            Reply(200, ByteArray(0), "text/plain", mapOf("ETag" to "\"${stored.etag}\""))
        }
        server.get("/oss/{path...}", Family.STORAGE) { req ->
            val path = req.path("path")
            if (path.substringBefore('/') !in PUBLIC_BUCKETS &&
                !store.checkSignature("GET", path, req.query("expires"), req.query("signature"))) {
                throw ApiError(403, "AccessDenied", "签名无效或已过期")
            }
            val stored = store.getObject(path) ?: throw ApiError(404, "NoSuchKey", "对象不存在")
            Reply.bytes(stored.bytes, stored.contentType, mapOf("ETag" to "\"${stored.etag}\""))
        }

        // Upload token for one bucket and key (multipart bucket_name, key), as the callers read it: data.token.
        server.post("api/v3/qiniu/token/") { req ->
            req.requireUser()
            val bucket = req.requireField("bucket_name")
            val key = req.requireField("key")
            val policy = Json.obj("scope" to "$bucket:$key", "deadline" to store.now() + TOKEN_SECONDS)
            val encoded = base64(Json.gson.toJson(policy).toByteArray())
            Json.ok(mapOf("token" to "$ACCESS_KEY:${base64(store.hmac(encoded).toByteArray())}:$encoded"))
        }
        // Form upload: token, key, file. Answers {hash, key} or {error} with an HTTP error status.
        server.post("/", Family.STORAGE) { req ->
            val token = req.field("token").orEmpty().split(':')
            val policy = token.getOrNull(2)?.let { runCatching { JsonParser.parseString(String(Base64.getUrlDecoder().decode(it))).asJsonObject }.getOrNull() }
            if (token.size != 3 || policy == null || token[1] != base64(store.hmac(token[2]).toByteArray())) {
                return@post Reply.json(Json.obj("error" to "bad token"), 401)
            }
            if ((policy.get("deadline").asLongOrNull() ?: 0L) < store.now()) return@post Reply.json(Json.obj("error" to "expired token"), 401)
            val scope = policy.get("scope").asString
            val key = req.field("key") ?: scope.substringAfter(':')
            if (scope.contains(':') && scope.substringAfter(':') != key) return@post Reply.json(Json.obj("error" to "key doesn't match with scope"), 403)
            val file = req.part("file") ?: return@post Reply.json(Json.obj("error" to "file is empty"), 400)
            val stored = store.putObject(scope.substringBefore(':'), key, file.bytes, file.contentType ?: "application/octet-stream")
            Json.obj("hash" to stored.etag, "key" to key)
        }
    }

    private fun base64(bytes: ByteArray): String = Base64.getUrlEncoder().encodeToString(bytes)
}
