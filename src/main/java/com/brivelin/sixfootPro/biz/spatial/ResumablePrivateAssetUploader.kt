/*
 * Uploads a local file to private asset storage in a way that can resume after interruption, and
 * returns the server's asset ID. upload validates the request and looks up a persisted task keyed
 * by owner, scope, entity and source. It then reuses that task or creates and saves a new one.
 * resumeUpload opens or reloads a server session, uploads the file in one PUT or in numbered
 * parts, and completes the session. The task is saved to the store after every step, so a later
 * call can skip work already done. Failures become NetworkResult.Failure, while coroutine
 * cancellation is rethrown.
 */
package com.brivelin.sixfootPro.biz.spatial

import android.content.ContentResolver
import android.net.Uri
import com.google.gson.Gson
import com.brivelin.core.network.NetworkError
import com.brivelin.core.network.NetworkErrorMapper
import com.brivelin.core.network.NetworkResult
import com.brivelin.sixfoot.network.SixfootNetworkBridge
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.CancellationException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

/**
 * The clock and ID generator are constructor parameters, so every updatedAt stamp and every
 * idempotency-key suffix comes from them; the defaults use wall-clock time and random UUIDs.
 */
class ResumablePrivateAssetUploader(
    private val contentResolver: ContentResolver,
    private val store: PrivateUploadTaskStore,
    private val api: PrivateSpatialAssetApi = SixfootNetworkBridge.clientFactory.createService(PrivateSpatialAssetApi::class.java, useRxJava = false),
    private val ossClient: OkHttpClient = SixfootNetworkBridge.defaultHttpClient(),
    private val gson: Gson = Gson(),
    private val now: () -> Long = { System.currentTimeMillis() },
    private val idFactory: () -> String = { UUID.randomUUID().toString() },
) : PrivateAssetUploader {
    override suspend fun upload(request: PrivateUploadRequest): NetworkResult<String> {
        return try {
            // require throws IllegalArgumentException, which is caught by the generic handler
            // below and mapped through NetworkErrorMapper.
            require(request.localUri.isNotBlank()) { "上传文件路径为空" }
            val sizeLimit = request.purpose.sizeLimitBytes
            // The size must be at least 1 and at most the purpose's limit, so empty files are
            // rejected before anything is stored.
            require(request.sizeBytes in 1..sizeLimit) { "上传文件大小超出限制" }
            require(request.purpose.isSupportedMimeType(request.mimeType)) { "上传文件类型不受支持" }
            // For example, owner u1, scope avatar, entity e9 and source s2 give u1:avatar:e9:s2,
            // so the same four values always resolve to the same stored task.
            val storageKey = listOf(request.ownerId, request.purpose.scope, request.entityId, request.sourceId).joinToString(":")
            val existing = store.findTask(storageKey)
            // A task that already has an assetId is returned as is, without checking whether
            // localUri or size still match.
            if (existing != null && existing.assetId.isNotBlank()) {
                return NetworkResult.Success(existing.assetId)
            }
            // A stored task is only resumed when it still points at the same file and size.
            val task = if (existing != null && existing.localUri == request.localUri && existing.sizeBytes == request.sizeBytes) {
                existing
            } else {
                // The whole file is read here to hash it; resumed tasks reuse the stored hash
                // instead.
                val sha256 = computeSha256(request.localUri)
                // The idempotency key joins the source ID, the last 16 hex characters of the hash
                // and a fresh ID, so every new task gets a distinct key even for identical
                // content.
                val created = PrivateUploadTask(
                    storageKey = storageKey,
                    ownerId = request.ownerId,
                    entityType = request.purpose.entityType,
                    entityId = request.entityId,
                    sourceId = request.sourceId,
                    purpose = request.purpose.scope,
                    idempotencyKey = "${request.sourceId}:${sha256.takeLast(16)}:${idFactory()}",
                    localUri = request.localUri,
                    mimeType = request.mimeType,
                    sizeBytes = request.sizeBytes,
                    sha256 = sha256,
                    sessionId = "",
                    status = STATUS_LOCAL,
                    partSize = 0L,
                    partCount = 0,
                    completedParts = emptyList(),
                    etag = "",
                    assetId = "",
                    expiresAt = 0L,
                    updatedAt = now(),
                    errorCode = "",
                )
                // The task is saved before any network call, so an interrupted attempt resumes
                // with the same hash and key.
                store.saveTask(created)
                created
            }
            NetworkResult.Success(resumeUpload(request, task))
        } catch (exception: SpatialRemoteException) {
            // Non-success HTTP codes from the storage PUT surface as Http failures carrying that
            // code.
            NetworkResult.Failure(NetworkError.Http(exception.code, exception.message))
        } catch (exception: CancellationException) {
            // This is rethrown so that cancellation is not turned into a Failure result.
            throw exception
        } catch (exception: Exception) {
            NetworkResult.Failure(NetworkErrorMapper.map(exception))
        }
    }

    private suspend fun resumeUpload(request: PrivateUploadRequest, initial: PrivateUploadTask): String {
        var task = initial
        // A blank sessionId means no session exists yet. Otherwise the stored session is fetched,
        // so its current status and part layout are used.
        var session = if (task.sessionId.isBlank()) {
            createSession(request, task)
        } else {
            api.getUploadSession(task.sessionId).unwrapResponse(gson)
        }
        // For an expired or failed session, local progress is cleared and the idempotency key is
        // rotated before a new session is created.
        if (session.status == STATUS_EXPIRED || session.status == STATUS_FAILED) {
            task = task.copy(
                sessionId = "",
                status = STATUS_LOCAL,
                completedParts = emptyList(),
                etag = "",
                idempotencyKey = "${request.sourceId}:${task.sha256.takeLast(16)}:${idFactory()}",
                errorCode = session.errorCode,
                updatedAt = now(),
            )
            store.saveTask(task)
            session = createSession(request, task)
        }
        // Session fields overwrite the task's fields, but completedParts and etag are kept, so
        // parts already sent are skipped.
        task = task.copy(
            sessionId = session.sessionId,
            status = session.status,
            partSize = session.partSize,
            partCount = session.partCount,
            assetId = session.assetId,
            expiresAt = session.expiresAt,
            errorCode = session.errorCode,
            updatedAt = now(),
        )
        store.saveTask(task)
        // The server already holds a finished asset, so nothing is uploaded.
        if (session.status == STATUS_READY || session.status == STATUS_BOUND) {
            return session.assetId.takeIf { it.isNotBlank() }
                ?: throw IllegalArgumentException("上传会话缺少 assetId")
        }
        // A partCount of zero or less selects a single PUT of the whole file, which is skipped
        // when an etag is already stored.
        if (session.partCount <= 0) {
            if (task.etag.isBlank()) {
                // If the session carries no uploadUrl, it is fetched again to obtain the URL and
                // its headers.
                val uploadSession = if (session.uploadUrl.isBlank()) api.getUploadSession(session.sessionId).unwrapResponse(gson) else session
                task = task.copy(status = STATUS_UPLOADED, etag = uploadPart(uploadSession.uploadUrl, uploadSession.headers, task, 0L, task.sizeBytes), updatedAt = now())
                store.saveTask(task)
            }
        } else {
            task = uploadParts(task)
        }
        // Only one of the two proofs is sent: the etag for a single upload, or completedParts for
        // a multipart upload; the other is null.
        val complete = api.completeUploadSession(task.sessionId, UploadCompleteRequestDto(task.sha256, task.etag.takeIf { task.partCount == 0 }, task.completedParts.takeIf { task.partCount > 0 })).unwrapResponse(gson)
        // Any other status throws even though the upload finished, and the saved task keeps its
        // progress.
        if (complete.status != STATUS_READY && complete.status != STATUS_BOUND) {
            throw IllegalArgumentException("上传校验未完成")
        }
        val assetId = complete.assetId.takeIf { it.isNotBlank() }
            ?: throw IllegalArgumentException("上传校验缺少 assetId")
        task = task.copy(status = complete.status, assetId = assetId, errorCode = complete.errorCode, updatedAt = now())
        store.saveTask(task)
        return assetId
    }

    private suspend fun createSession(request: PrivateUploadRequest, task: PrivateUploadTask): UploadSessionDto {
        return api.createUploadSession(
            UploadSessionCreateDto(
                idempotencyKey = task.idempotencyKey,
                purpose = request.purpose.scope,
                entityType = request.purpose.entityType,
                entityId = request.entityId,
                mimeType = request.mimeType,
                sizeBytes = request.sizeBytes,
                sha256 = task.sha256,
            ),
        ).unwrapResponse(gson)
    }

    private suspend fun uploadParts(initial: PrivateUploadTask): PrivateUploadTask {
        var task = initial
        val completedParts = task.completedParts.map { it.partNumber }.toSet()
        // For example, partCount 5 with stored parts 1 and 2 leaves parts 3, 4 and 5 pending.
        val pendingParts = (1..task.partCount).filter { it !in completedParts }
        // Part URLs are requested in batches of at most 100, so 250 pending parts need requests of
        // 100, 100 and 50.
        pendingParts.chunked(100).forEach { partNumbers ->
            val response = api.requestUploadParts(task.sessionId, UploadPartsRequestDto(partNumbers)).unwrapResponse(gson)
            response.parts.sortedBy { it.partNumber }.forEach { partUrl ->
                val offset = (partUrl.partNumber - 1L) * task.partSize
                val etag = uploadPart(partUrl.uploadUrl, emptyMap(), task, offset, partUrl.sizeBytes)
                // Saving after each part means an interruption loses only the part in flight. The
                // list stays sorted by part number.
                task = task.copy(
                    status = STATUS_UPLOADING,
                    completedParts = (task.completedParts + CompletedPartDto(partUrl.partNumber, etag)).sortedBy { it.partNumber },
                    updatedAt = now(),
                )
                store.saveTask(task)
            }
        }
        return task
    }

    // This blocks on execute() rather than suspending, and returns the ETag of the uploaded byte
    // range.
    private fun uploadPart(
        url: String,
        headers: Map<String, String>,
        task: PrivateUploadTask,
        offset: Long,
        length: Long,
    ): String {
        require(url.isNotBlank()) { "上传地址为空" }
        val body = SourceRequestBody(
            localUri = task.localUri,
            mimeType = task.mimeType,
            offset = offset,
            length = length,
            resolver = contentResolver,
        )
        val requestBuilder = Request.Builder().url(url).put(body)
        headers.forEach { (name, value) -> requestBuilder.header(name, value) }
        ossClient.newCall(requestBuilder.build()).execute().use { response ->
            if (!response.isSuccessful) {
                throw SpatialRemoteException(response.code, "OSS 上传失败")
            }
            // Whitespace and surrounding quotes are stripped, so "abc" in quotes becomes abc; a
            // blank result throws with the response code.
            return response.header("ETag")?.trim()?.trim('"').orEmpty().also { etag ->
                if (etag.isBlank()) {
                    throw SpatialRemoteException(response.code, "OSS 响应缺少 ETag")
                }
            }
        }
    }

    // The digest is rendered as two lowercase hex digits per byte, giving 64 characters.
    private fun computeSha256(localUri: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        openSource(localUri).use { input ->
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (true) {
                val readCount = input.read(buffer)
                // The loop ends only at end of stream (-1); a read of zero bytes simply loops
                // again.
                if (readCount < 0) break
                if (readCount > 0) {
                    digest.update(buffer, 0, readCount)
                }
            }
        }
        return digest.digest().joinToString("") { byte ->
            "%02x".format(byte)
        }
    }

    private fun openSource(localUri: String): InputStream {
        // Strings without "://" are treated as plain file paths. The file scheme uses the URI
        // path, and any other scheme goes through the ContentResolver, failing when it returns
        // null.
        if (!localUri.contains(SCHEME_SEPARATOR)) {
            return FileInputStream(File(localUri))
        }
        val uri = Uri.parse(localUri)
        return when (uri.scheme) {
            SCHEME_FILE -> FileInputStream(File(requireNotNull(uri.path)))
            null -> FileInputStream(File(localUri))
            else -> checkNotNull(contentResolver.openInputStream(uri)) { "无法读取上传文件" }
        }
    }

    // Streams the byte range [offset, offset + length) of the local file as the request body.
    private class SourceRequestBody(
        private val localUri: String,
        private val mimeType: String,
        private val offset: Long,
        private val length: Long,
        private val resolver: ContentResolver,
    ) : RequestBody() {
        override fun contentType(): MediaType? = mimeType.toMediaTypeOrNull()

        override fun contentLength(): Long = length

        /**
         * Each call opens and closes its own stream, using the same path rules as openSource.
         */
        override fun writeTo(sink: BufferedSink) {
            val input = if (!localUri.contains(SCHEME_SEPARATOR)) {
                FileInputStream(File(localUri))
            } else {
                val uri = Uri.parse(localUri)
                when (uri.scheme) {
                    SCHEME_FILE -> FileInputStream(File(requireNotNull(uri.path)))
                    null -> FileInputStream(File(localUri))
                    else -> checkNotNull(resolver.openInputStream(uri)) { "无法读取上传文件" }
                }
            }
            input.use { stream ->
                var skipped = 0L
                // skip may skip fewer bytes than asked, so it is repeated until the offset is
                // reached; a non-positive skip is treated as failure.
                while (skipped < offset) {
                    val currentSkip = stream.skip(offset - skipped)
                    if (currentSkip <= 0L) {
                        throw IllegalStateException("无法定位上传分片")
                    }
                    skipped += currentSkip
                }
                stream.source().use { source ->
                    var remaining = length
                    while (remaining > 0L) {
                        // Each read asks for at most the remaining count, so exactly length bytes
                        // are written; an early end of file throws.
                        val readCount = source.read(sink.buffer, remaining)
                        if (readCount < 0L) {
                            throw IllegalStateException("上传文件长度不足")
                        }
                        remaining -= readCount
                    }
                }
            }
        }
    }

    // LOCAL, UPLOADING and UPLOADED are written into the task by this class, while EXPIRED and
    // FAILED are only compared against session statuses returned by the API.
    private companion object {
        const val STATUS_LOCAL = "LOCAL"
        const val STATUS_UPLOADING = "UPLOADING"
        const val STATUS_UPLOADED = "UPLOADED"
        const val STATUS_READY = "READY"
        const val STATUS_BOUND = "BOUND"
        const val STATUS_EXPIRED = "EXPIRED"
        const val STATUS_FAILED = "FAILED"
        const val SCHEME_FILE = "file"
        const val SCHEME_SEPARATOR = "://"
    }
}
