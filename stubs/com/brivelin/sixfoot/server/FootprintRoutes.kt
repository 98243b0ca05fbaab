/*
 * Part of the stand-in server (see SixfootServer): footprints of a trip. Created by the multipart
 * uploads (api/v3/trip/<id>/footprint/create/ with the file, .../create_nofile/ with the key of a file
 * uploaded before, client2/.../footprint/add/) and by the v5 JSON create (FootprintV5Api, code-1
 * envelope); listed per trip and per user, edited, deleted and collected. Media bytes are kept in the
 * object storage and reached by gallery_url.
 */
package com.brivelin.sixfoot.server

import com.google.gson.JsonObject

object FootprintRoutes {
    private val CONTENT_TYPES = setOf("pic", "video", "audio", "txt", "text")

    private fun albums(store: ServerStore, req: ServerRequest, tag: String, region: String): List<Map<String, Any>> {
        val user = req.requireUser()
        val format = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
        val media = store.footprints.values.filter {
            it.ownerId == user.id && it.contentType in setOf("pic", "video") && (tag in setOf("all", "region") || it.contentType == tag) &&
                (region.isEmpty() || it.placeName == region) && (tag != "region" || it.placeName.isNotBlank())
        }.sortedByDescending { it.occurtime }
        return media.groupBy { if (tag == "region") it.placeName else format.format(java.util.Date(it.occurtime * 1000)) }.map { (key, items) ->
            val day = format.format(java.util.Date(items[0].occurtime * 1000))
            mapOf(
                "cnt" to items.size, "lat" to items[0].latitude, "lon" to items[0].longitude, "tag" to key, "date" to day, "date_str" to day,
                "place_name" to items[0].placeName, "link_data" to if (tag == "region") key else region,
                "thumbnail_url" to (items.firstOrNull { it.contentType == "pic" }?.let { store.publicUrl(it.mediaObject) }.orEmpty()),
                "target_data" to emptyList<Any>(),
            )
        }
    }

    fun install(server: SixfootServer) {
        val store = server.store

        server.post("api/v3/trip/{trip_id}/footprint/create/") { req -> Json.ok(view(store, createFromForm(store, req, withFile = true), req.user)) }
        server.post("api/v3/trip/{trip_id}/footprint/create_nofile/") { req -> Json.ok(view(store, createFromForm(store, req, withFile = false), req.user)) }
        server.post("client2/trip/{trip_id}/footprint/add/") { req ->
            val footprint = view(store, createFromForm(store, req, withFile = true), req.user)
            Json.okFlat(*footprint.entrySet().map { it.key to it.value as Any? }.plus("data" to footprint).toTypedArray())
        }
        server.post("/v5/api/trips/{trip_id}/footprints", Family.CODE) { req ->
            val trip = TripRoutes.owned(store, req)
            val body = req.json
            val contentType = req.string(body, "content_type") ?: throw ApiError(400, "invalid_body", "content_type 不能为空")
            val fileKey = req.string(body, "file_key").orEmpty()
            if (contentType != "text" && fileKey.isBlank()) throw ApiError(400, "invalid_body", "媒体脚印缺少文件标识")
            val footprint = store.newFootprint(trip, req.requireUser()).apply {
                this.contentType = contentType
                footprintType = req.string(body, "footprint_type").orEmpty()
                title = req.string(body, "title").orEmpty()
                content = req.string(body, "content").orEmpty()
                longitude = body.get("lon")?.asDouble ?: 0.0
                latitude = body.get("lat")?.asDouble ?: 0.0
                elevation = body.get("elev")?.asDouble ?: 0.0
                duration = body.get("duration")?.asInt ?: 0
                length = body.get("length")?.asFloat ?: 0f
                occurtime = body.get("occurtime").asLongOrNull() ?: throw ApiError(400, "invalid_body", "occurtime 无效")
                placeName = req.string(body, "place_name").orEmpty()
                permission = req.string(body, "permission") ?: "public"
                fingerprint = req.string(body, "fingerprint").orEmpty()
                if (fileKey.isNotEmpty()) mediaObject = "${bucketFor(contentType)}/$fileKey"
                editTimestamp = store.stamp()
            }
            Json.codeOk(view(store, footprint, req.user))
        }
        server.get("/v5/api/footprint/types", Family.CODE) { Json.codeOk(store.footprintTypes) }

        server.get("api/v3/trip/{trip_id}/footprint/") { req ->
            val trip = TripRoutes.readable(store, req)
            val size = req.queryInt("page_size", 100).coerceAtLeast(1)
            Json.ok(store.footprints.values.filter { it.tripId == trip.id && visible(it, req.user) }
                .sortedBy { it.occurtime }.take(size).map { view(store, it, req.user) })
        }
        server.get("api/v3/footprint/mine/") { req ->
            val user = req.requireUser()
            val types = req.query("type")?.split(',')?.map { it.trim() }?.toSet() ?: setOf("video", "pic")
            val mine = store.footprints.values.filter { it.ownerId == user.id && it.contentType in types }
                .sortedByDescending { it.occurtime }
            Json.ok(AccountRoutes.page(req, mine).map { view(store, it, user) })
        }
        // Album overview of the signed-in user's media footprints: all, photos, videos (those that exist).
        server.get("api/v3/footprint/mine/abstract/") { req ->
            val user = req.requireUser()
            val media = store.footprints.values.filter { it.ownerId == user.id && it.contentType in setOf("pic", "video") }
                .sortedByDescending { it.occurtime }
            Json.ok(listOf("all" to "全部", "pic" to "照片", "video" to "视频", "region" to "地点").mapNotNull { (tag, title) ->
                val items = media.filter { tag == "all" || it.contentType == tag || tag == "region" && it.placeName.isNotBlank() }
                if (items.isEmpty()) null else mapOf(
                    "tag" to tag,
                    "title" to title,
                    "cnt" to items.size.toString(),
                    "thumbnail_url" to (items.firstOrNull { it.contentType == "pic" }?.let { store.publicUrl(it.mediaObject) }.orEmpty()),
                )
            })
        }
        // Albums of one overview tag: "region" = one per place (tag and link_data = the place's name, which is the
        // region id), other tags = one per day (yyyy-MM-dd) of that media type, within region_id when given.
        server.get("api/v3/footprint/mine/abstract/{tag}/") { req -> Json.ok(albums(store, req, req.path("tag"), req.query("region_id").orEmpty())) }
        // The days of one place (the map's region album).
        server.get("api/v3/footprint/mine/region/") { req -> Json.ok(albums(store, req, "all", req.query("region_id").orEmpty())) }
        // The signed-in user's footprints of one day (day = yyyy-MM-dd, local time), within region_id when given.
        server.get("api/v3/footprint/mine/day/") { req ->
            val user = req.requireUser()
            val day = req.query("day").orEmpty()
            val format = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
            val region = req.query("region_id").orEmpty()
            val mine = store.footprints.values.filter { it.ownerId == user.id && format.format(java.util.Date(it.occurtime * 1000)) == day && (region.isEmpty() || it.placeName == region) }
                .sortedBy { it.occurtime }
            Json.ok(AccountRoutes.page(req, mine).map { view(store, it, user) })
        }
        server.post("client2/footprint/{footprint_id}/update/") { req ->
            val footprint = owned(store, req)
            req.field("title")?.let { footprint.title = it }
            req.field("content")?.let { footprint.content = it }
            req.field("permission")?.let { footprint.permission = it }
            footprint.editTimestamp = store.stamp()
            Json.ok(view(store, footprint, req.user))
        }
        server.post("client2/footprint/{footprint_id}/delete/") { req -> remove(store, owned(store, req)); Json.ok() }
        server.post("client2/footprints/delete/") { req ->
            val user = req.requireUser()
            val ids = req.requireField("ids").split(',').mapNotNull { it.trim().toLongOrNull() }
            val found = ids.map { store.footprints[it] ?: throw ApiError(404, "not_found", "脚印不存在: $it") }
            if (found.any { it.ownerId != user.id }) throw ApiError(403, "permission_deny", "没有权限")
            found.forEach { remove(store, it) }
            Json.ok()
        }

        // Collecting others' footprints.
        server.post("api/v3/footprint/{footprint_id}/collect/") { req ->
            val footprint = readable(store, req)
            val user = req.requireUser()
            footprint.collectedBy[user.id] = req.field("time")?.toLongOrNull() ?: store.now()
            user.collectStamp = store.stamp()
            Json.ok(view(store, footprint, req.user))
        }
        server.post("api/v3/footprint/{footprint_id}/collect/delete/") { req ->
            val footprint = readable(store, req)
            val user = req.requireUser()
            footprint.collectedBy.remove(user.id)
            user.collectStamp = store.stamp()
            Json.ok(view(store, footprint, req.user))
        }
        server.post("api/v3/footprint/collect/delete/") { req ->
            val user = req.requireUser()
            val footprint = req.requireField("pk").toLongOrNull()?.let { store.footprints[it] }
                ?: throw ApiError(404, "not_found", "脚印不存在")
            footprint.collectedBy.remove(user.id)
            user.collectStamp = store.stamp()
            Json.ok(view(store, footprint, user))
        }
        // The collected footprints with the version of that list (CollectedFootprintBean); page_size -1 is all of them.
        server.get("api/v3/footprint/collect/") { req ->
            val user = req.requireUser()
            val collected = store.footprints.values.filter { user.id in it.collectedBy.keys }
                .sortedByDescending { it.collectedBy[user.id] }
            val page = if (req.queryInt("page_size", 10) < 0) collected else AccountRoutes.page(req, collected)
            Json.ok(mapOf("timestamp" to user.collectStamp, "footprint" to page.map { view(store, it, user) }))
        }
        // The version of the collected list alone, which the app compares with the one it stored.
        server.get("api/v3/footprint/collect/timestamp/") { req -> Json.ok(req.requireUser().collectStamp) }
    }

    private fun bucketFor(contentType: String) = when (contentType) {
        "video" -> "video-sixfoot"
        "audio" -> "audio-sixfoot"
        else -> AccountRoutes.PUBLIC_BUCKET
    }

    /** The multipart create of the legacy clients: trip owner only; media from the file part or file_key. */
    private fun createFromForm(store: ServerStore, req: ServerRequest, withFile: Boolean): ServerStore.Footprint {
        val trip = TripRoutes.owned(store, req)
        val user = req.requireUser()
        val contentType = req.requireField("content_type")
        if (contentType !in CONTENT_TYPES) throw ApiError(400, "form_valid_failed", "content_type: 无效")
        fun number(name: String) = req.field(name)?.takeIf { it.isNotBlank() }?.let {
            it.toDoubleOrNull() ?: throw ApiError(400, "form_valid_failed", "$name: 无效")
        }
        val file = if (withFile) req.part("original_filename")?.takeIf { it.filename != null && it.bytes.isNotEmpty() } else null
        if (withFile && file == null && contentType != "txt" && contentType != "text") {
            throw ApiError(400, "form_valid_failed", "original_filename: 缺少文件")
        }
        return store.newFootprint(trip, user).apply {
            this.contentType = contentType
            title = req.field("title").orEmpty()
            content = req.field("content").orEmpty()
            longitude = number("lon") ?: 0.0
            latitude = number("lat") ?: 0.0
            elevation = number("elev") ?: 0.0
            length = (number("length") ?: 0.0).toFloat()
            duration = (number("duration") ?: 0.0).toInt()
            occurtime = number("occurtime")?.toLong() ?: store.now()
            placeName = req.field("place_name").orEmpty()
            fingerprint = req.field("fingerprint").orEmpty()
            footprintType = listOfNotNull(req.field("marker_category"), req.field("marker_subtype")).joinToString("/")
            if (file != null) {
                val key = "footprint/${trip.id}/${id}_${file.filename}"
                store.putObject(bucketFor(contentType), key, file.bytes, file.contentType ?: "application/octet-stream")
                mediaObject = "${bucketFor(contentType)}/$key"
            } else {
                req.field("file_key")?.takeIf { it.isNotBlank() }?.let { mediaObject = "${bucketFor(contentType)}/$it" }
            }
            editTimestamp = store.stamp()
        }
    }

    private fun visible(footprint: ServerStore.Footprint, viewer: ServerStore.User?) =
        footprint.permission != "private" || viewer?.id == footprint.ownerId

    private fun readable(store: ServerStore, req: ServerRequest): ServerStore.Footprint {
        val footprint = store.footprints[req.pathLong("footprint_id")] ?: throw ApiError(404, "not_found", "脚印不存在")
        if (!visible(footprint, req.user)) throw ApiError(403, "permission_deny", "没有权限")
        return footprint
    }

    private fun owned(store: ServerStore, req: ServerRequest): ServerStore.Footprint {
        val user = req.requireUser()
        val footprint = store.footprints[req.pathLong("footprint_id")] ?: throw ApiError(404, "not_found", "脚印不存在")
        if (footprint.ownerId != user.id) throw ApiError(403, "permission_deny", "没有权限")
        return footprint
    }

    private fun remove(store: ServerStore, footprint: ServerStore.Footprint) {
        footprint.collectedBy.keys.forEach { store.users[it]?.collectStamp = store.stamp() }
        store.footprints.remove(footprint.id)
        store.objects.remove(footprint.mediaObject)
    }

    /** A footprint as ResponseFootprintDetail, ResponseFootprintUpload and FootprintCreateV5ResponseDto read it. */
    fun view(store: ServerStore, footprint: ServerStore.Footprint, viewer: ServerStore.User?): JsonObject {
        val owner = store.users[footprint.ownerId]
        val media = store.publicUrl(footprint.mediaObject)
        return Json.obj(
            "id" to footprint.id,
            "trip_id" to footprint.tripId,
            "trip_title" to store.trips[footprint.tripId]?.title.orEmpty(),
            "title" to footprint.title,
            "content" to footprint.content,
            "content_type" to footprint.contentType,
            "footprint_type" to footprint.footprintType,
            "permission" to footprint.permission,
            "gallery_url" to media,
            "thumbnail_url" to if (footprint.contentType == "pic") media else "",
            "extend_url" to "",
            "longitude" to footprint.longitude,
            "latitude" to footprint.latitude,
            "elevation" to footprint.elevation,
            "length" to footprint.length,
            "occurtime" to footprint.occurtime,
            "place_name" to footprint.placeName,
            "edit_timestamp" to footprint.editTimestamp,
            "creator_id" to footprint.ownerId,
            "creator_name" to owner?.nickname.orEmpty(),
            "creator_avatar" to owner?.let { store.publicUrl(it.avatarKey) }.orEmpty(),
            "favorite_times" to footprint.collectedBy.size,
            "is_collected" to (viewer != null && viewer.id in footprint.collectedBy.keys),
        )
    }
}
