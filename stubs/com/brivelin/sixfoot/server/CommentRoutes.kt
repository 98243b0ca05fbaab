/*
 * Part of the stand-in server (see SixfootServer): trip comments (IServiceTrack getComments /
 * postComment, TripCommentService delete). Posting takes the form the GET hands out: content_type,
 * object_pk and timestamp signed into security_hash (valid two hours); the comment is kept on the
 * trip. The trip owner or the author may delete one.
 */
package com.brivelin.sixfoot.server

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Lists a readable trip's comments newest first by id, with page counted from 1 and submit_date
 * formatted from seconds. The post_comment GET and POST build the same
 * content_type|object_pk|timestamp string for store.hmac to sign, so the POST recomputes it from
 * the submitted fields and also requires object_pk to match the trip in the path.
 */
object CommentRoutes {
    private const val CONTENT_TYPE = "trip.trip"
    private const val FORM_SECONDS = 2 * 3600L

    fun install(server: SixfootServer) {
        val store = server.store

        server.get("client2/trip/{trip_id}/comment/") { req ->
            val trip = TripRoutes.readable(store, req)
            val size = req.queryInt("num_page", 25).coerceAtLeast(1)
            val page = req.queryInt("page", 1).coerceAtLeast(1)
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            Json.okFlat("data" to trip.comments.sortedByDescending { it.id }.drop((page - 1) * size).take(size).map { comment ->
                val author = store.users[comment.authorId]
                mapOf(
                    "id" to comment.id,
                    "name" to author?.nickname.orEmpty(),
                    "avatar" to author?.let { store.publicUrl(it.avatarKey) }.orEmpty(),
                    "submit_date" to format.format(Date(comment.submittedAt * 1000)),
                    "comment" to comment.text,
                )
            })
        }
        server.get("client2/trip/{trip_id}/post_comment/") { req ->
            val trip = TripRoutes.readable(store, req)
            val user = req.requireUser()
            val timestamp = store.now().toString()
            Json.ok(
                mapOf(
                    "content_type" to CONTENT_TYPE,
                    "object_pk" to trip.id.toString(),
                    "timestamp" to timestamp,
                    "security_hash" to store.hmac("$CONTENT_TYPE|${trip.id}|$timestamp"),
                    "user_name" to user.nickname,
                    "user_email" to user.email,
                )
            )
        }
        server.post("client2/trip/{trip_id}/post_comment/") { req ->
            val trip = TripRoutes.readable(store, req)
            val user = req.requireUser()
            val timestamp = req.requireField("timestamp")
            val signed = store.hmac("${req.requireField("content_type")}|${req.requireField("object_pk")}|$timestamp")
            if (req.field("object_pk") != trip.id.toString() || req.field("security_hash") != signed ||
                (timestamp.toLongOrNull() ?: 0L) < store.now() - FORM_SECONDS) {
                throw ApiError(400, "form_valid_failed", "security_hash: 表单已过期，请重试")
            }
            val text = req.requireField("comment").trim()
            Json.ok(mapOf("id" to store.newComment(trip, user, text).id))
        }
        server.post("/v5/api/mine/trip/comment/delete") { req ->
            val user = req.requireUser()
            val tripId = req.json.get("trip_id").asLongOrNull()
            val commentId = req.json.get("comment_id").asLongOrNull()
            val trip = store.trips[tripId ?: 0L] ?: throw ApiError(404, "not_found", "行程不存在")
            val comment = trip.comments.firstOrNull { it.id == commentId } ?: throw ApiError(404, "not_found", "评论不存在")
            if (user.id != trip.ownerId && user.id != comment.authorId) throw ApiError(403, "permission_deny", "没有权限")
            trip.comments.remove(comment)
            Json.obj("success" to true, "status" to 0, "msg" to "删除成功")
        }
    }
}
