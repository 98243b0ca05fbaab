/*
 * Part of the stand-in server (see SixfootServer): places (destinations) and their POIs, reviews,
 * and each user's want-to / been-to / collected places and collected POIs (IServicePlace, read by
 * PlaceDetailActivity, PlaceListFragment, PlaceCommentListFragment, PlaceAddCommentActivity,
 * PlaceMinePlaceCommentsFragment, PlacePoiCollectListFragment). Places and POIs are the server's
 * own content: nothing in the app creates them, so they are whatever was put into
 * PlaceRoutes.data(store) or given as the server settings' places (empty until then). What users do with them is kept per user.
 */
package com.brivelin.sixfoot.server

import com.google.gson.JsonObject
import java.util.WeakHashMap

object PlaceRoutes {

    class Place(val id: Long, var name: String) {
        var coverUrl = ""
        var guideUrl = ""
        var description = ""
        var shortDesc = ""
        var lat = 0f
        var lng = 0f
        var tags: List<String> = emptyList()
        val wantedBy = LinkedHashMap<Long, Long>()
        val beenBy = LinkedHashMap<Long, Long>()
        val collectedBy = LinkedHashMap<Long, Long>()
    }

    class Poi(val id: Long, val placeId: Long, var name: String) {
        var kind = ""
        var coverUrl = ""
        var description = ""
        var lat = 0f
        var lng = 0f
        /** user id -> time (s) collected. */
        val collectedBy = LinkedHashMap<Long, Long>()
    }

    class Review(val id: Long, val placeId: Long, val userId: Long) {
        var star = 0
        var content = ""
        var updated = 0L
        val likedBy = LinkedHashSet<Long>()
    }

    /** The place content of one server and what its users did with it. */
    class Data {
        val places = LinkedHashMap<Long, Place>()
        val pois = LinkedHashMap<Long, Poi>()
        val reviews = ArrayList<Review>()
        private var nextPlaceId = 1L
        private var nextPoiId = 1L
        private var nextReviewId = 1L

        fun addPlace(name: String): Place = Place(nextPlaceId++, name).also { places[it.id] = it }

        fun addPoi(place: Place, name: String): Poi = Poi(nextPoiId++, place.id, name).also { pois[it.id] = it }

        fun newReview(place: Place, userId: Long): Review = Review(nextReviewId++, place.id, userId).also { reviews += it }
    }

    private val data = WeakHashMap<ServerStore, Data>()

    /** The places of this store's server (tests put places here). */
    @JvmStatic
    fun data(store: ServerStore): Data = synchronized(data) { data.getOrPut(store) { Data() } }

    fun install(server: SixfootServer) {
        val store = server.store
        val places = data(store)

        // The places of the start command's settings (ServerStore.settings), in the shape of the place detail answer.
        store.settings.getAsJsonArray("places")?.forEach { element ->
            val given = element.asJsonObject
            fun text(o: JsonObject, key: String) = o.get(key)?.asString.orEmpty()
            fun number(o: JsonObject, key: String) = o.get(key)?.asFloat ?: 0f
            val place = places.addPlace(text(given, "name"))
            place.coverUrl = text(given, "cover_url")
            place.guideUrl = text(given, "guide_url")
            place.description = text(given, "description")
            place.shortDesc = text(given, "short_desc")
            place.lat = number(given, "lat")
            place.lng = number(given, "lng")
            place.tags = given.getAsJsonArray("tags")?.map { it.asString }.orEmpty()
            given.getAsJsonArray("pois")?.forEach { poiElement ->
                val p = poiElement.asJsonObject
                places.addPoi(place, text(p, "name")).apply {
                    kind = text(p, "kind"); coverUrl = text(p, "cover_url"); description = text(p, "description")
                    lat = number(p, "lat"); lng = number(p, "lng")
                }
            }
        }

        fun place(req: ServerRequest, name: String): Place =
            places.places[req.pathLong(name)] ?: throw ApiError(404, "not_found", "目的地不存在")

        fun window(req: ServerRequest): Pair<Int, Int> =
            req.queryInt("start_idx", 0).coerceAtLeast(0) to req.queryInt("count", 25).coerceAtLeast(0)

        fun <T> slice(list: List<T>, req: ServerRequest): List<T> {
            val (start, count) = window(req)
            return list.drop(start).take(count)
        }

        fun item(place: Place) = mapOf(
            "id" to place.id.toString(), "name" to place.name, "cover_url" to place.coverUrl,
            "been_to_count" to place.beenBy.size,
        )

        fun poi(poi: Poi, viewer: ServerStore.User?) = mapOf(
            "id" to poi.id, "name" to poi.name, "kind" to poi.kind, "cover_url" to poi.coverUrl,
            "description" to poi.description, "lat" to poi.lat, "lng" to poi.lng,
            "collected" to (viewer != null && viewer.id in poi.collectedBy),
            "place" to mapOf("id" to poi.placeId, "name" to places.places[poi.placeId]?.name.orEmpty()),
        )

        fun review(review: Review, viewer: ServerStore.User?): Map<String, Any?> {
            val author = store.users[review.userId]
            return mapOf(
                "id" to review.id, "user_id" to review.userId, "user_nickname" to author?.nickname.orEmpty(),
                "user_avatar_url" to author?.let { store.publicUrl(it.avatarKey) }.orEmpty(),
                "star" to review.star, "content" to review.content, "updated" to review.updated,
                "liked" to (viewer != null && viewer.id in review.likedBy), "like_count" to review.likedBy.size,
            )
        }

        fun reviewsOf(place: Place) = places.reviews.filter { it.placeId == place.id }.sortedByDescending { it.updated * 1_000_000 + it.id }

        /** Flips one user's mark in a set; answers the new state and the set's size (ResponsePlacePoiCollect). */
        fun toggle(marks: MutableMap<Long, Long>, user: ServerStore.User): Map<String, Any> {
            if (marks.remove(user.id) == null) marks[user.id] = store.stamp()
            return mapOf("selected" to (user.id in marks), "count" to marks.size)
        }

        fun markedBy(user: ServerStore.User, marks: (Place) -> Map<Long, Long>) =
            places.places.values.filter { user.id in marks(it) }.sortedByDescending { marks(it)[user.id] }

        server.get("api/v3/place/list/") { req -> Json.ok(slice(places.places.values.toList(), req).map(::item)) }

        server.get("api/v3/place/{placeId}/detail/") { req ->
            val place = place(req, "placeId")
            val viewer = req.user
            val reviews = reviewsOf(place)
            Json.ok(mapOf(
                "id" to place.id, "name" to place.name, "cover_url" to place.coverUrl, "guide_url" to place.guideUrl,
                "has_guide" to place.guideUrl.isNotEmpty(), "description" to place.description,
                "short_desc" to place.shortDesc, "lat" to place.lat, "lng" to place.lng, "tags" to place.tags,
                "want_to_count" to place.wantedBy.size, "been_to_count" to place.beenBy.size,
                "has_want_to" to (viewer != null && viewer.id in place.wantedBy),
                "has_been_to" to (viewer != null && viewer.id in place.beenBy),
                "collected" to (viewer != null && viewer.id in place.collectedBy),
                "review_count" to reviews.size,
                "has_reviewed" to (viewer != null && reviews.any { it.userId == viewer.id }),
                "rating" to if (reviews.isEmpty()) 0f else reviews.map { it.star }.average().toFloat(),
                "top_reviews" to reviews.take(3).map { review(it, viewer) },
                "pois" to places.pois.values.filter { it.placeId == place.id }.map { poi(it, viewer) },
                "recommended_trips" to emptyList<Any>(),
            ))
        }

        server.post("api/v3/place/{place_id}/want_to/") { req -> Json.ok(toggle(place(req, "place_id").wantedBy, req.requireUser())) }
        server.post("api/v3/place/{place_id}/been_to/") { req -> Json.ok(toggle(place(req, "place_id").beenBy, req.requireUser())) }
        server.post("api/v3/place/{place_id}/collect/") { req -> Json.ok(toggle(place(req, "place_id").collectedBy, req.requireUser())) }
        server.post("api/v3/poi/{poi_id}/collect/") { req ->
            val poi = places.pois[req.pathLong("poi_id")] ?: throw ApiError(404, "not_found", "地点不存在")
            Json.ok(toggle(poi.collectedBy, req.requireUser()))
        }

        server.get("api/v3/user/place/want_to/list/") { req -> Json.ok(slice(markedBy(req.requireUser()) { it.wantedBy }, req).map(::item)) }
        server.get("api/v3/user/place/been_to/list/") { req -> Json.ok(slice(markedBy(req.requireUser()) { it.beenBy }, req).map(::item)) }
        server.get("api/v3/user/place/collect/list/") { req -> Json.ok(slice(markedBy(req.requireUser()) { it.collectedBy }, req).map(::item)) }
        server.get("api/v3/user/{userid}/place/list/") { req ->
            val user = store.users[req.pathLong("userid")] ?: throw ApiError(404, "not_found", "用户不存在")
            Json.ok(slice(markedBy(user) { it.beenBy }, req).map(::item))
        }
        server.get("api/v3/user/poi/collect/list/") { req ->
            val user = req.requireUser()
            val collected = places.pois.values.filter { user.id in it.collectedBy }.sortedByDescending { it.collectedBy[user.id] }
            Json.ok(slice(collected, req).map { poi(it, user) })
        }

        server.get("api/v3/place/{placeId}/review/list/") { req ->
            val reviews = reviewsOf(place(req, "placeId"))
            Json.ok(mapOf("reviews" to slice(reviews, req).map { review(it, req.user) })).also { it.put("count", reviews.size) }
        }

        /** The signed-in user's review of one place; no data when there is none. */
        server.get("api/v3/user/place/{placeId}/review/") { req ->
            val user = req.requireUser()
            val place = place(req, "placeId")
            Json.ok(places.reviews.firstOrNull { it.placeId == place.id && it.userId == user.id }?.let { review(it, user) })
        }

        /** One review per user and place: writing again replaces the text and stars. */
        server.post("api/v3/place/{placeId}/review/") { req ->
            val user = req.requireUser()
            val place = place(req, "placeId")
            val star = req.requireField("star").toIntOrNull()?.takeIf { it in 1..5 }
                ?: throw ApiError(400, "form_valid_failed", "请给出 1 到 5 星")
            val content = req.field("content").orEmpty()
            val review = places.reviews.firstOrNull { it.placeId == place.id && it.userId == user.id } ?: places.newReview(place, user.id)
            review.star = star
            review.content = content
            review.updated = store.stamp()
            Json.ok(mapOf("id" to review.id))
        }

        server.post("api/v3/place/{place_id}/review/{review_id}/like/") { req ->
            val user = req.requireUser()
            val place = place(req, "place_id")
            val review = places.reviews.firstOrNull { it.id == req.pathLong("review_id") && it.placeId == place.id }
                ?: throw ApiError(404, "not_found", "评价不存在")
            if (!review.likedBy.remove(user.id)) review.likedBy += user.id
            Json.ok(mapOf("selected" to (user.id in review.likedBy), "count" to review.likedBy.size))
        }

        /**
         * The user's own reviews written before from_timestamp (s; the last one of the previous
         * page), newest first, with their place. A timestamp of now or later asks for the newest.
         */
        server.get("api/v3/user/place/review/list/") { req ->
            val user = req.requireUser()
            val before = req.query("from_timestamp")?.toLongOrNull()?.takeIf { it < store.now() } ?: Long.MAX_VALUE
            val count = req.queryInt("count", 25).coerceAtLeast(0)
            val mine = places.reviews.filter { it.userId == user.id && it.updated < before }
                .sortedByDescending { it.updated * 1_000_000 + it.id }.take(count)
            Json.ok(mine.map {
                mapOf("place_id" to it.placeId, "place_name" to places.places[it.placeId]?.name.orEmpty(),
                    "star" to it.star, "content" to it.content, "updated" to it.updated)
            })
        }
    }
}
