/*
 * Part of the stand-in server (see SixfootServer): group travel posts ("huodong": a planned trip
 * others can apply to join; IServicePlace, read by TravelGroupActivity, TravelDetailNewActivity,
 * PublicTravelActivity, TeammateForAdminActivity, RequestAddTeamActivity, ReginonActivity,
 * HobbyTypeActivity, TeammateActivity, SendPicForTravelDetailActivity). Posts, members, discussion and
 * album (pictures the team uploads) are what users create here. The
 * interest tags and the destination regions a post is filed under are the server's own lists,
 * whatever was put into TravelRoutes.data(store) (empty until then).
 */
package com.brivelin.sixfoot.server

import com.google.gson.JsonParser
import java.util.WeakHashMap

object TravelRoutes {

    class Travel(val id: Long, val authorId: Long) {
        var title = ""
        var desc = ""
        /** Seconds. */
        var begin = 0L
        var end = 0L
        var destIds: List<Int> = emptyList()
        var tagIds: List<Int> = emptyList()
        var tripIds: List<Long> = emptyList()
        /** user id -> member; the author is not one. */
        val members = LinkedHashMap<Long, Member>()
        val discussion = ArrayList<Discuss>()
        val album = ArrayList<Photo>()
    }

    class Member(val userId: Long, val appliedAt: Long) {
        /** 0 waiting for the author, 1 accepted. */
        var status = 0
        var auditedAt = 0L
    }

    class Discuss(val id: Long, val authorId: Long, val replyTo: Long?, val content: String, val time: Long)

    class Photo(val id: Long, val uploaderId: Long, val url: String, val time: Long) {
        var title = ""
        var desc = ""
        var place = ""
        var lat = ""
        var lon = ""
        var alt = ""
    }

    class Region(val id: Int, val name: String, val sub: List<Pair<Int, String>>)

    class Data {
        val travels = LinkedHashMap<Long, Travel>()
        /** The interest tags (id, name) posts pick from. */
        val tags = ArrayList<Pair<Int, String>>()
        /** Provinces with their cities, the destinations posts pick from. */
        val regions = ArrayList<Region>()
        private var nextTravelId = 1L
        private var nextDiscussId = 1L
        private var nextPhotoId = 1L

        fun newTravel(author: Long): Travel = Travel(nextTravelId++, author).also { travels[it.id] = it }
        fun newDiscuss(author: Long, replyTo: Long?, content: String, time: Long) = Discuss(nextDiscussId++, author, replyTo, content, time)
        fun newPhoto(uploader: Long, url: String, time: Long) = Photo(nextPhotoId++, uploader, url, time)
        fun cityName(id: Int): String? = regions.firstNotNullOfOrNull { region -> region.sub.firstOrNull { it.first == id }?.second }
    }

    private val data = WeakHashMap<ServerStore, Data>()

    @JvmStatic
    fun data(store: ServerStore): Data = synchronized(data) { data.getOrPut(store) { Data() } }

    /** A JSON array of numbers as the client sends it in a part ("[1,2]"); anything else is empty. */
    private fun ids(text: String?): List<Long> = runCatching {
        JsonParser.parseString(text.orEmpty()).asJsonArray.map { it.asLong }
    }.getOrDefault(emptyList())

    fun install(server: SixfootServer) {
        val store = server.store
        val travel = data(store)

        fun person(userId: Long): Map<String, Any?> {
            val user = store.users[userId]
            return mapOf("id" to userId.toString(), "name" to user?.nickname.orEmpty(),
                "head_img" to user?.let { store.publicUrl(it.avatarKey) }.orEmpty())
        }

        /** 1 open for applications (not begun), 2 under way, 3 over. */
        fun status(t: Travel): Pair<Int, String> {
            val now = store.now()
            return when {
                now < t.begin -> 1 to "报名中"
                now <= t.end -> 2 to "进行中"
                else -> 3 to "已结束"
            }
        }

        fun bean(t: Travel): Map<String, Any?> {
            val (status, statusZh) = status(t)
            return mapOf(
                "id" to t.id.toString(), "author" to person(t.authorId), "title" to t.title, "desc" to t.desc,
                "begin_time" to t.begin, "end_time" to t.end,
                "dest" to t.destIds.mapNotNull { travel.cityName(it) }.joinToString(" "),
                "tags" to t.tagIds.mapNotNull { id -> travel.tags.firstOrNull { it.first == id } }.map { mapOf("id" to it.first, "name" to it.second) },
                "trips" to t.tripIds.map { id -> mapOf("id" to id, "title" to store.trips[id]?.title.orEmpty()) },
                "imgs" to t.album.take(9).map { it.url },
                "status" to status, "statusZH" to statusZh,
                "link" to "", "mobile_share_url" to "",
            )
        }

        /** A member row; its id is the member's user id (the app compares it with the signed-in user's). */
        fun member(t: Travel, m: Member) = mapOf(
            "id" to m.userId.toString(), "member" to person(m.userId), "status" to m.status,
            "status_zh" to if (m.status == 1) "已加入" else "待审核", "type" to m.status,
            "apply_time" to m.appliedAt.toString(), "audit_time" to if (m.auditedAt > 0) m.auditedAt.toString() else "",
            "leave_time" to "",
        )

        /** The team as the app lists it: the organizer (leader) first, then the accepted members. */
        fun team(t: Travel) = listOf(member(t, Member(t.authorId, 0).apply { status = 1 })) +
            t.members.values.filter { it.status == 1 }.map { member(t, it) }

        fun find(req: ServerRequest): Travel =
            travel.travels[req.pathLong("huodong_id")] ?: throw ApiError(404, "not_found", "活动不存在")

        fun authorOnly(req: ServerRequest, t: Travel) {
            if (req.requireUser().id != t.authorId) throw ApiError(403, "permission_deny", "只有发起人可以操作")
        }

        fun value(req: ServerRequest, name: String): String? = req.field(name) ?: req.query(name)

        server.post("api/v3/huodong/create/") { req ->
            val user = req.requireUser()
            val title = value(req, "title")?.takeIf { it.isNotBlank() } ?: throw ApiError(400, "form_valid_failed", "请输入活动标题")
            val begin = value(req, "begin_time")?.toLongOrNull() ?: throw ApiError(400, "form_valid_failed", "请选择开始时间")
            val end = value(req, "end_time")?.toLongOrNull() ?: throw ApiError(400, "form_valid_failed", "请选择结束时间")
            if (end <= begin) throw ApiError(400, "form_valid_failed", "结束时间要大于开始时间")
            val t = travel.newTravel(user.id)
            t.title = title
            t.desc = value(req, "desc").orEmpty()
            t.begin = begin
            t.end = end
            t.destIds = ids(value(req, "dest")).map { it.toInt() }
            t.tagIds = ids(value(req, "tags")).map { it.toInt() }
            t.tripIds = ids(value(req, "trips"))
            Json.obj("ret" to true, "data" to mapOf("id" to t.id.toString()))
        }

        /** Newest first; page_num from 1; optional date window and destination filters. */
        server.get("api/v3/huodong/list/") { req ->
            val from = req.query("begin_time")?.toLongOrNull()
            val to = req.query("end_time")?.toLongOrNull()
            val places = req.query("place_list")?.split(',')?.mapNotNull { it.trim().toIntOrNull() }.orEmpty()
            var list = travel.travels.values.sortedByDescending { it.id }
                .filter { from == null || it.end >= from }
                .filter { to == null || it.begin <= to }
                .filter { places.isEmpty() || it.destIds.any { id -> id in places } }
            val size = req.queryInt("page_size", 0)
            if (size > 0) list = list.drop((req.queryInt("page_num", 1).coerceAtLeast(1) - 1) * size).take(size)
            Json.ok(list.map(::bean))
        }

        /** Newest first, page_num from 0 (yuebanlib's 我的约伴 lists). */
        fun page0(req: ServerRequest, list: List<Travel>): List<Travel> {
            val size = req.queryInt("page_size", 10).coerceAtLeast(1)
            return list.sortedByDescending { it.id }.drop(req.queryInt("page_num", 0).coerceAtLeast(0) * size).take(size)
        }

        /** The posts the user organizes. */
        server.get("api/v3/huodong/list/mine/") { req ->
            val user = req.requireUser()
            Json.ok(page0(req, travel.travels.values.filter { it.authorId == user.id }).map(::bean))
        }

        /** The posts the user was accepted into. */
        server.get("api/v3/huodong/list/joined/") { req ->
            val user = req.requireUser()
            Json.ok(page0(req, travel.travels.values.filter { it.members[user.id]?.status == 1 }).map(::bean))
        }

        /** YBMember (yuebanlib): member is the user; status 1 accepted, 0 waiting. */
        fun ybMember(m: Member) = mapOf("id" to m.userId, "status" to m.status, "status_zh" to if (m.status == 1) "已加入" else "待审核",
            "type" to m.status, "apply_time" to m.appliedAt, "audit_time" to m.auditedAt, "leave_time" to 0,
            "member" to person(m.userId), "is_following" to false)

        /** The organizer gets YBConfirmMember {members, waiting}; anyone else the accepted members (yuebanlib's member page). */
        server.get("api/v3/huodong/{huodong_id}/members2/") { req ->
            val t = find(req)
            val accepted = t.members.values.filter { it.status == 1 }.map(::ybMember)
            if (req.user?.id == t.authorId) Json.ok(mapOf("members" to accepted, "waiting" to t.members.values.filter { it.status == 0 }.map(::ybMember)))
            else Json.ok(accepted)
        }

        /** The organizer accepts (members/apply/) or turns away (members/refuse/) waiting applicants, user_ids "5,9"; data "ok". */
        fun decide(req: ServerRequest, accept: Boolean): Any {
            val t = find(req)
            authorOnly(req, t)
            val ids = value(req, "user_ids").orEmpty().split(',').mapNotNull { it.trim().toLongOrNull() }
            for (id in ids) {
                val m = t.members[id]?.takeIf { it.status == 0 } ?: continue
                if (accept) { m.status = 1; m.auditedAt = store.now() } else t.members.remove(id)
            }
            return Json.ok("ok")
        }
        server.post("api/v3/huodong/{huodong_id}/members/apply/") { req -> decide(req, true) }
        server.post("api/v3/huodong/{huodong_id}/members/refuse/") { req -> decide(req, false) }

        /** YBDetail (yuebanlib's detail page): the post with its accepted team, discussion and album. */
        server.get("api/v3/huodong/{huodong_id}/detail/") { req ->
            val t = find(req)
            val viewer = req.user
            val accepted = t.members.values.filter { it.status == 1 }
            Json.ok(bean(t) + mapOf(
                "start_place" to "", "budget" to "",
                "trips" to t.tripIds.mapNotNull { store.trips[it] }.map { trip ->
                    mapOf("id" to trip.id, "title" to trip.title, "length" to TripRoutes.stat(trip, "distance_meters") / 1000.0,
                        "duration" to TripRoutes.stat(trip, "total_duration_seconds").toLong())
                },
                "members" to mapOf("members_cnt" to t.members.size, "passed_members_cnt" to accepted.size,
                    "data" to accepted.map { m ->
                        mapOf("id" to m.userId, "status" to 1, "status_zh" to "已加入", "type" to 1, "apply_time" to m.appliedAt,
                            "audit_time" to m.auditedAt, "leave_time" to 0, "member" to person(m.userId), "is_following" to false)
                    }),
                "member_cnt" to accepted.size + 1,
                "is_member" to (viewer != null && (viewer.id == t.authorId || t.members[viewer.id]?.status == 1)),
                "is_pubilshed" to 1,
                "comments" to t.discussion.map { d ->
                    mapOf("id" to d.id, "time" to d.time, "content" to d.content, "type" to if (d.replyTo == null) 0 else 1,
                        "commenter" to person(d.authorId),
                        "replyeder" to d.replyTo?.let { id -> t.discussion.firstOrNull { it.id == id }?.let { person(it.authorId) } })
                },
                "images" to t.album.map { photo ->
                    mapOf("id" to photo.id, "huodong_id" to t.id, "img_info" to mapOf("id" to photo.id, "title" to photo.title,
                        "desc" to photo.desc, "place" to photo.place, "url" to photo.url, "uploader" to person(photo.uploaderId)))
                },
            ))
        }

        server.get("api/v3/huodong/member/{user_id}/") { req ->
            val userId = req.pathLong("user_id")
            Json.ok(travel.travels.values.filter { it.authorId == userId || it.members[userId]?.status == 1 }
                .sortedByDescending { it.id }.map(::bean))
        }

        server.get("api/v3/huodong/{huodong_id}/") { req -> Json.ok(bean(find(req))) }

        server.get("api/v3/huodong/{huodong_id}/del/") { req ->
            val t = find(req)
            authorOnly(req, t)
            travel.travels.remove(t.id)
            Json.ok("")
        }

        /** The signed-in user asks to join (user_id must be theirs). */
        server.get("api/v3/huodong/{huodong_id}/apply/{user_id}/") { req ->
            val t = find(req)
            val user = req.requireUser()
            if (req.pathLong("user_id") != user.id) throw ApiError(403, "permission_deny", "只能为自己报名")
            if (user.id == t.authorId) throw ApiError(403, "form_valid_failed", "发起人无需报名")
            if (status(t).first != 1) throw ApiError(403, "form_valid_failed", "活动已不接受报名")
            t.members.getOrPut(user.id) { Member(user.id, store.now()) }
            Json.ok("")
        }

        fun memberOf(req: ServerRequest, t: Travel): Member =
            t.members[req.pathLong("user_id")] ?: throw ApiError(404, "not_found", "没有这名队员")

        server.get("api/v3/huodong/{huodong_id}/apply/pass/{user_id}/") { req ->
            val t = find(req)
            authorOnly(req, t)
            memberOf(req, t).apply { status = 1; auditedAt = store.now() }
            Json.ok("")
        }
        server.get("api/v3/huodong/{huodong_id}/apply/refuse/{user_id}/") { req ->
            val t = find(req)
            authorOnly(req, t)
            t.members.remove(memberOf(req, t).userId)
            Json.ok("")
        }
        server.get("api/v3/huodong/{huodong_id}/member/remove/{user_id}/") { req ->
            val t = find(req)
            authorOnly(req, t)
            t.members.remove(memberOf(req, t).userId)
            Json.ok("")
        }

        server.get("api/v3/huodong/{huodong_id}/members/") { req ->
            val t = find(req)
            Json.obj("ret" to true, "data" to mapOf(
                "members" to team(t),
                "waiting" to t.members.values.filter { it.status == 0 }.map { member(t, it) },
            ))
        }
        server.get("api/v3/huodong/{huodong_id}/members/pass/") { req ->
            val t = find(req)
            Json.obj("ret" to true, "data" to team(t))
        }

        server.get("api/v3/huodong/comments/{huodong_id}/") { req ->
            val t = find(req)
            Json.obj("ret" to true, "data" to t.discussion.map { d ->
                mapOf("id" to d.id.toString(), "time" to d.time, "content" to d.content, "type" to if (d.replyTo == null) 0 else 1,
                    "commenter" to person(d.authorId),
                    "replyeder" to d.replyTo?.let { id -> t.discussion.firstOrNull { it.id == id }?.let { person(it.authorId) } })
            })
        }

        /** A comment on the post (comment_id 0) or a reply to one of its comments. */
        server.post("api/v3/huodong/{huodong_id}/comment/{comment_id}/") { req ->
            val t = find(req)
            val user = req.requireUser()
            val content = req.requireField("content")
            val replyTo = req.path("comment_id").toLongOrNull()?.takeIf { it > 0 }
            if (replyTo != null && t.discussion.none { it.id == replyTo }) throw ApiError(404, "not_found", "评论不存在")
            val d = travel.newDiscuss(user.id, replyTo, content, store.stamp())
            t.discussion += d
            Json.obj("ret" to true, "data" to d.id.toString())
        }

        server.get("api/v3/huodong/{huodong_id}/album/") { req ->
            val t = find(req)
            Json.obj("ret" to true, "data" to t.album.map { p ->
                mapOf("id" to p.id.toString(), "huodong_id" to t.id.toString(), "img_info" to mapOf(
                    "id" to p.id.toString(), "url" to p.url, "title" to p.title, "desc" to p.desc, "place" to p.place,
                    "lat" to p.lat, "lon" to p.lon, "alt" to p.alt, "uploader" to person(p.uploaderId),
                    "uploade_time" to p.time.toString()))
            })
        }

        /** A picture of the post (author and accepted members), kept as an image the album serves. */
        fun upload(req: ServerRequest, t: Travel): Photo {
            val user = req.requireUser()
            if (user.id != t.authorId && t.members[user.id]?.status != 1) throw ApiError(403, "permission_deny", "只有队员可以上传照片")
            val file = req.parts.firstOrNull { it.filename != null && it.bytes.isNotEmpty() }
                ?: throw ApiError(400, "form_valid_failed", "请选择图片")
            val key = "huodong/${t.id}/${store.randomHex(6)}.jpg"
            store.putObject(AccountRoutes.PUBLIC_BUCKET, key, file.bytes, file.contentType ?: "image/jpeg")
            val photo = travel.newPhoto(user.id, store.publicUrl("${AccountRoutes.PUBLIC_BUCKET}/$key"), store.stamp())
            t.album += photo
            return photo
        }

        server.post("api/v3/huodong/{huodong_id}/album/upload/") { req ->
            val photo = upload(req, find(req))
            photo.title = req.field("title").orEmpty()
            photo.desc = req.field("desc").orEmpty()
            photo.lon = req.field("lon").orEmpty()
            photo.lat = req.field("lat").orEmpty()
            photo.alt = req.field("alt").orEmpty()
            Json.ok(photo.id.toString())
        }
        server.post("api/v3/huodong/{huodong_id}/upload/") { req -> Json.ok(upload(req, find(req)).id.toString()) }

        server.get("api/v3/huodong/tags/") {
            Json.obj("ret" to true, "data" to travel.tags.map { mapOf("id" to it.first, "name" to it.second) })
        }
        server.get("api/v3/huodong/regions/ex/") {
            Json.obj("ret" to true, "data" to travel.regions.map { r ->
                mapOf("id" to r.id, "name" to r.name, "sub" to r.sub.map { mapOf("id" to it.first, "name" to it.second) })
            })
        }
    }
}
