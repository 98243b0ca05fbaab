/*
 * Part of the stand-in server (see SixfootServer): the discovery feed (IServiceHomePage.getHomePage,
 * MainPageBean sections) built from what users stored: public trips, newest first, one section per
 * trip in the "small image with user" template (tmpl_type 4) linking to the trip (data_type 3), its
 * image the trip cover or its first photo footprint. The first page starts with DiscoveryRoutes'
 * banners (when the server has some) and ends with its sections (users, places, videos, events).
 */
package com.brivelin.sixfoot.server

import com.google.gson.JsonObject

object FeedRoutes {
    private const val TEMPLATE_SMALL_IMAGE_WITH_USER = 4
    private const val LINK_TRIP = 3

    fun install(server: SixfootServer) {
        val store = server.store

        server.get("api/v3/feed/home_new/") { req ->
            val trips = store.trips.values.filter { it.isPublic == 1 }.sortedByDescending { it.createdAt * 1_000_000 + it.id }
            val first = req.queryInt("page_num", 0) <= 0
            val header = if (first) listOfNotNull(DiscoveryRoutes.bannerSection(store)) else emptyList()
            val extra = if (first) DiscoveryRoutes.sections(store, req.user) else emptyList()
            Json.ok(header + AccountRoutes.page(req, trips).map { section(store, it, req.user) } + extra)
        }
    }

    /** One MainPageBean section holding one trip. */
    fun section(store: ServerStore, trip: ServerStore.Trip, viewer: ServerStore.User?): JsonObject {
        val owner = store.users[trip.ownerId]
        val image = store.publicUrl(trip.coverKey).ifEmpty {
            store.footprints.values.filter { it.tripId == trip.id && it.contentType == "pic" }
                .minByOrNull { it.occurtime }?.let { store.publicUrl(it.mediaObject) }.orEmpty()
        }
        val target = Json.obj(
            "tmpl_type" to TEMPLATE_SMALL_IMAGE_WITH_USER,
            "data_type" to LINK_TRIP,
            "link_data" to trip.id.toString(),
            "title" to trip.title,
            "desc" to trip.story,
            "imgs" to listOfNotNull(image.ifEmpty { null }),
            "extend" to mapOf(
                "length" to TripRoutes.stat(trip, "distance_meters") / 1000.0,
                "createat" to trip.createdAt,
                "view_times" to trip.views,
                "view_times_str" to trip.views.toString(),
                "comment_times" to trip.comments.size,
                "favorite_times" to trip.collectedBy.size,
                "activity" to trip.activity,
                "creator_id" to trip.ownerId,
                "creator" to mapOf(
                    "creator_id" to trip.ownerId,
                    "creator_name" to owner?.nickname.orEmpty(),
                    "creator_avatar" to owner?.let { store.publicUrl(it.avatarKey) }.orEmpty(),
                    "is_following" to (viewer != null && trip.ownerId in viewer.following),
                ),
            ),
        )
        return Json.obj("label" to "", "tmpl_type" to TEMPLATE_SMALL_IMAGE_WITH_USER, "data_type" to LINK_TRIP, "target_data" to listOf(target))
    }
}
