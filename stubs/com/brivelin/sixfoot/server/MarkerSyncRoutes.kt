/*
 * Part of the stand-in server (see SixfootServer): the user's markers (MarkerSyncApi, in the
 * SpatialApiEnvelope). PUT creates or replaces a marker when the versionToken sent is the current
 * one (409 otherwise), DELETE leaves a tombstone, the sync feed pages everything changed after a
 * revision up to a target revision, details and photos are answered from what was put. Photos are
 * prepared (signed upload URL per photo), uploaded to the object storage, then bound by their
 * prepareToken in the PUT.
 */
package com.brivelin.sixfoot.server

import com.google.gson.JsonObject

object MarkerSyncRoutes {
    private const val SCOPE = "markers"
    private const val PHOTO_SECONDS = 900L
    private const val MAX_PHOTO_BYTES = 20L * 1024 * 1024
    private val LIST_KEYS = listOf("title", "geometryType", "categoryCode", "subcategoryCode", "regionCode", "regionName",
        "color", "opacity", "centroidLongitude", "centroidLatitude")
    private val DETAIL_KEYS = listOf("description", "address", "sourceType", "sourceName", "areaM2", "perimeterM", "vertexCount")

    fun install(server: SixfootServer) {
        val store = server.store

        server.get("v5/api/user/markers/sync", Family.SPATIAL) { req ->
            val user = req.requireUser()
            val pageSize = req.queryInt("pageSize", 100).coerceIn(1, 500)
            val after = req.query("afterRevision")?.toLongOrNull() ?: 0L
            val target = req.query("targetRevision")?.toLongOrNull() ?: (store.revisions["$SCOPE:${user.id}"] ?: 0L)
            val offset = req.query("pageToken")?.takeIf { it.isNotEmpty() }?.let {
                it.toIntOrNull() ?: throw ApiError(400, "INVALID_PAGE_TOKEN", "pageToken 无效")
            } ?: 0
            val changed = store.markers.values.filter { it.ownerId == user.id && it.revision in (after + 1)..target }
                .sortedBy { it.revision }
            val page = changed.drop(offset).take(pageSize)
            val hasMore = offset + page.size < changed.size
            Json.spatialOk(
                mapOf(
                    "markers" to page.filter { !it.deleted }.map { listItem(it) },
                    "deletedIds" to page.filter { it.deleted }.map { it.id },
                    "nextPageToken" to if (hasMore) (offset + page.size).toString() else "",
                    "hasMore" to hasMore,
                    "targetRevision" to target,
                )
            )
        }
        server.post("v5/api/user/markers/details", Family.SPATIAL) { req ->
            val user = req.requireUser()
            val ids = req.json.getAsJsonArray("markerIds")?.map { it.asString }
                ?: throw ApiError(400, "INVALID_REQUEST", "缺少 markerIds")
            if (ids.isEmpty() || ids.size > 100) throw ApiError(400, "INVALID_REQUEST", "markerIds 数量须在 1 到 100 之间")
            val found = ids.mapNotNull { id -> store.markers[id]?.takeIf { it.ownerId == user.id && !it.deleted } }
            Json.spatialOk(mapOf("details" to found.map { detail(it) }, "missingIds" to ids - found.map { it.id }.toSet()))
        }
        server.put("v5/api/user/markers/{markerId}", Family.SPATIAL) { req ->
            val user = req.requireUser()
            val id = req.path("markerId")
            val body = req.json
            if (req.string(body, "id") != id) throw ApiError(400, "INVALID_REQUEST", "id 与路径不符")
            val geometryType = req.string(body, "geometryType")
            if (geometryType.isNullOrBlank()) throw ApiError(400, "INVALID_GEOMETRY", "geometryType 无效")
            val geometry = body.get("geometryJson")?.takeUnless { it.isJsonNull } ?: throw ApiError(400, "INVALID_GEOMETRY", "缺少 geometryJson")
            val existing = store.markers[id]
            if (existing != null && existing.ownerId != user.id) throw ApiError(403, "FORBIDDEN", "没有权限")
            val sentToken = req.string(body, "versionToken").orEmpty()
            if (existing != null && sentToken != existing.versionToken) {
                throw ApiError(409, "VERSION_CONFLICT", "标记已在别处修改", Json.obj("marker" to if (existing.deleted) null else listItem(existing)))
            }
            val detailIn = body.getAsJsonObject("detail") ?: JsonObject()
            val photos = bindPhotos(store, id, existing, detailIn)
            val marker = existing ?: ServerStore.Marker(id, user.id).also {
                it.createdAt = store.now()
                store.markers[id] = it
            }
            marker.deleted = false
            marker.item = JsonObject().also { item -> LIST_KEYS.forEach { key -> body.get(key)?.let { item.add(key, it) } } }
            marker.item.addProperty("geometryJson", if (geometry.isJsonPrimitive) geometry.asString else Json.gson.toJson(geometry))
            marker.detail = JsonObject().also { detail -> DETAIL_KEYS.forEach { key -> detailIn.get(key)?.let { detail.add(key, it) } } }
            marker.photos = photos
            marker.versionToken = store.randomHex(8)
            marker.updatedAt = store.now()
            marker.revision = store.nextRevision(SCOPE, user.id)
            Json.spatialOk(mapOf("marker" to listItem(marker), "detail" to detail(marker)))
        }
        server.delete("v5/api/user/markers/{markerId}", Family.SPATIAL) { req ->
            val marker = ownedMarker(store, req)
            if (req.query("versionToken").orEmpty() != marker.versionToken) {
                throw ApiError(409, "VERSION_CONFLICT", "标记已在别处修改", Json.obj("marker" to listItem(marker)))
            }
            marker.photos.forEach { store.objects.remove(it.objectKey) }
            marker.photos = ArrayList()
            marker.deleted = true
            marker.versionToken = store.randomHex(8)
            marker.updatedAt = store.now()
            marker.revision = store.nextRevision(SCOPE, marker.ownerId)
            Json.spatialOk(mapOf("id" to marker.id, "deleted" to true, "versionToken" to marker.versionToken, "syncRevision" to marker.revision))
        }
        server.post("v5/api/user/markers/{markerId}/photos/prepare", Family.SPATIAL) { req ->
            val user = req.requireUser()
            val markerId = req.path("markerId")
            store.markers[markerId]?.let { if (it.ownerId != user.id) throw ApiError(403, "FORBIDDEN", "没有权限") }
            val photos = req.json.getAsJsonArray("photos") ?: throw ApiError(400, "INVALID_REQUEST", "缺少 photos")
            val expiresAt = store.now() + PHOTO_SECONDS
            Json.spatialOk(mapOf("photos" to photos.map { element ->
                val photo = element.asJsonObject
                val photoId = req.string(photo, "id") ?: throw ApiError(400, "INVALID_REQUEST", "缺少照片 id")
                val mimeType = req.string(photo, "mimeType").orEmpty()
                if (mimeType !in setOf("image/jpeg", "image/png", "image/webp")) throw ApiError(400, "UNSUPPORTED_MEDIA", "照片格式不支持: $mimeType")
                val size = photo.get("sizeBytes").asLongOrNull() ?: 0L
                if (size <= 0 || size > MAX_PHOTO_BYTES) throw ApiError(400, "INVALID_SIZE", "照片大小无效")
                val path = "marker-photos/${user.id}/$markerId/$photoId"
                store.expectedUploads[path] = ServerStore.ExpectedUpload(user.id, expiresAt, size)
                val token = store.randomHex(12)
                store.preparedPhotos[token] = ServerStore.PreparedPhoto(markerId, ServerStore.MarkerPhoto(
                    photoId, path, mimeType, photo.get("width")?.asInt ?: 0, photo.get("height")?.asInt ?: 0,
                    size, req.string(photo, "sha256").orEmpty(), 0), token, expiresAt)
                mapOf(
                    "id" to photoId,
                    "uploadUrl" to store.signedUrl("PUT", path, expiresAt),
                    "headers" to mapOf("Content-Type" to mimeType),
                    "prepareToken" to token,
                    "expiresAt" to expiresAt,
                )
            }))
        }
        server.post("v5/api/user/markers/{markerId}/photos/resolve", Family.SPATIAL) { req ->
            val marker = ownedMarker(store, req)
            val ids = req.json.getAsJsonArray("photoIds")?.map { it.asString } ?: marker.photos.map { it.id }
            val expiresAt = store.now() + PHOTO_SECONDS
            val found = ids.mapNotNull { id -> marker.photos.firstOrNull { it.id == id } }
            Json.spatialOk(
                mapOf(
                    "photos" to found.map { photo ->
                        val url = store.signedUrl("GET", photo.objectKey, expiresAt)
                        mapOf("id" to photo.id, "thumbnailUrl" to url, "displayUrl" to url, "originalUrl" to url, "url" to url,
                            "expiresIn" to PHOTO_SECONDS)
                    },
                    "missingIds" to ids - found.map { it.id }.toSet(),
                )
            )
        }
    }

    private fun ownedMarker(store: ServerStore, req: ServerRequest): ServerStore.Marker {
        val user = req.requireUser()
        val marker = store.markers[req.path("markerId")]?.takeIf { !it.deleted } ?: throw ApiError(404, "NOT_FOUND", "标记不存在")
        if (marker.ownerId != user.id) throw ApiError(403, "FORBIDDEN", "没有权限")
        return marker
    }

    /** The photos a PUT names: new ones by a prepareToken whose upload arrived, kept ones by id. */
    private fun bindPhotos(store: ServerStore, markerId: String, existing: ServerStore.Marker?, detail: JsonObject): ArrayList<ServerStore.MarkerPhoto> {
        val result = ArrayList<ServerStore.MarkerPhoto>()
        detail.getAsJsonArray("photos")?.forEach { element ->
            val sent = element.asJsonObject
            val id = sent.get("id")?.asString ?: throw ApiError(400, "INVALID_REQUEST", "缺少照片 id")
            val order = sent.get("sortOrder")?.asInt ?: 0
            val token = sent.get("prepareToken")?.takeUnless { it.isJsonNull }?.asString
            val photo = if (token != null) {
                val prepared = store.preparedPhotos[token]
                if (prepared == null || prepared.markerId != markerId || prepared.photo.id != id || prepared.expiresAt < store.now()) {
                    throw ApiError(400, "INVALID_PREPARE_TOKEN", "照片凭证无效")
                }
                val uploaded = store.getObject(prepared.photo.objectKey) ?: throw ApiError(400, "PHOTO_NOT_UPLOADED", "照片尚未上传")
                if (prepared.photo.sha256.isNotEmpty() && !prepared.photo.sha256.equals(uploaded.sha256, ignoreCase = true)) {
                    throw ApiError(400, "PHOTO_CHECKSUM_MISMATCH", "照片校验失败")
                }
                store.preparedPhotos.remove(token)
                store.expectedUploads.remove(prepared.photo.objectKey)
                prepared.photo
            } else {
                existing?.photos?.firstOrNull { it.id == id } ?: throw ApiError(400, "PHOTO_NOT_FOUND", "照片不存在: $id")
            }
            photo.sortOrder = order
            result += photo
        }
        existing?.photos?.filter { old -> result.none { it.id == old.id } }?.forEach { store.objects.remove(it.objectKey) }
        return result
    }

    /** MarkerListItemDto. */
    private fun listItem(marker: ServerStore.Marker): JsonObject = marker.item.deepCopy().apply {
        addProperty("id", marker.id)
        addProperty("versionToken", marker.versionToken)
        addProperty("createdAt", marker.createdAt)
        addProperty("updatedAt", marker.updatedAt)
    }

    /** MarkerDetailDto. */
    private fun detail(marker: ServerStore.Marker): JsonObject = marker.detail.deepCopy().apply {
        addProperty("id", marker.id)
        add("photos", Json.tree(marker.photos.sortedBy { it.sortOrder }.map {
            mapOf("id" to it.id, "mimeType" to it.mimeType, "width" to it.width, "height" to it.height,
                "sizeBytes" to it.sizeBytes, "sha256" to it.sha256, "sortOrder" to it.sortOrder)
        }))
    }
}
