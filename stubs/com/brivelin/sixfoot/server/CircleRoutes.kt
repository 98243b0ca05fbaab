/*
 * Part of the stand-in server (see SixfootServer): communities ("circles", circlelib's
 * CircleApiService, read by CircleDetailNewActivity, CircleNewAdapter, CircleMemberActivity and
 * CircleApiHelper). A circle has its administrator (its creator), deputies and members, join
 * applications, and targets: trips (data_type 3) and group travel posts (data_type 2, TravelRoutes)
 * shared into it, of which the administrator can pin or remove some. Circles are whatever was put
 * into CircleRoutes.data(store) or what users create (none until then); members share their own trips and posts
 * into them.
 */
package com.brivelin.sixfoot.server

import com.google.gson.JsonArray
import java.util.WeakHashMap

object CircleRoutes {

    const val ADMINOR = "adminor"
    const val DEPUTY = "deputy_adminor"
    const val MEMBER = "member"

    class Circle(val id: Long, val creatorId: Long) {
        var name = ""
        var desc = ""
        var region = ""
        var phone = ""
        var galleryUrl = ""
        /** 1: joining takes the administrator's approval (member/apply/); else member/join/ joins at once. */
        var needApply = 0
        var tags: List<String> = emptyList()
        var createdAt = 0L
        /** user id -> role (ADMINOR, DEPUTY, MEMBER), in joining order; the creator is the administrator. */
        val members = LinkedHashMap<Long, String>()
        /** user id -> application, while it waits. */
        val applications = LinkedHashMap<Long, Apply>()
        val targets = ArrayList<Target>()
        val announcements = ArrayList<Announcement>()
    }

    class Apply(val id: Long, val userId: Long, val time: Long)

    /** A trip (data_type 3, objectId a trip id) or a travel post (2, a TravelRoutes id) shared into a circle. */
    class Target(val id: Long, val dataType: Int, val objectId: Long, val time: Long) {
        var top = 0
    }

    class Announcement(val id: Int, val desc: String, val time: Long)

    class Data {
        val circles = LinkedHashMap<Long, Circle>()
        private var nextCircleId = 1L
        private var nextTargetId = 1L
        private var nextApplyId = 1L

        fun newCircle(creator: Long, time: Long): Circle = Circle(nextCircleId++, creator).also {
            it.createdAt = time
            it.members[creator] = ADMINOR
            circles[it.id] = it
        }

        fun newTarget(circle: Circle, dataType: Int, objectId: Long, time: Long): Target =
            Target(nextTargetId++, dataType, objectId, time).also { circle.targets += it }

        fun newApply(userId: Long, time: Long) = Apply(nextApplyId++, userId, time)
    }

    private val data = WeakHashMap<ServerStore, Data>()

    @JvmStatic
    fun data(store: ServerStore): Data = synchronized(data) { data.getOrPut(store) { Data() } }

    fun install(server: SixfootServer) {
        val store = server.store
        val circles = data(store)

        fun avatar(userId: Long): String = store.users[userId]?.let { store.publicUrl(it.avatarKey) }.orEmpty()
        fun nickname(userId: Long): String = store.users[userId]?.nickname.orEmpty()

        /** CircleMember. */
        fun member(userId: Long) = mapOf(
            "id" to userId, "name" to nickname(userId), "address" to "", "avatar" to avatar(userId),
            "trip_cnt" to store.trips.values.count { it.ownerId == userId },
        )

        fun creator(userId: Long) = mapOf("creator_id" to userId, "creator_name" to nickname(userId), "creator_avatar" to avatar(userId))

        /** Kilometres of a shared trip. */
        fun km(trip: ServerStore.Trip): Double = TripRoutes.stat(trip, "distance_meters") / 1000.0

        fun trips(c: Circle) = c.targets.filter { it.dataType == 3 }.mapNotNull { store.trips[it.objectId] }

        /** A trip as a target's data (TargetDataBean: link_data is the trip id). */
        fun tripBean(trip: ServerStore.Trip, top: Int) = mapOf(
            "data_type" to 3, "link_data" to trip.id.toString(), "title" to trip.title, "desc" to trip.story,
            "imgs" to listOf(store.publicUrl(trip.coverKey)).filter { it.isNotEmpty() },
            "duration" to TripRoutes.stat(trip, "total_duration_seconds").toLong(),
            "extend" to mapOf("creator" to creator(trip.ownerId), "length" to km(trip), "createat" to trip.createdAt,
                "activity" to trip.activity, "favorite_times" to trip.collectedBy.size,
                "comment_times" to trip.comments.size, "view_times" to trip.views, "is_toped" to top))

        /** A travel post as a target's data (link_data is the post id). */
        fun postBean(post: TravelRoutes.Travel, top: Int, time: Long) = mapOf(
            "data_type" to 2, "link_data" to post.id.toString(), "title" to post.title, "desc" to post.desc,
            "imgs" to post.album.take(1).map { it.url },
            "extend" to mapOf("creator" to creator(post.authorId), "begin_time" to post.begin, "end_time" to post.end,
                "createat" to time, "member_cnt" to post.members.values.count { it.status == 1 } + 1, "is_toped" to top))

        /** CircleTargetOther, or null when the shared trip or post is gone. */
        fun target(t: Target): Map<String, Any?>? {
            val bean = when (t.dataType) {
                3 -> tripBean(store.trips[t.objectId] ?: return null, t.top)
                2 -> postBean(TravelRoutes.data(store).travels[t.objectId] ?: return null, t.top, t.time)
                else -> return null
            }
            return mapOf("id" to t.id, "data_type" to t.dataType, "tmpl_type" to 0, "target_object_id" to t.objectId,
                "is_toped" to t.top, "target_data" to listOf(bean))
        }

        /** CircleDtail as [viewer] sees it: authority is the viewer's role, "" for others. */
        fun detail(c: Circle, viewer: ServerStore.User?): Map<String, Any?> {
            val adminor = c.members.entries.first { it.value == ADMINOR }.key
            return mapOf(
                "id" to c.id, "name" to c.name, "desc" to c.desc, "region" to c.region, "phone" to c.phone,
                "gallery_url" to c.galleryUrl, "thumbnail_url" to c.galleryUrl, "tag" to c.tags, "need_apply" to c.needApply,
                "createat" to c.createdAt, "rank" to 0,
                "adminor_id" to adminor, "adminor_name" to nickname(adminor), "adminor_avatar" to avatar(adminor),
                "creator_id" to c.creatorId, "creator_name" to nickname(c.creatorId), "creator_avatar" to avatar(c.creatorId),
                "member_cnt" to c.members.size, "members" to c.members.keys.map(::member),
                "trip_cnt" to trips(c).size, "trip_len" to trips(c).sumOf(::km),
                "huodong_cnt" to c.targets.count { it.dataType == 2 && TravelRoutes.data(store).travels.containsKey(it.objectId) },
                "authority" to viewer?.let { c.members[it.id] }.orEmpty(),
                "has_apply" to (viewer != null && c.applications.containsKey(viewer.id)),
                "announcement" to c.announcements.sortedByDescending { it.time }.map { mapOf("id" to it.id, "desc" to it.desc, "createat" to it.time) },
                "lvye_data" to emptyList<Any>(),
            )
        }

        fun find(req: ServerRequest): Circle =
            circles.circles[req.pathLong("community_id")] ?: throw ApiError(404, "not_found", "圈子不存在")

        /** The target and its circle, for the administrator of that circle only. */
        fun adminTarget(req: ServerRequest): Pair<Circle, Target> {
            val user = req.requireUser()
            val id = req.pathLong("target_id")
            val c = circles.circles.values.firstOrNull { c -> c.targets.any { it.id == id } }
                ?: throw ApiError(404, "not_found", "内容不存在")
            if (c.members[user.id] != ADMINOR) throw ApiError(403, "permission_deny", "只有管理员可以操作")
            return c to c.targets.first { it.id == id }
        }

        /** CircleMemberDetail. */
        fun memberDetail(c: Circle) = mapOf(
            "adminor" to member(c.members.entries.first { it.value == ADMINOR }.key),
            "deputy_adminor" to c.members.filterValues { it == DEPUTY }.keys.map(::member),
            "members" to c.members.filterValues { it == MEMBER }.keys.map(::member),
        )

        fun page(req: ServerRequest, list: List<Any>): List<Any> {
            val size = req.queryInt("page_size", 10).coerceAtLeast(1)
            return list.drop(req.queryInt("page_num", 0).coerceAtLeast(0) * size).take(size)
        }

        fun memberOnly(req: ServerRequest, c: Circle): ServerStore.User {
            val user = req.requireUser()
            if (!c.members.containsKey(user.id)) throw ApiError(403, "permission_deny", "您不是该圈子成员")
            return user
        }

        /** CircleMyCircle: a circle in a list, is_memeber for the viewer. */
        fun listItem(c: Circle, viewer: ServerStore.User?) =
            detail(c, viewer) + ("is_memeber" to (viewer != null && c.members.containsKey(viewer.id)))

        /** The circles the user belongs to, newest joined first (page_num from 0). */
        server.get("api/v3/community/mine/") { req ->
            val user = req.requireUser()
            Json.ok(page(req, circles.circles.values.filter { it.members.containsKey(user.id) }.reversed().map { listItem(it, user) }))
        }

        /** All circles; order -createat (newest), -order_target_cnt (most shared), -order_member_cnt (most members), else newest first. */
        server.get("api/v3/community/") { req ->
            val all = circles.circles.values.toList()
            val sorted = when (req.query("order")) {
                "-createat" -> all.sortedByDescending { it.createdAt }
                "-order_target_cnt" -> all.sortedByDescending { it.targets.size }
                "-order_member_cnt" -> all.sortedByDescending { it.members.size }
                else -> all.reversed()
            }
            Json.ok(page(req, sorted.map { listItem(it, req.user) }))
        }

        /**
         * Circles whose name holds the keyword, newest first (page_num from 0), msg "搜索成功". A page with none
         * answers msg "推荐成功" with recommended circles (most members first) instead, which the app shows
         * as recommendations on the first page and reads as the end of the results on later ones.
         */
        server.get("api/v3/community/search/") { req ->
            val keyword = req.query("keyword").orEmpty().trim()
            val found = page(req, circles.circles.values.filter { keyword.isNotEmpty() && it.name.contains(keyword, ignoreCase = true) }
                .reversed().map { listItem(it, req.user) })
            if (found.isNotEmpty()) Json.ok(found).apply { addProperty("msg", "搜索成功") }
            else Json.ok(circles.circles.values.sortedByDescending { it.members.size }.take(req.queryInt("page_size", 10))
                .map { listItem(it, req.user) }).apply { addProperty("msg", "推荐成功") }
        }

        /** The administrator's member management (CircleMemberActivity): the member user_id (form field) of the circle. */
        fun adminMember(req: ServerRequest): Pair<Circle, Long> {
            val c = find(req)
            if (c.members[req.requireUser().id] != ADMINOR) throw ApiError(403, "permission_deny", "只有管理员可以操作")
            val id = req.requireField("user_id").toLongOrNull()?.takeIf { c.members.containsKey(it) }
                ?: throw ApiError(400, "form_valid_failed", "user_id: 不是圈子成员")
            if (c.members[id] == ADMINOR) throw ApiError(403, "permission_deny", "不能对管理员操作")
            return c to id
        }
        server.post("api/v3/community/{community_id}/member/remove/") { req ->
            val (c, id) = adminMember(req)
            c.members.remove(id)
            Json.ok("")
        }
        server.post("api/v3/community/{community_id}/deputy/add/") { req ->
            val (c, id) = adminMember(req)
            c.members[id] = DEPUTY
            Json.ok("")
        }
        server.post("api/v3/community/{community_id}/deputy/remove/") { req ->
            val (c, id) = adminMember(req)
            c.members[id] = MEMBER
            Json.ok("")
        }

        /** A member leaves; the administrator cannot. */
        server.post("api/v3/community/{community_id}/member/quit/") { req ->
            val c = find(req)
            val user = req.requireUser()
            when (c.members[user.id]) {
                null -> throw ApiError(403, "permission_deny", "您不是该圈子成员")
                ADMINOR -> throw ApiError(403, "permission_deny", "管理员不能退出圈子")
            }
            c.members.remove(user.id)
            Json.ok("")
        }

        server.get("api/v3/community/{community_id}/") { req -> Json.ok(detail(find(req), req.user)) }

        // The circle tags (CircleTag) and the cities (CircleCityBean) a new circle picks from: the start command's
        // settings (community_tags, cities), as the server answers with them.
        server.get("api/v3/community/tag/") { Json.ok(store.settings.getAsJsonArray("community_tags") ?: JsonArray()) }
        server.get("api/v3/city/") { Json.ok(store.settings.getAsJsonArray("cities") ?: JsonArray()) }

        /**
         * A new circle (CircleCreateSecondActivity's multipart form: phone, name, desc, region (a city's
         * region_id), tag ("id;id"), file (the cover)); the creator is its administrator.
         */
        server.post("api/v3/community/create/") { req ->
            val user = req.requireUser()
            val name = req.requireField("name").trim().ifEmpty { throw ApiError(400, "form_valid_failed", "name: 不能为空") }
            val cover = req.part("file")?.takeIf { it.bytes.isNotEmpty() } ?: throw ApiError(400, "form_valid_failed", "file: 请选择封面")
            val tags = store.settings.getAsJsonArray("community_tags") ?: JsonArray()
            val cities = store.settings.getAsJsonArray("cities") ?: JsonArray()
            val region = req.requireField("region")
            val c = circles.newCircle(user.id, store.now())
            c.name = name
            c.desc = req.field("desc").orEmpty()
            c.phone = req.field("phone").orEmpty()
            c.region = cities.map { it.asJsonObject }.firstOrNull { it.get("region_id")?.asString == region }?.get("name")?.asString ?: region
            c.tags = req.field("tag").orEmpty().split(';').mapNotNull { id ->
                tags.map { it.asJsonObject }.firstOrNull { it.get("id")?.asString == id.trim() }?.get("name")?.asString
            }
            val key = "community/${c.id}/${store.randomHex(6)}.jpg"
            store.putObject(AccountRoutes.PUBLIC_BUCKET, key, cover.bytes, cover.contentType ?: "image/jpeg")
            c.galleryUrl = store.publicUrl("${AccountRoutes.PUBLIC_BUCKET}/$key")
            Json.ok(detail(c, user))
        }

        /** Pinned first, then newest; page_num from 0; data_type 0 lists both kinds. */
        server.get("api/v3/community/{community_id}/target/") { req ->
            val c = find(req)
            val type = req.queryInt("data_type", 0)
            Json.ok(page(req, c.targets.filter { type == 0 || it.dataType == type }
                .sortedWith(compareByDescending<Target> { it.top }.thenByDescending { it.id })
                .mapNotNull(::target)))
        }

        server.get("api/v3/community/{community_id}/member/") { req -> Json.ok(memberDetail(find(req))) }

        /** Joining at once, where the circle takes no applications. */
        server.post("api/v3/community/{community_id}/member/join/") { req ->
            val c = find(req)
            val user = req.requireUser()
            if (c.members.containsKey(user.id)) throw ApiError(403, "form_valid_failed", "已经是圈子成员")
            if (c.needApply == 1) throw ApiError(403, "permission_deny", "加入该圈子需要申请")
            c.members[user.id] = MEMBER
            Json.ok(memberDetail(c))
        }

        /** An application the administrator approves or refuses later; one per user while it waits. */
        server.post("api/v3/community/{community_id}/member/apply/") { req ->
            val c = find(req)
            val user = req.requireUser()
            if (c.members.containsKey(user.id)) throw ApiError(403, "form_valid_failed", "已经是圈子成员")
            if (c.applications.containsKey(user.id)) throw ApiError(403, "form_valid_failed", "已申请")
            c.applications[user.id] = circles.newApply(user.id, store.now())
            Json.ok(memberDetail(c))
        }

        /** The member's own trips, newest first, to pick from for sharing (page_num from 0). */
        server.get("api/v3/community/{community_id}/trip/mine/") { req ->
            val user = memberOnly(req, find(req))
            Json.ok(page(req, store.trips.values.filter { it.ownerId == user.id }.sortedByDescending { it.id }.map { tripBean(it, 0) }))
        }

        /** The travel posts the member organizes or has joined, newest first. */
        server.get("api/v3/community/{community_id}/huodong/mine/") { req ->
            val user = memberOnly(req, find(req))
            Json.ok(page(req, TravelRoutes.data(store).travels.values
                .filter { it.published && (it.authorId == user.id || it.members[user.id]?.status == 1) }
                .sortedByDescending { it.id }.map { postBean(it, 0, it.begin) }))
        }

        /** Shares the member's trips (data_type 3) or posts (2), target_id "id,id,..."; one target per object. */
        server.post("api/v3/community/{community_id}/target/create/") { req ->
            val c = find(req)
            val user = memberOnly(req, c)
            val type = req.requireField("data_type").toIntOrNull()?.takeIf { it == 2 || it == 3 }
                ?: throw ApiError(400, "form_valid_failed", "data_type: 无效")
            val ids = req.requireField("target_id").split(',').map {
                it.trim().toLongOrNull() ?: throw ApiError(400, "form_valid_failed", "target_id: 无效")
            }
            for (id in ids) {
                val own = if (type == 3) store.trips[id]?.ownerId == user.id
                else TravelRoutes.data(store).travels[id]?.let { it.authorId == user.id || it.members[user.id]?.status == 1 } == true
                if (!own) throw ApiError(403, "permission_deny", "只能发布自己的内容")
            }
            val now = store.now()
            ids.filter { id -> c.targets.none { it.dataType == type && it.objectId == id } }
                .forEach { circles.newTarget(c, type, it, now) }
            Json.ok("")
        }

        server.post("api/v3/community/target/{target_id}/top/") { req ->
            adminTarget(req).second.top = 1
            Json.ok("")
        }
        server.post("api/v3/community/target/{target_id}/untop/") { req ->
            adminTarget(req).second.top = 0
            Json.ok("")
        }
        server.post("api/v3/community/target/{target_id}/delete/") { req ->
            val (c, t) = adminTarget(req)
            c.targets.remove(t)
            Json.ok("")
        }
    }
}
