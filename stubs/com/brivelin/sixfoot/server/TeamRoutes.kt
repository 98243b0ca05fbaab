/*
 * Part of the stand-in server (see SixfootServer): teams of the v4 "teamx" API as the app's own
 * code calls them (APIService getTeamDetailV4 / joinTeamV4 / applyJoinTeamV4; TeamShareJoinHelper).
 * Teams are made by the Flutter team pages (absent) and live in TeamRoutes.data(store). A member
 * joins directly; a team that takes applications answers 403 "需要申请", and the application is
 * kept; a member joining again gets 403 "已经是小队成员". Success: legacy envelope (ret/success/status/data);
 * a refusal: HTTP 403 with {status, msg} in the body (the helper reads them from the error body).
 * v4 members and their last positions (TeamLiveActivity, RecordAMapFragmentV2's team overlay).
 * Members' positions (api/v3/team/{id}/member/location/, the record map's team overlay): the members
 * that have sent one (api/v3/user/me/location/update/, TeamLocationSender), as TeamUserBean.
 */
package com.brivelin.sixfoot.server

import java.util.WeakHashMap

object TeamRoutes {
    class Team(val id: Long, val name: String, val leaderId: Long) {
        var needApply = false
        var thumbnailKey = ""
        /** user id -> joined at (seconds). */
        val members = LinkedHashMap<Long, Long>()
        /** user id -> reason. */
        val applications = LinkedHashMap<Long, String>()
    }

    class Data {
        val teams = LinkedHashMap<Long, Team>()
        private var nextId = 1086L

        fun create(name: String, leaderId: Long, time: Long): Team =
            Team(nextId++, name, leaderId).also { it.members[leaderId] = time; teams[it.id] = it }
    }

    private val data = WeakHashMap<ServerStore, Data>()

    @JvmStatic
    fun data(store: ServerStore): Data = synchronized(data) { data.getOrPut(store) { Data() } }

    /** Metres between the viewer's and the member's last positions (0 while the viewer has none). */
    private fun distance(a: ServerStore.User, b: ServerStore.User): Float {
        val lat1 = a.lastLat ?: return 0f
        val lon1 = a.lastLon ?: return 0f
        val (p1, p2) = Math.toRadians(lat1) to Math.toRadians(b.lastLat!!)
        val h = Math.sin((p2 - p1) / 2).let { it * it } +
            Math.cos(p1) * Math.cos(p2) * Math.sin(Math.toRadians(b.lastLon!! - lon1) / 2).let { it * it }
        return (2 * 6_371_000.0 * Math.asin(Math.sqrt(h))).toFloat()
    }

    private fun refuse(msg: String): Reply = Reply.json(Json.legacyError(ApiError(403, "permission_deny", msg)), 403)

    fun install(server: SixfootServer) {
        val store = server.store
        val teams = data(store)

        fun teamOf(req: ServerRequest): Team =
            teams.teams[req.pathLong("team_id")] ?: throw ApiError(404, "not_found", "小队不存在")

        // The signed-in user's teams, each with the user's member info (members share their position, as members/ shows).
        server.get("v4/api/teamx/team/mine") { req ->
            val user = req.requireUser()
            Json.ok(mapOf("items" to teams.teams.values.filter { user.id in it.members }
                .map { mapOf("memberinfo" to mapOf("team_id" to it.id, "show_location" to 1)) }))
        }
        // The user's position (lat, lon) for their teams, kept as the v3 location update keeps it.
        server.post("v4/api/teamx/member/update_location") { req ->
            val user = req.requireUser()
            user.lastLat = req.requireField("lat").toDoubleOrNull() ?: throw ApiError(400, "form_valid_failed", "lat: 无效")
            user.lastLon = req.requireField("lon").toDoubleOrNull() ?: throw ApiError(400, "form_valid_failed", "lon: 无效")
            user.lastLocationAt = store.now()
            Json.ok()
        }
        server.get("v4/api/teamx/team/{team_id}") { req ->
            val team = teamOf(req)
            Json.ok(mapOf(
                "id" to team.id.toString(),
                "name" to team.name,
                "thumbnail_key" to team.thumbnailKey,
                "teamx_ID" to team.id.toString(),
                "member_count" to team.members.size,
                "member_count_sharing" to team.members.keys.count { store.users[it]?.lastLat != null },
            ))
        }
        fun memberOnly(req: ServerRequest): Team {
            val team = teamOf(req)
            if (req.requireUser().id !in team.members) throw ApiError(403, "permission_deny", "不是小队成员")
            return team
        }
        /** TeamInfoV4: the members in joining order, the leader flagged; every member shares the position. */
        server.get("v4/api/teamx/team/{team_id}/members") { req ->
            val team = memberOnly(req)
            val items = team.members.keys.mapNotNull { store.users[it] }.map {
                mapOf("user_id" to it.id, "nickname" to it.nickname, "user_icon" to store.publicUrl(it.avatarKey),
                    "show_location" to 1, "is_leader" to (it.id == team.leaderId))
            }
            Json.ok(mapOf("items" to items, "total" to items.size, "page" to 1))
        }
        /** TeamMemberLocationInfoV4: each member's last position (api/v3/user/me/location/update/), if any. */
        server.get("v4/api/teamx/team/{team_id}/member/location") { req ->
            val team = memberOnly(req)
            Json.ok(team.members.keys.mapNotNull { store.users[it] }.filter { it.lastLat != null && it.lastLon != null }.map {
                mapOf("user_id" to it.id, "lat" to it.lastLat, "lon" to it.lastLon, "createat" to it.lastLocationAt)
            })
        }
        server.post("v4/api/teamx/team/{team_id}/join") { req ->
            val user = req.requireUser()
            val team = teamOf(req)
            if (user.id in team.members) return@post refuse("已经是小队成员")
            if (team.needApply) return@post refuse("加入该小队需要申请")
            team.members[user.id] = store.now()
            Json.ok(mapOf("team_id" to team.id.toString()))
        }
        server.post("v4/api/teamx/team/{team_id}/apply") { req ->
            val user = req.requireUser()
            val team = teamOf(req)
            if (user.id in team.members) return@post refuse("已经是小队成员")
            // APIService posts through TokenVerify, which sends every non-form body as an empty form.
            team.applications[user.id] = req.field("reason").orEmpty()
            Json.ok(mapOf("team_id" to team.id.toString()))
        }
        server.get("api/v3/team/{team_id}/member/location/") { req ->
            val viewer = req.requireUser()
            val team = teamOf(req)
            if (viewer.id !in team.members) throw ApiError(403, "permission_deny", "不是小队成员")
            Json.ok(team.members.keys.mapNotNull { store.users[it] }.filter { it.lastLat != null && it.lastLon != null }.map {
                mapOf(
                    "id" to it.id, "name" to it.nickname, "avatar" to store.publicUrl(it.avatarKey),
                    "lat" to it.lastLat, "lon" to it.lastLon, "createat" to it.lastLocationAt,
                    "distance" to distance(viewer, it), "address" to "", "is_creator" to (it.id == team.leaderId),
                )
            })
        }
    }
}
