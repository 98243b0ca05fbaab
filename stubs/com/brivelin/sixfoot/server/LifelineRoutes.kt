/*
 * Part of the stand-in server (see SixfootServer): the safety lifeline of LifeLineFunc /
 * LifeLineManagerV2 (v4/api/teamx/lifeline/...). A user opens his group ("group<user id>") with its
 * settings, members join it, the owner pushes location messages (kept in order; isClose 1 closes
 * the group) and the online count is the members seen in the last few minutes. Answers carry code
 * 200 and success true, as the callers test.
 * The first generation's lifeline (IServiceUser, v4/api/lifeline...): a recording VIP opens one, sends
 * its points (text) and ends it (is_delete); lifeline_shareurl lists a user's lifelines, newest first,
 * each carrying the user's lifeline_count and active_lifeline (the Mine tab shows the first's count).
 */
package com.brivelin.sixfoot.server

import com.google.gson.JsonObject

object LifelineRoutes {
    private const val ONLINE_SECONDS = 5 * 60L

    class Group(val id: String, val ownerId: Long) {
        var settings = JsonObject()
        var active = true
        val members = LinkedHashMap<Long, Long>()
        val messages = ArrayList<JsonObject>()
    }

    class Lifeline(val id: Long, val ownerId: Long, val createdAt: Long) {
        var deleted = false
        val points = StringBuilder()
    }

    fun install(server: SixfootServer) {
        val store = server.store

        fun lifelineJson(l: Lifeline): Map<String, Any?> {
            val owner = store.users[l.ownerId]
            val mine = store.lifelines.values.filter { it.ownerId == l.ownerId }
            return mapOf(
                "id" to l.id,
                "createat" to java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(java.util.Date(l.createdAt * 1000)),
                "is_delete" to l.deleted,
                "is_active" to !l.deleted,
                "url" to "${store.baseUrl}pages/lifeWeb/index.html#/pages/lifeline/lifeline?id=${l.id}",
                "creator" to mapOf("id" to l.ownerId, "nickname" to owner?.nickname.orEmpty(), "icon" to store.publicUrl(owner?.avatarKey.orEmpty())),
                "nickname" to owner?.nickname.orEmpty(),
                "icon" to store.publicUrl(owner?.avatarKey.orEmpty()),
                "lifeline_count" to mine.size,
                "active_lifeline" to mine.count { !it.deleted },
            )
        }

        fun lifelineOf(req: ServerRequest): Lifeline {
            val user = req.requireUser()
            val l = store.lifelines[req.pathLong("id")] ?: throw ApiError(404, "not_found", "生命线不存在")
            if (l.ownerId != user.id) throw ApiError(403, "permission_deny", "不是你的生命线")
            return l
        }

        server.post("v4/api/lifeline") { req ->
            val user = req.requireUser()
            val l = Lifeline((store.lifelines.keys.maxOrNull() ?: 0L) + 1, user.id, store.now())
            store.lifelines[l.id] = l
            Json.ok(lifelineJson(l))
        }
        server.post("v4/api/lifeline_points/{id}") { req ->
            val l = lifelineOf(req)
            if (l.deleted) throw ApiError(400, "form_valid_failed", "生命线已结束")
            l.points.append(String(req.body, Charsets.UTF_8))
            Json.ok(lifelineJson(l))
        }
        server.post("v4/api/lifeline/{id}") { req ->
            val l = lifelineOf(req)
            val body = bodyOf(req)
            l.deleted = body.get("is_delete")?.takeUnless { it.isJsonNull }?.asString?.let { it == "true" || it == "1" } ?: l.deleted
            Json.ok(lifelineJson(l))
        }
        server.get("v4/api/lifeline_shareurl") { req ->
            val creator = req.query("creator")?.toLongOrNull() ?: throw ApiError(400, "form_valid_failed", "creator: 无效")
            Json.ok(store.lifelines.values.filter { it.ownerId == creator }.sortedByDescending { it.id }.map { lifelineJson(it) })
        }

        server.post("v4/api/teamx/lifeline/init_group") { req ->
            val user = req.requireUser()
            val body = bodyOf(req)
            if (req.string(body, "user_id") != user.id.toString()) throw ApiError(403, "permission_deny", "只能为自己开启生命线")
            val group = store.lifelineGroups.getOrPut("group${user.id}") { Group("group${user.id}", user.id) }
            group.settings = body
            group.active = true
            group.members[user.id] = store.now()
            ok(mapOf("group_id" to group.id))
        }
        server.post("v4/api/teamx/lifeline/init_group_user") { req ->
            val user = req.requireUser()
            val group = groupOf(store, req.string(bodyOf(req), "group_id"))
            group.members[user.id] = store.now()
            ok(null).put("user_id", user.id.toString())
        }
        server.post("v4/api/teamx/lifeline/push_msg") { req ->
            val user = req.requireUser()
            val body = bodyOf(req)
            if (req.string(body, "sender") != user.id.toString()) throw ApiError(403, "permission_deny", "sender 与登录用户不符")
            val group = groupOf(store, "group${user.id}")
            val message = body.getAsJsonObject("msg_body") ?: throw ApiError(400, "form_valid_failed", "msg_body: 不能为空")
            group.messages += message
            group.members[user.id] = store.now()
            if (message.get("isClose").asLongOrNull() == 1L) group.active = false
            ok(mapOf("count" to group.messages.size))
        }
        server.get("v4/api/teamx/lifeline/online") { req ->
            val group = groupOf(store, req.query("group_id"))
            req.user?.let { if (it.id in group.members) group.members[it.id] = store.now() }
            val online = group.members.values.count { it >= store.now() - ONLINE_SECONDS }
            ok(mapOf("online_count" to online)).put("online_count", online)
        }
    }

    private fun ok(data: Any?): JsonObject = Json.ok(data).put("code", 200)

    /** The request as JSON (the Retrofit @Body) or as a form. */
    private fun bodyOf(req: ServerRequest): JsonObject =
        if (req.contentType.startsWith("application/json")) req.json
        else Json.tree(req.form + req.parts.filter { it.filename == null }.associate { it.name to it.text }) as JsonObject

    private fun groupOf(store: ServerStore, id: String?): Group =
        store.lifelineGroups[id.orEmpty()]?.takeIf { it.active } ?: throw ApiError(404, "not_found", "生命线未开启")
}
