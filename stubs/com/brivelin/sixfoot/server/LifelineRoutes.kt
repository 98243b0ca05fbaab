/*
 * Part of the stand-in server (see SixfootServer): the safety lifeline of LifeLineFunc /
 * LifeLineManagerV2 (v4/api/teamx/lifeline/...). A user opens his group ("group<user id>") with its
 * settings, members join it, the owner pushes location messages (kept in order; isClose 1 closes
 * the group) and the online count is the members seen in the last few minutes. Answers carry code
 * 200 and success true, as the callers test.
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

    fun install(server: SixfootServer) {
        val store = server.store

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
