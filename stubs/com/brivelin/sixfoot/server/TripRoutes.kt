/*
 * Part of the stand-in server (see SixfootServer): trips. The legacy views (IServiceTrack, TrackApi,
 * v2.APIService user trip list: ResponseTrackDetail, ResponseTrackMine, SelfTripsBean) and the v5
 * trip calls of OkHttpTrackV5Api (detail, metadata PATCH with info_last_update conflicts, DELETE,
 * pbf access, timestamps), all answered from the trips stored by the track upload.
 */
package com.brivelin.sixfoot.server

import com.brivelin.sixfootPro.gpx.geobuf.GeobufDecoder
import com.google.gson.JsonObject
import kotlin.math.roundToLong

object TripRoutes {
    const val TRACK_BUCKET = "sixfoot-track"
    private const val DOWNLOAD_SECONDS = 900L
    private val EDITABLE = setOf("title", "story", "activity", "difficulty", "timezone", "is_public", "info_last_update")

    fun install(server: SixfootServer) {
        val store = server.store

        // ---- legacy lists and views ----
        server.get("api/v3/user/{uid}/trip/list/") { req ->
            val owner = AccountRoutes.userOf(store, req.path("uid"))
            val keyword = req.query("keyword").orEmpty()
            val trips = visibleTrips(store, owner.id, req.user).filter { keyword.isEmpty() || matches(it, keyword) }
            Json.ok(AccountRoutes.page(req, trips).map { detailV3(store, it, req.user) })
        }
        server.get("client2/trip/mine/") { req ->
            val user = req.requireUser()
            pageFlat(req, visibleTrips(store, user.id, user)) { detailV3(store, it, user) }
        }
        server.get("client2/trip/collected/") { req ->
            val user = req.requireUser()
            val keyword = req.query("keyword").orEmpty()
            val trips = store.trips.values.filter { user.id in it.collectedBy && (it.isPublic == 1 || it.ownerId == user.id) }
                .filter { keyword.isEmpty() || matches(it, keyword) }
            pageFlat(req, trips) { detailV3(store, it, user) }
        }
        server.get("client2/search/trip/") { req ->
            val keyword = req.query("keyword").orEmpty()
            val limit = req.queryInt("limit", 20).coerceAtLeast(1)
            val trips = store.trips.values.filter { it.isPublic == 1 && (keyword.isEmpty() || matches(it, keyword)) }
                .filter { req.query("activity").isNullOrEmpty() || it.activity == req.query("activity") }
                .sortedByDescending { occurtime(it) }
                .take(limit)
            Json.okFlat("data" to trips.map { detailV3(store, it, req.user) }, "count" to trips.size)
        }
        server.get("api/v3/trip/{trip_id}/") { req ->
            val trip = readable(store, req)
            if (req.user?.id != trip.ownerId) trip.views++
            Json.ok(detailV3(store, trip, req.user))
        }
        server.get("api/v3/trip/{trip_id}/context/") { req -> Json.ok(detailV3(store, readable(store, req), req.user)) }
        server.post("client2/trip/{trip_id}/update/info/") { req ->
            val trip = owned(store, req)
            val sent = req.field("info_last_update")?.toLongOrNull()
            if (sent != null && sent > 0 && sent < trip.infoLastUpdate) {
                throw ApiError(409, "conflict", "轨迹信息已在别处修改", Json.obj("info_last_update" to trip.infoLastUpdate))
            }
            req.field("title")?.let { trip.title = it }
            req.field("activity")?.let { trip.activity = it }
            req.field("difficulty")?.let { trip.difficulty = it }
            req.field("story")?.let { trip.story = it }
            trip.infoLastUpdate = store.stamp()
            trip.editTimestamp = trip.infoLastUpdate
            Json.ok(mapOf("info_last_update" to trip.infoLastUpdate))
        }
        server.post("api/v3/trip/{trip_id}/update_public/") { req ->
            val trip = owned(store, req)
            trip.isPublic = when (req.requireField("is_public")) {
                "0" -> 0
                "1" -> 1
                else -> throw ApiError(400, "form_valid_failed", "is_public: 只能是 0 或 1")
            }
            trip.infoLastUpdate = store.stamp()
            trip.editTimestamp = trip.infoLastUpdate
            Json.ok()
        }
        server.post("api/v3/trip/{trip_id}/update/") { req ->
            val trip = owned(store, req)
            req.field("cover_key")?.let { trip.coverKey = if (it.isEmpty()) "" else "${AccountRoutes.PUBLIC_BUCKET}/$it" }
            // IServiceTrack.updateTripSpeedStats: max and average speed (km/h).
            req.field("speed_max")?.let { trip.stats.addProperty("max_speed_kmh", it.toDoubleOrNull() ?: 0.0) }
            req.field("avgc")?.let { trip.stats.addProperty("total_average_speed_kmh", it.toDoubleOrNull() ?: 0.0) }
            trip.editTimestamp = store.stamp()
            Json.ok()
        }
        // The older detail screen's upload (TripDetailPresenter.sendNewTrack): a new trip from the form's
        // fields and statistics (ResponseTrackUpload answers at the top level). The points come as CSV,
        // which no track read here decodes: its name is kept, the trip has no track file.
        server.post("api/v3/trip/create/") { req ->
            val trip = store.newTrip(req.requireUser())
            trip.title = req.requireField("title")
            req.field("activity")?.let { trip.activity = it }
            req.field("difficulty")?.let { trip.difficulty = it }
            req.field("story")?.let { trip.story = it }
            req.field("timezone")?.let { trip.timezone = it }
            fun number(field: String, stat: String, factor: Double = 1.0) =
                req.field(field)?.toDoubleOrNull()?.let { trip.stats.addProperty(stat, it * factor) }
            number("length", "distance_meters", 1000.0)
            number("duration", "total_duration_seconds")
            number("move_duration", "move_duration_seconds")
            number("accum_uphill", "ascent_meters")
            number("accum_downhill", "descent_meters")
            number("elevation_max", "max_altitude_meters")
            number("elevation_min", "min_altitude_meters")
            number("speed_max", "max_speed_kmh")
            number("avgc", "total_average_speed_kmh")
            number("occurtime", "start_time_millis", 1000.0)
            number("start_place_lat", "start_lat")
            number("start_place_lon", "start_lon")
            trip.originalFilename = req.part("trackfile")?.filename.orEmpty()
            trip.infoLastUpdate = store.stamp()
            trip.editTimestamp = trip.infoLastUpdate
            trip.trackLastUpdate = trip.infoLastUpdate
            Json.okFlat("id" to trip.id, "create_time" to trip.createdAt, "start_place_name" to "", "end_place_name" to "")
        }
        server.post("client2/trip/{trip_id}/_delete/") { req -> deleteTrip(store, owned(store, req)); Json.ok() }
        server.post("client2/trip/{trip_id}/collect/") { req ->
            readable(store, req).collectedBy += req.requireUser().id
            Json.ok()
        }
        server.post("client2/trip/{trip_id}/undo_collect/") { req ->
            readable(store, req).collectedBy -= req.requireUser().id
            Json.ok()
        }
        // The trip's points (ResponseWayPoints rows: time, lon, lat, elevation, km/h, distance, pause flag),
        // read from its stored track file; none while no file was uploaded.
        server.get("client2/trip/{trip_id}/trackjson/") { req ->
            val file = store.getObject(readable(store, req).trackObject)
            val features = file?.let { GeobufDecoder().decode(it.bytes).featureList }.orEmpty()
            Json.ok(features.flatMap { f ->
                val pause = when (f.lineType.lowercase()) { "user_pause" -> 1.0; "boundary" -> 2.0; "no_signal" -> 3.0; else -> 0.0 }
                f.coordinates.mapIndexed { i, p ->
                    listOf(f.timestamps.getOrNull(i)?.toDouble() ?: 0.0, p.lng, p.lat, f.elevations.getOrNull(i) ?: 0.0,
                        (f.speeds.getOrNull(i) ?: 0.0) * 3.6, f.distances.getOrNull(i) ?: 0.0, pause)
                }
            })
        }
        // Recommendations beside a trip: other public trips of its activity, newest first (MainPageBean sections).
        server.get("api/v3/trip/{tripId}/recommendation/") { req ->
            val trip = store.trips[req.pathLong("tripId")] ?: throw ApiError(404, "trip_not_found", "行程不存在")
            Json.ok(store.trips.values.filter { it.isPublic == 1 && it.id != trip.id && it.activity == trip.activity }
                .sortedByDescending { it.createdAt * 1_000_000 + it.id }.take(10)
                .map { FeedRoutes.section(store, it, req.user) })
        }
        // The stored track file as sent (TrackApi.getTrackPbf streams it).
        server.get("v4/api/trip/{trip_id}/trackpbf") { req ->
            val trip = readable(store, req)
            val file = store.getObject(trip.trackObject) ?: throw ApiError(404, "not_found", "轨迹文件不存在")
            Reply.bytes(file.bytes, "application/x-protobuf")
        }

        // ---- v5 (OkHttpTrackV5Api) ----
        server.get("/v5/api/trips/{trip_id}", Family.V5) { req -> Json.v5Ok(detailV5(store, readable(store, req), req.user)) }
        server.patch("/v5/api/trips/{trip_id}", Family.V5) { req ->
            val trip = owned(store, req)
            val body = req.json
            val unknown = body.keySet() - EDITABLE
            if (unknown.isNotEmpty()) throw ApiError(400, "invalid_field", "不支持的字段: ${unknown.joinToString()}")
            val sent = body.get("info_last_update").asLongOrNull()
            if (sent != null && sent > 0 && sent != trip.infoLastUpdate) {
                throw ApiError(409, "version_conflict", "轨迹信息已在别处修改", detailV5(store, trip, req.user))
            }
            req.string(body, "title")?.let { trip.title = it }
            req.string(body, "story")?.let { trip.story = it }
            req.string(body, "activity")?.let { trip.activity = it }
            req.string(body, "difficulty")?.let { trip.difficulty = it }
            req.string(body, "timezone")?.let { trip.timezone = it }
            body.get("is_public")?.takeUnless { it.isJsonNull }?.let { value ->
                trip.isPublic = if (runCatching { value.asBoolean }.getOrNull() ?: (value.asLongOrNull() == 1L)) 1 else 0
            }
            trip.infoLastUpdate = store.stamp()
            trip.editTimestamp = trip.infoLastUpdate
            Json.obj("success" to true, "trip_id" to trip.id, "data" to detailV5(store, trip, req.user))
        }
        server.delete("/v5/api/trips/{trip_id}", Family.V5) { req ->
            val trip = owned(store, req)
            deleteTrip(store, trip)
            Json.obj("success" to true, "trip_id" to trip.id)
        }
        server.get("/v5/api/trips/{trip_id}/pbf", Family.V5) { req ->
            val trip = readable(store, req)
            val file = store.getObject(trip.trackObject) ?: throw ApiError(404, "trip_not_found", "轨迹文件不存在")
            val expiresAt = store.now() + DOWNLOAD_SECONDS
            Json.v5Ok(
                mapOf(
                    "trip_id" to trip.id,
                    "provider" to TrackUploadRoutes.PROVIDER,
                    "bucket" to file.bucket,
                    "object_key" to file.key,
                    "download_url" to store.signedUrl("GET", trip.trackObject, expiresAt),
                    "expires_at" to expiresAt,
                    "created_at" to trip.createdAt,
                    "updated_at" to trip.trackLastUpdate,
                )
            )
        }
        // The GIS service's cached copy of a trip: nothing is cached here, so dropping it only checks the trip.
        server.delete("/smooth/v5/api/cache/trip/{trip_id}", Family.V5) { req ->
            val trip = readable(store, req)
            Json.obj("success" to true, "trip_id" to trip.id)
        }
        server.get("/v5/api/trips/{trip_id}/timestamps", Family.V5) { req ->
            val trip = readable(store, req)
            Json.v5Ok(
                mapOf(
                    "edit_timestamp" to trip.editTimestamp,
                    "info_last_update" to trip.infoLastUpdate,
                    "track_last_update" to trip.trackLastUpdate,
                )
            )
        }
    }

    /** Trips of [ownerId] that [viewer] may see, newest first: all for the owner, public ones for others. */
    fun visibleTrips(store: ServerStore, ownerId: Long, viewer: ServerStore.User?): List<ServerStore.Trip> =
        store.trips.values.filter { it.ownerId == ownerId && (it.isPublic == 1 || viewer?.id == ownerId) }
            .sortedByDescending { occurtime(it) }

    /** The trip named by the trip_id path parameter, readable by the caller (404 missing, 403 private). */
    fun readable(store: ServerStore, req: ServerRequest): ServerStore.Trip {
        val trip = store.trips[req.pathLong("trip_id")] ?: throw ApiError(404, "trip_not_found", "行程不存在")
        if (trip.isPublic != 1 && req.user?.id != trip.ownerId) throw ApiError(403, "permission_deny", "私密行程")
        return trip
    }

    /** The trip named by trip_id, owned by the signed-in user (401, 404, 403 otherwise). */
    fun owned(store: ServerStore, req: ServerRequest): ServerStore.Trip {
        val user = req.requireUser()
        val trip = store.trips[req.pathLong("trip_id")] ?: throw ApiError(404, "trip_not_found", "行程不存在")
        if (trip.ownerId != user.id) throw ApiError(403, "permission_deny", "没有权限")
        return trip
    }

    private fun deleteTrip(store: ServerStore, trip: ServerStore.Trip) {
        store.trips.remove(trip.id)
        store.objects.remove(trip.trackObject)
        store.footprints.values.filter { it.tripId == trip.id }.forEach {
            store.footprints.remove(it.id)
            store.objects.remove(it.mediaObject)
        }
    }

    private fun matches(trip: ServerStore.Trip, keyword: String) =
        trip.title.contains(keyword, ignoreCase = true) || trip.story.contains(keyword, ignoreCase = true)

    /** ResponseTrackMine: page (from 1) and num_page, with count of all matches. */
    private fun pageFlat(req: ServerRequest, trips: List<ServerStore.Trip>, view: (ServerStore.Trip) -> JsonObject): JsonObject {
        val size = req.queryInt("num_page", 25).coerceAtLeast(1)
        val page = req.queryInt("page", 1).coerceAtLeast(1)
        return Json.okFlat(
            "data" to trips.drop((page - 1) * size).take(size).map(view),
            "count" to trips.size,
            "page" to page,
            "num_page" to size,
        )
    }

    fun stat(trip: ServerStore.Trip, name: String): Double =
        trip.stats.get(name)?.takeUnless { it.isJsonNull }?.let { runCatching { it.asDouble }.getOrNull() } ?: 0.0

    private fun statString(trip: ServerStore.Trip, name: String): String =
        trip.stats.get(name)?.takeUnless { it.isJsonNull }?.let { runCatching { it.asString }.getOrNull() }.orEmpty()

    /** Start time in epoch seconds: the recorded start, else the upload time. */
    fun occurtime(trip: ServerStore.Trip): Long =
        stat(trip, "start_time_millis").takeIf { it > 0 }?.let { (it / 1000.0).roundToLong() } ?: trip.createdAt

    /** A trip as ResponseTrackDetail (and SelfTripsBean) read it. */
    fun detailV3(store: ServerStore, trip: ServerStore.Trip, viewer: ServerStore.User?): JsonObject {
        val owner = store.users[trip.ownerId]
        val avatar = owner?.let { store.publicUrl(it.avatarKey) }.orEmpty()
        val cover = store.publicUrl(trip.coverKey)
        return Json.obj(
            "id" to trip.id,
            "trip_id" to trip.id,
            "name" to trip.title,
            "story" to trip.story,
            "activity" to trip.activity,
            "difficulty" to trip.difficulty,
            "is_public" to trip.isPublic,
            "creator_id" to trip.ownerId,
            "creator" to owner?.nickname.orEmpty(),
            "creator_avatar" to avatar,
            "avatar" to avatar,
            "img_url" to cover,
            "cover_image" to cover,
            "sketch_url" to "",
            "distance" to stat(trip, "distance_meters"),
            "duration" to stat(trip, "total_duration_seconds").roundToLong(),
            "move_duration" to stat(trip, "move_duration_seconds"),
            "elevation_max" to stat(trip, "max_altitude_meters").roundToLong(),
            "elevation_min" to stat(trip, "min_altitude_meters").roundToLong(),
            "speed_max" to stat(trip, "max_speed_kmh"),
            "avgc" to stat(trip, "total_average_speed_kmh"),
            "pace" to stat(trip, "average_pace_seconds_per_kilometer") / 60.0,
            "accum_uphill" to stat(trip, "ascent_meters"),
            "accum_downhill" to stat(trip, "descent_meters"),
            "occurtime" to occurtime(trip),
            "create_time" to trip.createdAt,
            "start_place_name" to statString(trip, "start_place_name"),
            "end_place_name" to statString(trip, "end_place_name"),
            "latitude" to trip.stats.get("start_lat"),
            "lngitude" to trip.stats.get("start_lon"),
            "favorite_times" to trip.collectedBy.size,
            "favorites" to trip.collectedBy.size,
            "comment_times" to trip.comments.size,
            "view_times" to trip.views,
            "is_collected" to (viewer != null && viewer.id in trip.collectedBy),
            "pic_footprint_count" to store.footprints.values.count { it.tripId == trip.id && it.mediaObject.isNotEmpty() },
        )
    }

    /** A trip as the v5 detail payload TrackV5DetailMapper reads (stats under "stats"). */
    fun detailV5(store: ServerStore, trip: ServerStore.Trip, viewer: ServerStore.User?): JsonObject {
        val owner = store.users[trip.ownerId]
        return Json.obj(
            "id" to trip.id,
            "trip_id" to trip.id,
            "title" to trip.title,
            "story" to trip.story,
            "activity" to trip.activity,
            "difficulty" to trip.difficulty,
            "timezone" to trip.timezone,
            "is_public" to trip.isPublic,
            "trip_is_imported" to trip.tripIsImported,
            "trip_is_planned" to trip.tripIsPlanned,
            "creator_id" to trip.ownerId,
            "creator" to owner?.nickname.orEmpty(),
            "creator_avatar" to owner?.let { store.publicUrl(it.avatarKey) }.orEmpty(),
            "cover_url" to store.publicUrl(trip.coverKey),
            "occurtime" to occurtime(trip),
            "start_place_name" to statString(trip, "start_place_name"),
            "end_place_name" to statString(trip, "end_place_name"),
            "edit_timestamp" to trip.editTimestamp,
            "info_last_update" to trip.infoLastUpdate,
            "track_last_update" to trip.trackLastUpdate,
            "object_key" to trip.trackObject.substringAfter('/'),
            "track_original_filename" to trip.originalFilename,
            "favorite_times" to trip.collectedBy.size,
            "comment_times" to trip.comments.size,
            "is_collected" to (viewer != null && viewer.id in trip.collectedBy),
            "stats" to trip.stats,
        )
    }
}
