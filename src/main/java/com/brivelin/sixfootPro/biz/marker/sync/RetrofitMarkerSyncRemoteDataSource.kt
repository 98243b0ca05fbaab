/*
 * Talks to the marker sync server for one account: it pulls revision pages, loads marker details
 * and photo download URLs, uploads edited markers with their new photos, and deletes markers. Each
 * public call runs inside runCatchingNetwork, so thrown errors come back as NetworkResult.Failure
 * while coroutine cancellation still propagates. Around every server round trip, requireOwner asks
 * the injected canMutateOwner predicate whether the account is still current, so a result that
 * arrives after an account switch is dropped. Photo URLs resolved by the server are kept in
 * photoUrlCache and read back when server photo records become domain photos. An upload keeps a
 * fixed order: check local photo bytes, prepare them on the server, PUT each one to its upload
 * URL, then send the marker with the prepare tokens.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.brivelin.core.network.ApiSecurityInterceptor
import com.brivelin.core.network.NetworkClientFactory
import com.brivelin.core.network.NetworkError
import com.brivelin.core.network.NetworkErrorMapper
import com.brivelin.core.network.NetworkResult
import com.brivelin.sixfoot.network.SixfootNetworkBridge
import com.brivelin.sixfootPro.biz.marker.data.MarkerGeometryCodec
import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.MarkerDetailState
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometryType
import com.brivelin.sixfootPro.biz.marker.model.MarkerSyncState
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import com.brivelin.sixfootPro.biz.marker.model.UserMarkerPhoto
import com.brivelin.sixfootPro.biz.spatial.SpatialRemoteException
import com.brivelin.sixfootPro.biz.spatial.unwrapResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.security.MessageDigest
import java.util.Locale

/**
 * The defaults build the API and HTTP client from SixfootNetworkBridge. canMutateOwner accepts
 * every owner by default, so the owner checks only stop work when a caller supplies its own
 * predicate.
 */
class RetrofitMarkerSyncRemoteDataSource(
    private val photoSource: MarkerPhotoBinarySource,
    private val api: MarkerSyncApi = SixfootNetworkBridge.clientFactory.createService(
        MarkerSyncApi::class.java,
        useRxJava = false
    ),
    private val ossClient: OkHttpClient = SixfootNetworkBridge.defaultHttpClient,
    private val photoUrlCache: MarkerPhotoUrlCache = MarkerPhotoUrlCache(),
    private val gson: Gson = Gson(),
    private val canMutateOwner: (String) -> Boolean = { true }
) : MarkerSyncRemoteDataSource {

    override suspend fun fetchSyncPage(
        ownerId: String,
        afterRevision: Long?,
        pageToken: String?,
        targetRevision: Long?
    ): NetworkResult<MarkerSyncPage> = runCatchingNetwork {
        requireOwner(ownerId)
        // The page size is fixed at MAX_PULL_PAGE_SIZE. afterRevision, pageToken and
        // targetRevision pass through unchanged, so the caller drives paging with the returned
        // nextPageToken and targetRevision.
        val response = api.fetchSyncPage(MAX_PULL_PAGE_SIZE, afterRevision, pageToken, targetRevision)
        val dto = response.unwrapResponse(gson)
        // The owner is checked again after the suspending call because the account may have
        // changed while the request was in flight. A failed check throws, and the page is
        // discarded.
        requireOwner(ownerId)
        // List items carry no detail here, so each marker comes back with detailState NOT_LOADED
        // and blank detail fields.
        MarkerSyncPage(
            markers = dto.markers.map { it.toDomain(ownerId) },
            deletedIds = dto.deletedIds,
            nextPageToken = dto.nextPageToken,
            hasMore = dto.hasMore,
            targetRevision = dto.targetRevision
        )
    }

    override suspend fun loadMarkerDetails(
        ownerId: String,
        markerIds: List<String>
    ): NetworkResult<List<MarkerDetailRecord>> = runCatchingNetwork {
        // Callers must split ids into batches of 1 to 100. An empty or larger list throws
        // IllegalArgumentException, which runCatchingNetwork returns as a Failure before any
        // request is made.
        require(markerIds.isNotEmpty() && markerIds.size <= MAX_DETAILS_PER_REQUEST)
        requireOwner(ownerId)
        val response = api.fetchMarkerDetails(MarkerDetailsRequestDto(markerIds))
        val details = response.unwrapResponse(gson).details
        requireOwner(ownerId)
        details.map { it.toDomain(ownerId) }
    }

    override suspend fun loadPhotoUrls(
        ownerId: String,
        markerId: String,
        photoIds: List<String>
    ): NetworkResult<Map<String, MarkerPhotoUrls>> = runCatchingNetwork {
        requireOwner(ownerId)
        // Cache entries are keyed by owner, marker and photo id, so URLs cached under another
        // account are not reused.
        val cached = photoIds.mapNotNull { photoId ->
            photoUrlCache.get(ownerId, markerId, photoId)?.let { photoId to it }
        }.toMap()
        val missing = photoIds.filterNot { it in cached }
        // No request is made when every photo is cached. For example, three ids with two of them
        // cached send only the third to the server.
        if (missing.isEmpty()) return@runCatchingNetwork cached

        val response = api.resolveMarkerPhotos(markerId, MarkerPhotoResolveRequestDto(missing))
        val resolved = response.unwrapResponse(gson).photos
        // The owner is checked before anything is written to the cache, so URLs fetched for an
        // account that has since changed are never stored.
        requireOwner(ownerId)
        val newUrls = linkedMapOf<String, MarkerPhotoUrls>()
        resolved.forEach { dto ->
            val urls = dto.toUrls()
            // The server's expiresIn becomes the entry's lifetime in seconds.
            photoUrlCache.put(
                ownerId = ownerId,
                markerId = markerId,
                photoId = dto.id,
                urls = urls,
                ttlSeconds = dto.expiresIn
            )
            newUrls[dto.id] = urls
        }
        // The map plus keeps cached entries first, then new ones, and a fresh URL wins on a
        // duplicate id. Ids the server leaves out of its reply are simply absent from the result.
        cached + newUrls
    }

    override suspend fun uploadMarker(
        ownerId: String,
        marker: UserMarker
    ): NetworkResult<MarkerUploadReceipt> = runCatchingNetwork {
        requireOwner(ownerId)
        // Only photos not yet on the server are uploaded, in sortOrder. Server-backed photos are
        // still listed in the final PUT, but without a prepare token.
        val activePhotos = marker.photos.sortedBy { it.sortOrder }.filter { !it.serverBacked }
        val mimeByPhoto = activePhotos.associate { photo ->
            photo.id to normalizeMimeType(photo.mimeType)
        }
        // All bytes are read and checked before any network call, so a missing, empty or over-20
        // MiB file fails the upload without contacting the server. Every new photo stays in memory
        // until the upload finishes.
        val photoBytesById = activePhotos.associate { photo ->
            require(photo.localUri.isNotBlank()) { "新照片缺少本地文件" }
            val bytes = photoSource.loadPhotoBytes(photo.localUri)
            require(bytes.isNotEmpty()) { "照片文件为空" }
            require(bytes.size <= MAX_PHOTO_BYTES) { "照片超过 20 MiB" }
            photo.id to bytes
        }

        val prepared = if (activePhotos.isEmpty()) {
            emptyMap()
        } else {
            // The declared size and SHA-256 are computed from the same bytes that are later PUT,
            // so the two always agree.
            val prepareResponse = api.prepareMarkerPhotos(
                marker.id,
                MarkerPhotoPrepareRequestDto(
                    photos = activePhotos.map { photo ->
                        val bytes = requireNotNull(photoBytesById[photo.id])
                        MarkerPhotoPrepareItemDto(
                            id = photo.id,
                            mimeType = requireNotNull(mimeByPhoto[photo.id]),
                            sizeBytes = bytes.size.toLong(),
                            sha256 = sha256Hex(bytes),
                            width = photo.width,
                            height = photo.height
                        )
                    }
                )
            )
            val items = prepareResponse.unwrapResponse(gson).photos
            requireOwner(ownerId)
            // The reply must cover exactly the photo ids that were sent. Otherwise the
            // requireNotNull lookups below could fail midway, after some photos were already
            // uploaded.
            require(items.size == activePhotos.size && items.map { it.id }.toSet() == photoBytesById.keys) {
                "照片准备响应不完整"
            }
            items.associateBy { it.id }
        }

        activePhotos.forEach { photo ->
            requireOwner(ownerId)
            // Photos go up one at a time. If one fails, those already sent stay uploaded and the
            // marker update below is not made.
            uploadToOss(
                dto = requireNotNull(prepared[photo.id]),
                bytes = requireNotNull(photoBytesById[photo.id]),
                mimeType = requireNotNull(mimeByPhoto[photo.id])
            )
            requireOwner(ownerId)
        }

        requireOwner(ownerId)
        // toPutDto lists every photo of the marker, but only newly prepared photos carry a
        // prepareToken.
        val response = api.updateMarker(marker.id, marker.toPutDto(prepared))
        val envelope = response.unwrapResponse(gson)
        requireOwner(ownerId)
        // The server reply has no local file paths, so local URIs are copied back by photo id onto
        // the returned photos.
        val localByPhoto = marker.photos.associate { it.id to it.localUri }
        MarkerUploadReceipt(
            marker = envelope.marker.toDomain(
                ownerId = ownerId,
                detail = envelope.detail,
                localUriByPhotoId = localByPhoto
            )
        )
    }

    override suspend fun delete(ownerId: String, marker: UserMarker): NetworkResult<Unit> = runCatchingNetwork {
        requireOwner(ownerId)
        // The marker's version token is sent with the delete.
        val response = api.deleteMarker(marker.id, marker.versionToken)
        val result = response.unwrapResponse(gson)
        requireOwner(ownerId)
        // A reply that does not confirm deleting this exact marker id is treated as a failure.
        require(result.deleted && result.id == marker.id) { "标记删除响应无效" }
    }

    // check throws IllegalStateException, which runCatchingNetwork turns into a Failure through
    // NetworkErrorMapper.
    private fun requireOwner(ownerId: String) {
        check(canMutateOwner(ownerId)) { "标记同步账号已变化" }
    }

    private fun MarkerListItemDto.toDomain(
        ownerId: String,
        detail: MarkerDetailDto? = null,
        localUriByPhotoId: Map<String, String> = emptyMap()
    ): UserMarker {
        val geometry = MarkerGeometryCodec.parseGeometry(geometryJson)
        // valueOf throws on a geometry type name the enum does not know, which fails the whole
        // page or upload. Server markers start as SYNCED with localRevision 0 and lastSyncedAt 0.
        // Without a detail, every detail field is blank or null and vertexCount is 0.
        return UserMarker(
            id = id,
            ownerId = ownerId,
            geometryType = MarkerGeometryType.valueOf(geometryType),
            name = title,
            description = detail?.description.orEmpty(),
            category = categoryCode,
            subcategory = subcategoryCode,
            geometry = geometry,
            centroid = MarkerCoordinate(
                longitude = centroidLongitude,
                latitude = centroidLatitude
            ),
            color = parseArgbColor(color),
            opacity = opacity,
            regionCode = regionCode,
            regionName = regionName,
            address = detail?.address.orEmpty(),
            sourceType = detail?.sourceType.orEmpty(),
            sourceName = detail?.sourceName.orEmpty(),
            areaM2 = detail?.areaM2,
            perimeterM = detail?.perimeterM,
            vertexCount = detail?.vertexCount ?: 0,
            createdAt = createdAt,
            updatedAt = updatedAt,
            localRevision = 0,
            syncState = MarkerSyncState.SYNCED,
            lastSyncedAt = 0,
            versionToken = versionToken,
            detailState = if (detail == null) MarkerDetailState.NOT_LOADED else MarkerDetailState.LOADED,
            photos = detail?.photos.orEmpty().map {
                // A photo missing from localUriByPhotoId gets a blank localUri.
                it.toDomain(
                    markerId = id,
                    ownerId = ownerId,
                    localUri = localUriByPhotoId[it.id].orEmpty()
                )
            }
        )
    }

    // Detail photos get a blank localUri. Their URLs are filled in only if an earlier
    // loadPhotoUrls cached them.
    private fun MarkerDetailDto.toDomain(ownerId: String): MarkerDetailRecord =
        MarkerDetailRecord(
            id = id,
            description = description,
            address = address,
            sourceType = sourceType,
            sourceName = sourceName,
            areaM2 = areaM2,
            perimeterM = perimeterM,
            vertexCount = vertexCount,
            photos = photos.map { it.toDomain(id, ownerId, localUri = "") }
        )

    private fun MarkerPhotoDto.toDomain(
        markerId: String,
        ownerId: String,
        localUri: String
    ): UserMarkerPhoto {
        // This only reads the cache and fetches nothing, so an uncached photo gets blank resolved
        // URLs.
        val urls = photoUrlCache.get(ownerId, markerId, id)
        return UserMarkerPhoto(
            id = id,
            markerId = markerId,
            ownerId = ownerId,
            localUri = localUri,
            serverBacked = true,
            resolvedUrl = urls?.displayUrl.orEmpty(),
            mimeType = mimeType,
            width = width,
            height = height,
            sizeBytes = sizeBytes,
            sha256 = sha256,
            sortOrder = sortOrder,
            createdAt = 0,
            updatedAt = 0,
            resolvedThumbnailUrl = urls?.thumbnailUrl.orEmpty(),
            resolvedOriginalUrl = urls?.originalUrl.orEmpty()
        )
    }

    // Region code and source type are kept only when they pass sanitizeOrDefault; otherwise they
    // become blank and DRAW. Area, perimeter and vertex count are sent only for polygons, and
    // other types send null, null and 0. The color is written as eight upper-case hex digits, so
    // -65536 becomes #FFFF0000. Geometry is handed over as a parsed JSON tree instead of the
    // encoded string.
    private fun UserMarker.toPutDto(prepared: Map<String, MarkerPhotoPreparedDto>): MarkerPutRequestDto =
        MarkerPutRequestDto(
            id = id,
            versionToken = versionToken,
            title = name,
            geometryType = geometryType.name,
            categoryCode = category,
            subcategoryCode = subcategory,
            regionCode = regionCode.sanitizeOrDefault(""),
            regionName = regionName,
            color = String.format(Locale.US, "#%08X", color),
            opacity = opacity,
            centroidLongitude = centroid.longitude,
            centroidLatitude = centroid.latitude,
            geometryJson = JsonParser.parseString(MarkerGeometryCodec.encodeGeometry(geometry)),
            detail = MarkerPutDetailDto(
                description = description,
                address = address,
                sourceType = sourceType.sanitizeOrDefault("DRAW", 32),
                sourceName = sourceName,
                areaM2 = areaM2.takeIf { geometryType == MarkerGeometryType.POLYGON },
                perimeterM = perimeterM.takeIf { geometryType == MarkerGeometryType.POLYGON },
                vertexCount = vertexCount.takeIf { geometryType == MarkerGeometryType.POLYGON } ?: 0,
                photos = photos.sortedBy { it.sortOrder }.map { photo ->
                    MarkerPutPhotoDto(
                        id = photo.id,
                        prepareToken = prepared[photo.id]?.prepareToken,
                        sortOrder = photo.sortOrder
                    )
                }
            )
        )

    // Six digits get full alpha added: #FF0000 gives 0xFFFF0000, the Int -65536. Eight digits are
    // read as ARGB as given, so #80FF0000 keeps alpha 0x80. Other lengths, a missing # or non-hex
    // digits throw.
    private fun parseArgbColor(colorHex: String): Int {
        require(colorHex.startsWith("#")) { "标记颜色无效" }
        return when (colorHex.length - 1) {
            6 -> (0xFF000000L or colorHex.drop(1).toLong(16)).toInt()
            8 -> colorHex.drop(1).toLong(16).toInt()
            else -> error("标记颜色无效")
        }
    }

    private fun normalizeMimeType(mimeType: String): String {
        // Case and any parameters after ';' are dropped, and image/jpg is folded into image/jpeg,
        // so "Image/JPG; q=1" becomes image/jpeg. Anything outside ALLOWED_MIME_TYPES throws.
        val normalized = mimeType.lowercase(Locale.US).substringBefore(';').trim()
        val canonical = if (normalized == "image/jpg") "image/jpeg" else normalized
        require(canonical in ALLOWED_MIME_TYPES) {
            "照片格式暂不支持同步($canonical)"
        }
        return canonical
    }

    // Keeps the trimmed value only if it is short enough and made of ASCII letters, digits or "_.:-".
    private fun String.sanitizeOrDefault(fallback: String, maxLength: Int = 64): String {
        // For example, " CN-11.01 " is kept as CN-11.01, while a value with an inner space or any
        // non-ASCII letter falls back.
        val value = trim()
        return if (
            value.length <= maxLength &&
            value.all { it.isLetterOrDigit() && it.code < 128 || it in "_.:-" }
        ) {
            value
        } else fallback
    }

    // Each size falls back to the other resolved URLs when the server leaves it blank.
    private fun MarkerResolvedPhotoDto.toUrls(): MarkerPhotoUrls {
        // Example: with only thumbnailUrl set, all three sizes end up as that URL. The url field
        // is tried only for the original. If every field is blank, the require below throws.
        val original = originalUrl.ifBlank { url.ifBlank { displayUrl.ifBlank { thumbnailUrl } } }
        val mediumDownload = displayUrl.ifBlank { original.ifBlank { thumbnailUrl } }
        val thumbnailDownload = thumbnailUrl.ifBlank { mediumDownload.ifBlank { original } }
        require(thumbnailDownload.isNotBlank() && mediumDownload.isNotBlank() && original.isNotBlank()) {
            "照片下载地址无效"
        }
        return MarkerPhotoUrls(
            thumbnailUrl = thumbnailDownload,
            displayUrl = mediumDownload,
            originalUrl = original
        )
    }

    // Runs on Dispatchers.IO because execute blocks the calling thread.
    private suspend fun uploadToOss(
        dto: MarkerPhotoPreparedDto,
        bytes: ByteArray,
        mimeType: String
    ) = withContext(Dispatchers.IO) {
        // Only HTTPS upload URLs are accepted. Server-supplied header names are compared
        // case-insensitively with the names ApiSecurityInterceptor forbids, so none of those reach
        // the upload host.
        require(dto.uploadUrl.startsWith("https://")) { "OSS 上传地址无效" }
        val forbiddenNames = ApiSecurityInterceptor.forbiddenHeaderNames().mapTo(HashSet()) { it.lowercase(Locale.US) }
        dto.headers.keys.forEach { name ->
            require(name.lowercase(Locale.US) !in forbiddenNames) {
                "OSS 上传 Header 包含业务敏感字段"
            }
        }
        val request = Request.Builder()
            .url(dto.uploadUrl)
            .put(bytes.toRequestBody(mimeType.toMediaType()))
            .apply { dto.headers.forEach { (name, value) -> header(name, value) } }
            .build()
        // use closes the response, and any non-2xx status throws with its code.
        ossClient.newCall(request).execute().use { response ->
            require(response.isSuccessful) { "OSS 照片上传失败(${response.code})" }
        }
    }

    // Each byte is masked to 0–255 and printed as two lower-case hex digits, so the byte -1
    // becomes ff and the digest is 64 characters long.
    private fun sha256Hex(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(Locale.US, it.toInt() and 0xFF) }

    private suspend fun <T> runCatchingNetwork(block: suspend () -> T): NetworkResult<T> =
        try {
            NetworkResult.Success(block())
        } catch (error: SpatialRemoteException) {
            // Server errors keep their own code and message as an HTTP error.
            NetworkResult.Failure(
                NetworkError.Http(
                    statusCode = error.code,
                    message = error.message
                )
            )
        } catch (error: CancellationException) {
            // CancellationException is an Exception, so it must be rethrown before the general
            // catch. Otherwise cancelling a sync would be reported as a network failure.
            throw error
        } catch (error: Exception) {
            NetworkResult.Failure(NetworkErrorMapper.map(error))
        }

    // MAX_PHOTO_BYTES is 20 MiB, which is 20,971,520 bytes.
    private companion object {
        const val MAX_PULL_PAGE_SIZE = 200
        const val MAX_DETAILS_PER_REQUEST = 100
        const val MAX_PHOTO_BYTES = 20L * 1024L * 1024L
        val ALLOWED_MIME_TYPES = setOf("image/jpeg", "image/png", "image/webp")
    }
}
