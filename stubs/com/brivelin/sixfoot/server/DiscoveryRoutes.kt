/*
 * Part of the stand-in server (see SixfootServer): what the discovery tab reads besides the trip
 * feed of FeedRoutes — the photo wall (APIService.getPicwallsSummary), the home-feed sections of
 * recommended users, places, videos and events, the "another batch" of users
 * (IServiceHomePage.refreshUsers), the trip / user / place search (IServiceHomePage.tripSearch,
 * userSearch, placeSearch) and the search page's hot words and filter options (IService). Built from
 * what users stored (public photo and video footprints, accounts, events of TravelRoutes) and from
 * the server's own content (places of PlaceRoutes.data; banners, hot words and the filter's regions of
 * DiscoveryRoutes.data, empty until someone puts them there beyond the three region levels; places and
 * banners may come with the server settings).
 */
package com.brivelin.sixfoot.server

import com.google.gson.JsonObject
import java.util.WeakHashMap

object DiscoveryRoutes {
    /** MainPageBean.tmpl_type values, as HomePageAdapter tells its rows apart. */
    private const val TEMPLATE_SMALL_IMAGE_WITH_USER = 4
    private const val TEMPLATE_USERS = 5
    private const val TEMPLATE_PLACES = 6
    private const val TEMPLATE_EVENT = 7
    private const val TEMPLATE_VIDEO = 8
    private const val TEMPLATE_SEARCH_USER = 9
    private const val TEMPLATE_SEARCH_PLACE = 10

    /** data_type of the header carousel row (HomePageAdapter shows it as its header; the feed then shows its search bar). */
    private const val HEADER = 9

    /** data_type values HomePageFragment.openLink opens: the event list, a trip, a place. */
    private const val LINK_EVENTS = 2
    private const val LINK_TRIP = 3
    private const val LINK_PLACE = 4

    /** A banner of the feed's header carousel: its picture, title and the link a tap opens (data_type, link_data). */
    class Banner(val title: String, val imageUrl: String, val linkType: Int, val link: String)

    /** A region of the search filter (SearchFilterBean.Region) and the regions within it. */
    class Region(val id: Int, val name: String) {
        val subs = ArrayList<Region>()
    }

    /** The server's own content: feed banners, the search page's hot words and the search filter's regions. */
    class Data {
        val banners = ArrayList<Banner>()
        val hotWords = ArrayList<String>()
        /** The three levels the result page's region tabs index (the whole world, at home, abroad); known regions go under them. */
        val regions = arrayListOf(Region(0, "全球"), Region(1, "国内"), Region(2, "国外"))
    }

    private val data = WeakHashMap<ServerStore, Data>()

    @JvmStatic
    fun data(store: ServerStore): Data = synchronized(data) { data.getOrPut(store) { Data() } }

    fun install(server: SixfootServer) {
        val store = server.store
        // The banners of the start command's settings (ServerStore.settings), in the shape of the carousel's items.
        store.settings.getAsJsonArray("banners")?.forEach { element ->
            val given = element.asJsonObject
            data(store).banners += Banner(given.get("title")?.asString.orEmpty(), given.getAsJsonArray("imgs")?.firstOrNull()?.asString.orEmpty(),
                given.get("data_type")?.asInt ?: 0, given.get("link_data")?.asString.orEmpty())
        }

        server.get("api/v3/picwalls/summary/") { req ->
            Json.ok(publicFootprints(store, "pic").take(PHOTO_WALL_SIZE).map { FootprintRoutes.view(store, it, req.user) })
        }
        server.get("api/v3/reecommendeduser_random2/") { req ->
            Json.ok(otherUsers(store, req.user).shuffled().take(req.queryInt("page_size", 10).coerceAtLeast(1)).map { user(store, it, req.user) })
        }
        server.get("api/v3/hotword/") { Json.ok(data(store).hotWords.map { mapOf("title" to it) }) }
        // The filter options of the result page (SearchFilterBean): the regions, the orders the search below knows and,
        // for trips, the activities of the public trips (each option a pair of the key sent back and its label).
        server.get("api/v3/trip/search/pre/") {
            val activities = store.trips.values.filter { it.isPublic == 1 && it.activity.isNotEmpty() }.map { it.activity }.distinct()
            Json.ok(Json.obj("region" to data(store).regions.map { region(it, true) }, "order" to listOf(listOf(ORDER_NEWEST, "最新")),
                "activity" to activities.map { listOf(it, it) }))
        }
        server.get("api/v3/place/search/pre/") { Json.ok(Json.obj("region" to data(store).regions.map { region(it, true) }, "order" to emptyList<Any>())) }

        server.get("api/v3/trip/search/") { req ->
            val keyword = req.query("keyword").orEmpty()
            val trips = store.trips.values.filter { it.isPublic == 1 }
                .filter { keyword.isEmpty() || it.title.contains(keyword, true) || it.story.contains(keyword, true) }
                .filter { req.query("activity").isNullOrEmpty() || it.activity == req.query("activity") }
                .filter { req.query("difficulty").isNullOrEmpty() || req.query("difficulty") == "all" || it.difficulty == req.query("difficulty") }
                .sortedByDescending { TripRoutes.occurtime(it) }
            Json.ok(AccountRoutes.page(req, trips).map { FeedRoutes.section(store, it, req.user) })
        }
        server.get("api/v3/user/search/") { req ->
            val keyword = req.query("keyword").orEmpty()
            val users = store.users.values.filter { keyword.isEmpty() || it.nickname.contains(keyword, true) }
            Json.ok(AccountRoutes.page(req, users).map { section(TEMPLATE_SEARCH_USER, 0, listOf(user(store, it, req.user))) })
        }
        server.get("api/v3/place/search/") { req ->
            val keyword = req.query("keyword").orEmpty()
            val places = PlaceRoutes.data(store).places.values.filter { keyword.isEmpty() || it.name.contains(keyword, true) }
            // Two places side by side per row.
            Json.ok(AccountRoutes.page(req, places).chunked(2).map { row -> section(TEMPLATE_SEARCH_PLACE, LINK_PLACE, row.map(::place)) })
        }
    }

    /** The header carousel that heads the first page of the home feed (data_type 9), when the server has banners. */
    fun bannerSection(store: ServerStore): JsonObject? {
        val banners = data(store).banners
        if (banners.isEmpty()) return null
        return Json.obj("label" to "", "tmpl_type" to 0, "data_type" to HEADER, "target_data" to banners.map {
            Json.obj("tmpl_type" to 0, "data_type" to it.linkType, "link_data" to it.link, "title" to it.title, "desc" to "", "imgs" to listOf(it.imageUrl))
        })
    }

    /**
     * The sections the first page of the home feed adds after its trips: one row of other users,
     * one row of places, the newest videos and the events, each only when something of its kind exists.
     */
    fun sections(store: ServerStore, viewer: ServerStore.User?): List<JsonObject> {
        val sections = ArrayList<JsonObject>()
        val users = otherUsers(store, viewer).take(ROW_SIZE)
        if (users.isNotEmpty()) sections += section(TEMPLATE_USERS, 0, users.map { user(store, it, viewer) }, "推荐用户")
        val places = PlaceRoutes.data(store).places.values.take(ROW_SIZE)
        if (places.isNotEmpty()) sections += section(TEMPLATE_PLACES, LINK_PLACE, places.map(::place), "推荐地点")
        publicFootprints(store, "video").take(ROW_SIZE).forEach { sections += section(TEMPLATE_VIDEO, LINK_TRIP, listOf(video(store, it))) }
        TravelRoutes.data(store).travels.values.filter { it.published }.sortedByDescending { it.begin }.take(ROW_SIZE)
            .forEach { sections += section(TEMPLATE_EVENT, LINK_EVENTS, listOf(event(store, it))) }
        return sections
    }

    /** The order of the trip search: newest first. */
    private const val ORDER_NEWEST = "newest"

    /**
     * A region with its subs. A level, and a region with regions within it, lists itself first, standing for the whole
     * of it (a level's tab shows the subs of its first sub; a tap on the first sub of a region is named as the region).
     */
    private fun region(region: Region, level: Boolean = false): JsonObject {
        val whole = Json.obj("name" to region.name, "region_id" to region.id, "subs" to emptyList<Any>())
        val subs = if (level || region.subs.isNotEmpty()) listOf(whole) + region.subs.map { region(it) } else emptyList()
        return Json.obj("name" to region.name, "region_id" to region.id, "subs" to subs)
    }

    private const val ROW_SIZE = 10
    private const val PHOTO_WALL_SIZE = 20

    private fun section(template: Int, linkType: Int, targets: List<JsonObject>, label: String = ""): JsonObject =
        Json.obj("label" to label, "tmpl_type" to template, "data_type" to linkType, "target_data" to targets)

    /** Photo or video footprints of public trips, newest first. */
    private fun publicFootprints(store: ServerStore, contentType: String) =
        store.footprints.values.filter { it.contentType == contentType && it.permission == "public" && store.trips[it.tripId]?.isPublic == 1 }
            .filter { store.getObject(it.mediaObject) != null }
            .sortedByDescending { it.occurtime * 1_000_000 + it.id }

    private fun otherUsers(store: ServerStore, viewer: ServerStore.User?) = store.users.values.filter { it.id != viewer?.id }

    private fun user(store: ServerStore, user: ServerStore.User, viewer: ServerStore.User?): JsonObject {
        val following = viewer != null && user.id in viewer.following
        return Json.obj(
            "tmpl_type" to TEMPLATE_USERS, "data_type" to 0, "link_data" to user.id.toString(),
            "title" to user.nickname, "desc" to user.description,
            "imgs" to listOf(store.publicUrl(user.avatarKey)),
            "extend" to mapOf(
                "creator_id" to user.id,
                "is_following" to following,
                "trip_cnt" to store.trips.values.count { it.ownerId == user.id && it.isPublic == 1 },
                "feed_cnt" to store.footprints.values.count { it.ownerId == user.id },
                "place_been_cnt" to PlaceRoutes.data(store).places.values.count { user.id in it.beenBy },
            ),
        )
    }

    private fun place(place: PlaceRoutes.Place): JsonObject = Json.obj(
        "tmpl_type" to TEMPLATE_PLACES, "data_type" to LINK_PLACE, "link_data" to place.id.toString(),
        "title" to place.name, "desc" to place.shortDesc, "imgs" to listOf(place.coverUrl),
        "extend" to mapOf("final_been_to_count" to place.beenBy.size, "final_want_to_count" to place.wantedBy.size),
    )

    /** A video footprint; it opens the trip it was taken on. */
    private fun video(store: ServerStore, footprint: ServerStore.Footprint): JsonObject {
        val owner = store.users[footprint.ownerId]
        return Json.obj(
            "tmpl_type" to TEMPLATE_VIDEO, "data_type" to LINK_TRIP, "link_data" to footprint.tripId.toString(),
            "title" to footprint.title.ifEmpty { footprint.content },
            "imgs" to listOf(store.publicUrl(footprint.mediaObject)),
            "extend" to mapOf(
                "createat" to footprint.occurtime, "place_name" to footprint.placeName,
                "thumbup_cnt" to footprint.collectedBy.size, "view_times" to store.trips[footprint.tripId]?.views, "view_times_str" to store.trips[footprint.tripId]?.views?.toString(),
                "creator" to mapOf(
                    "creator_id" to footprint.ownerId, "creator_name" to owner?.nickname.orEmpty(),
                    "creator_avatar" to owner?.let { store.publicUrl(it.avatarKey) }.orEmpty(),
                ),
            ),
        )
    }

    private fun event(store: ServerStore, travel: TravelRoutes.Travel): JsonObject {
        val author = store.users[travel.authorId]
        return Json.obj(
            "tmpl_type" to TEMPLATE_EVENT, "data_type" to LINK_EVENTS, "link_data" to travel.id.toString(),
            "title" to travel.title, "desc" to travel.desc,
            "imgs" to listOf(travel.album.firstOrNull()?.url.orEmpty()),
            "extend" to mapOf(
                "begin_time" to travel.begin, "end_time" to travel.end,
                "timedelta" to ((travel.end - travel.begin) / 86_400 + 1).toString(),
                "member_cnt" to travel.members.values.count { it.status == 1 } + 1,
                "creator" to mapOf(
                    "creator_id" to travel.authorId, "creator_name" to author?.nickname.orEmpty(),
                    "creator_avatar" to author?.let { store.publicUrl(it.avatarKey) }.orEmpty(),
                ),
            ),
        )
    }
}
