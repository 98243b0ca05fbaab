/*
 * Talks to a track sync service in two ways: JSON calls to a first-party API, and raw PUT and GET
 * requests to object-storage URLs that the API hands out. To upload, initUpload gets a target URL,
 * object key, bucket and headers; getUploadUrl PUTs the snapshot file there and returns the ETag;
 * submitUploadForm then posts those storage coordinates with the form to finish a create or a
 * continue. To download, openTrackFile gets a download URL and readTrackFile fetches the bytes.
 * Every JSON call goes through executeJson, which reads the base URL fresh on each call and turns
 * HTTP and I/O failures into TrackV5HttpException tagged with a stage.
 */
package com.brivelin.sixfootPro.biz.tracksync

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.brivelin.core.network.withRetryOnUnauthorized
import com.brivelin.sixfoot.network.SixfootNetworkBridge
import java.io.IOException
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The base URL comes from baseUrlProvider on every request, so a provider can change the target at
 * runtime. JSON calls use firstPartyClient, while presigned storage URLs use objectStorageClient.
 */
class OkHttpTrackV5Api(
    baseUrl: String = DEFAULT_BASE_URL,
    private val baseUrlProvider: () -> String = { baseUrl },
    private val firstPartyClient: OkHttpClient = SixfootNetworkBridge.createFirstPartyClient(),
    private val objectStorageClient: OkHttpClient = SixfootNetworkBridge.createHttpClient(),
    private val gson: Gson = Gson()
) : TrackV5Api {

    // Asks the service for a slot to upload one pbf file. Each required field that is missing
    // throws with stage "init" and the raw response attached. Only provider is optional, and it
    // falls back to "aliyun" when absent or blank.
    override fun initUpload(): TrackUploadInitResult {
        val response = executeJson(
            method = "POST",
            path = "/v5/api/track-upload/init",
            body = mapOf("ext" to "pbf"),
            description = "轨迹上传初始化"
        )
        // The payload may sit under "data" or at the top level; extractDataObject accepts both.
        val data = extractDataObject(response)
        return TrackUploadInitResult(
            uploadUrl = data.requireString("upload_url", response, "init"),
            objectKey = data.requireString("object_key", response, "init"),
            bucket = data.requireString("bucket", response, "init"),
            uploadHeaders = (data.getAsJsonObject("upload_headers")
                ?: throw response.newHttpError("init", "上传初始化响应缺少 upload_headers"))
                .entrySet().associate { entry -> entry.key to entry.value.asString },
            expiresAt = data.readLong("expires_at")
                ?: throw response.newHttpError("init", "上传初始化响应缺少 expires_at"),
            expiresIn = data.readInt("expires_in")
                ?: throw response.newHttpError("init", "上传初始化响应缺少 expires_in"),
            maxSize = data.readInt("max_size")
                ?: throw response.newHttpError("init", "上传初始化响应缺少 max_size"),
            provider = data.readString("provider")?.takeIf { it.isNotBlank() } ?: "aliyun"
        )
    }

    // Uploads the checkpoint's snapshot file to the presigned URL and returns the storage ETag.
    // Local failures use status -1 and stage "oss_put", so callers can tell them apart from HTTP
    // errors.
    override fun getUploadUrl(checkpoint: TrackUploadCheckpoint): String {
        val uploadUrl = checkpoint.uploadUrl
            ?: throw TrackV5HttpException(
                statusCode = -1,
                errorBody = null,
                stage = "oss_put",
                message = "上传地址已失效"
            )
        if (!checkpoint.pbfFile.isFile) {
            throw TrackV5HttpException(
                statusCode = -1,
                errorBody = null,
                stage = "oss_put",
                message = "轨迹快照已失效"
            )
        }
        val bytes = try {
            // Reads the whole file into memory, because the exact length is needed for
            // Content-Length.
            checkpoint.pbfFile.readBytes()
        } catch (e: IOException) {
            throw TrackV5HttpException(
                statusCode = -1,
                errorBody = null,
                stage = "oss_put",
                message = "读取轨迹快照失败",
                cause = e
            )
        }

        val request = Request.Builder()
            .url(uploadUrl)
            .put(bytes.toRequestBody())
            .apply {
                // Headers from the init response are copied unchanged before anything else is set.
                checkpoint.uploadHeaders.forEach { (key, value) -> header(key, value) }
                header("Content-Length", bytes.size.toString())
                // Content-Type is sent only when the init headers supply it, matched
                // case-insensitively; the body itself carries no media type.
                if (checkpoint.uploadHeaders.keys.none { it.equals("Content-Type", ignoreCase = true) }) {
                    removeHeader("Content-Type")
                }
            }
            .build()

        objectStorageClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw TrackV5HttpException(
                    statusCode = response.code,
                    errorBody = parseJsonObject(response.body?.string()),
                    stage = "oss_put",
                    message = "OSS 上传失败（${response.code}）"
                )
            }
            // Removes surrounding whitespace first and then quotes, so "  \"abc\" " becomes abc.
            // An empty result fails even on a 2xx status, because submitUploadForm needs the etag.
            return response.header("ETag")
                ?.trim()
                ?.trim('"')
                ?.takeIf { it.isNotEmpty() }
                ?: throw TrackV5HttpException(
                    statusCode = response.code,
                    errorBody = null,
                    stage = "oss_put",
                    message = "OSS 上传成功但响应缺少 ETag"
                )
        }
    }

    // The id check throws IllegalArgumentException before any request is made.
    override fun deleteTrack(tripId: Long): JsonObject {
        require(tripId > 0) { "云端轨迹 ID 无效" }
        val response = executeJson(
            method = "DELETE",
            path = "/v5/api/trips/$tripId",
            body = null,
            description = "删除云端轨迹"
        )
        // Only a literal boolean true counts as success; a missing or non-boolean value becomes
        // false through runCatching.
        val successful = runCatching { response.jsonObject.get("success")?.asBoolean }.getOrNull() == true
        val confirmedTripId = response.jsonObject.readLong("trip_id")
        // A reply like {"success":true,"trip_id":0} is still rejected, because the service must
        // echo back a positive id.
        if (!successful || confirmedTripId == null || confirmedTripId <= 0L) {
            throw response.newHttpError("track_delete", "云端轨迹删除失败")
        }
        return response.jsonObject
    }

    // Sends a partial update that holds only whitelisted fields.
    override fun postTrackMetadata(tripId: Long, fields: Map<String, Any?>): JsonObject {
        require(tripId > 0) { "云端轨迹 ID 无效" }
        val allowed = setOf(
            "title",
            "story",
            "activity",
            "difficulty",
            "timezone",
            "is_public",
            "info_last_update"
        )
        // Keys outside the whitelist are dropped silently. The linked map keeps the caller's key
        // order in the JSON body.
        val patch = fields
            .filterKeys { it in allowed }
            .toMap(linkedMapOf())
        // For example, {"foo":1} filters down to nothing and throws here with no network call.
        require(patch.isNotEmpty()) { "没有需要更新的轨迹信息" }
        val response = executeJson(
            method = "PATCH",
            path = "/v5/api/trips/$tripId",
            body = patch,
            description = "轨迹基础信息更新"
        )
        val successful = runCatching { response.jsonObject.get("success")?.asBoolean }.getOrNull() == true
        val confirmedTripId = response.jsonObject.readLong("trip_id")
        if (!successful || confirmedTripId == null || confirmedTripId <= 0L) {
            throw response.newHttpError("metadata_patch", "轨迹基础信息同步失败")
        }
        return response.jsonObject
    }

    // Needs a checkpoint that has already been through init and a successful PUT. requireNotNull
    // throws IllegalArgumentException if provider, bucket, objectKey or etag is still null.
    override fun submitUploadForm(
        checkpoint: TrackUploadCheckpoint,
        form: TrackUploadForm
    ): TrackUploadOutcome {
        val body = linkedMapOf<String, Any?>(
            "oss" to mapOf(
                "provider" to requireNotNull(checkpoint.provider),
                "bucket" to requireNotNull(checkpoint.bucket),
                "key" to requireNotNull(checkpoint.objectKey),
                "etag" to requireNotNull(checkpoint.etag),
                "size" to checkpoint.size,
                "sha256" to checkpoint.sha256
            ),
            "client_extras" to mapOf(
                "cadence" to emptyMap<String, Any?>(),
                "weather" to form.weather
            ),
            "form" to form.toApiMap()
        )
        
        // CREATE posts to the shared complete endpoint and adds operation=CREATE_TRACK. CONTINUE
        // puts tripId in the path instead and sends no operation field.
        val path = when (checkpoint.operation) {
            TrackUploadOperation.CREATE -> {
                body["operation"] = "CREATE_TRACK"
                "/v5/api/track-upload/complete"
            }
            TrackUploadOperation.CONTINUE -> {
                "/v5/api/trips/${checkpoint.tripId}/track-upload/continue"
            }
        }
        
        val response = executeJson(
            method = "POST",
            path = path,
            body = body,
            description = if (checkpoint.operation == TrackUploadOperation.CREATE) "轨迹上传完成" else "轨迹续传完成"
        )
        val data = extractDataObject(response)
        // trip_id falls back to id. Errors here use the request path as their stage.
        return TrackUploadOutcome(
            tripId = data.readLong("trip_id") ?: data.readLong("id")
            ?: throw response.newHttpError(path, "上传完成响应缺少 trip_id"),
            status = data.readString("status")
                ?: throw response.newHttpError(path, "上传完成响应缺少 status"),
            objectKey = data.readString("object_key")
                ?: throw response.newHttpError(path, "上传完成响应缺少 object_key"),
            originalFilename = data.readString("track_original_filename")
                ?: throw response.newHttpError(path, "上传完成响应缺少 track_original_filename")
        )
    }

    // Each of the three timestamps must be present as a key, checked in parseTimestamps.
    override fun getSyncTimestamps(tripId: Long): TrackSyncTimestamps {
        require(tripId > 0) { "云端轨迹 ID 无效" }
        val response = executeJson(
            method = "GET",
            path = "/v5/api/trips/$tripId/timestamps",
            body = null,
            description = "轨迹时间戳"
        )
        return extractDataObject(response).parseTimestamps(response, "trip_timestamps")
    }

    // The query string passes through HttpUrl.resolve along with the path. Unlike delete, this
    // method does not check the id.
    override fun getRemoteTrackJson(tripId: Long): JsonObject {
        val response = executeJson(
            method = "GET",
            path = "/v5/api/trips/$tripId?richtxt=1",
            body = null,
            description = "轨迹详情",
            retryOnUnauthorized = true
        )
        return extractDataObject(response)
    }

    // Only download_url is required. The trip id falls back to the argument, the creation and
    // update times fall back to 0, and expiresAt stays nullable.
    override fun openTrackFile(tripId: Long): TrackFileAccess {
        val response = executeJson(
            method = "GET",
            path = "/v5/api/trips/$tripId/pbf",
            body = null,
            description = "轨迹文件地址",
            retryOnUnauthorized = true
        )
        val data = extractDataObject(response)
        return TrackFileAccess(
            tripId = data.readLong("trip_id") ?: tripId,
            provider = data.readString("provider"),
            bucket = data.readString("bucket"),
            objectKey = data.readString("object_key"),
            downloadUrl = data.requireString("download_url", response, "pbf_access"),
            expiresAt = data.readLong("expires_at"),
            createdAt = data.readLong("created_at") ?: 0L,
            updatedAt = data.readLong("updated_at") ?: 0L
        )
    }

    // A plain GET to the storage URL; no first-party headers are added.
    override fun readTrackFile(access: TrackFileAccess): ByteArray {
        val request = Request.Builder()
            .url(access.downloadUrl)
            .get()
            .build()
        objectStorageClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw TrackV5HttpException(
                    statusCode = response.code,
                    errorBody = parseJsonObject(response.body?.string()),
                    stage = "pbf_download",
                    message = "轨迹文件下载失败（${response.code}）"
                )
            }
            val bytes = response.body?.bytes()
            // An empty body counts as a failure, so callers never receive a zero-length track.
            if (bytes == null || bytes.isEmpty()) {
                throw TrackV5HttpException(
                    statusCode = response.code,
                    errorBody = null,
                    stage = "pbf_download",
                    message = "轨迹文件为空"
                )
            }
            return bytes
        }
    }

    // Shared path for every first-party JSON call. It returns the parsed body on 2xx and throws
    // TrackV5HttpException otherwise, with the stage set to the request path.
    private fun executeJson(
        method: String,
        path: String,
        body: Map<String, Any?>?,
        description: String,
        retryOnUnauthorized: Boolean = false
    ): TrackV5JsonResponse {
        val url = baseUrlProvider().trimEnd('/') + "/"
        val requestUrl = url.toHttpUrl().resolve(path.removePrefix("/"))
            ?: throw TrackV5HttpException(
                statusCode = -1,
                errorBody = null,
                stage = path,
                message = "轨迹服务地址无效"
            )
        // A null body means GET and DELETE requests go out with no body.
        val requestBody = body?.let { gson.toJson(it).toRequestBody(JSON_MEDIA_TYPE) }
        val requestBuilder = Request.Builder()
            .url(requestUrl)
            .header("Accept", "application/json")
            .method(method, requestBody)
        // The builder is passed through withRetryOnUnauthorized only when a caller asks for it.
        if (retryOnUnauthorized) requestBuilder.withRetryOnUnauthorized()
        val request = requestBuilder.build()
        try {
            firstPartyClient.newCall(request).execute().use { response ->
                val responseText = response.body?.string().orEmpty()
                // An empty or unparseable body becomes an empty object, so a 2xx reply that is not
                // JSON reaches callers, and their required-field checks reject it.
                val json = parseJsonObject(responseText) ?: JsonObject()
                if (!response.isSuccessful) {
                    // A 504 gets a diagnostic built from the endpoint description, method, URL,
                    // status message and raw body. Other codes prefer the server's own message and
                    // fall back to the status code.
                    val message = if (response.code == 504) {
                        TrackV5HttpFailureDiagnostic.buildDiagnostic(
                            endpointName = description,
                            method = method,
                            requestUrl = request.url.toString(),
                            statusMessage = response.message,
                            responseBody = responseText
                        )
                    } else {
                        json.extractErrorMessage() ?: "轨迹服务请求失败（${response.code}）"
                    }
                    throw TrackV5HttpException(
                        statusCode = response.code,
                        errorBody = json,
                        stage = path,
                        message = message
                    )
                }
                return TrackV5JsonResponse(
                    statusCode = response.code,
                    jsonObject = json
                )
            }
        } catch (e: TrackV5HttpException) {
            // Already describes the failure; must not be wrapped as a network error
            throw e
        } catch (e: IOException) {
            // Transport failures get status -1, matching the local failures raised in the upload
            // code.
            throw TrackV5HttpException(
                statusCode = -1,
                errorBody = null,
                stage = path,
                message = e.message ?: "网络请求失败",
                cause = e
            )
        }
    }

    // Keys are checked in list order and only the first missing one is reported. A key that is
    // present but null or not numeric becomes 0.
    private fun JsonObject.parseTimestamps(
        response: TrackV5JsonResponse,
        stage: String
    ): TrackSyncTimestamps {
        val missingField = listOf("edit_timestamp", "info_last_update", "track_last_update")
            .firstOrNull { !has(it) }
        if (missingField != null) {
            throw response.newHttpError(stage, "响应缺少 $missingField")
        }
        return TrackSyncTimestamps(
            editTimestamp = readLong("edit_timestamp") ?: 0L,
            infoLastUpdate = readLong("info_last_update") ?: 0L,
            trackLastUpdate = readLong("track_last_update") ?: 0L
        )
    }

    // For example, {"data":{"trip_id":1}} yields the inner object, while {"data":[]} or a body
    // with no data key yields the whole body.
    private fun extractDataObject(response: TrackV5JsonResponse): JsonObject {
        val data = response.jsonObject.get("data")
        return if (data != null && data.isJsonObject) data.asJsonObject else response.jsonObject
    }

    private fun JsonObject.requireString(
        key: String,
        response: TrackV5JsonResponse,
        stage: String
    ): String = readString(key) ?: throw response.newHttpError(stage, "响应缺少 $key")

    // Values are trimmed, and whitespace-only text becomes null. Numbers come back as their text,
    // so 42 becomes "42".
    private fun JsonObject.readString(key: String): String? {
        val value = get(key)
        return if (value == null || value.isJsonNull) {
            null
        } else {
            value.asString.trim().takeIf { it.isNotEmpty() }
        }
    }

    // Any conversion error becomes null. Gson also parses numeric strings, so "12" reads as 12.
    private fun JsonObject.readInt(key: String): Int? = runCatching {
        get(key)?.takeUnless { it.isJsonNull }?.asInt
    }.getOrNull()

    private fun JsonObject.readLong(key: String): Long? = runCatching {
        get(key)?.takeUnless { it.isJsonNull }?.asLong
    }.getOrNull()

    // Lookup order is detail.message, then detail itself as a primitive, then message, msg, error
    // and description. For example, {"detail":"x"} gives "x".
    private fun JsonObject.extractErrorMessage(): String? {
        val detail = get("detail")
        if (detail != null && detail.isJsonObject) {
            detail.asJsonObject.readString("message")?.let { return it }
        }
        if (detail != null && detail.isJsonPrimitive) return detail.asString
        return listOf("message", "msg", "error", "description")
            .firstNotNullOfOrNull { key -> readString(key) }
    }

    // Keeps the response's status code and full body, so callers can inspect what the server sent
    // back.
    private fun TrackV5JsonResponse.newHttpError(stage: String, message: String): TrackV5HttpException {
        return TrackV5HttpException(statusCode, jsonObject, stage, message)
    }

    private fun parseJsonObject(text: String?): JsonObject? {
        // A blank text, or JSON that is not an object such as an array, gives null instead of
        // throwing.
        return runCatching { if (text.isNullOrBlank()) null else JsonParser().parse(text)?.asJsonObject }.getOrNull()
    }

    companion object {
        const val DEFAULT_BASE_URL: String = "https://www.track-service.example/upload-api"
        /**
         * This media type, with UTF-8 charset, is used for every JSON request body built in
         * executeJson.
         */
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }
}
