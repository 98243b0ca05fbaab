/*
 * Part of the stand-in server (see SixfootServer): the legacy feedback form (MyHttpClient.post of
 * ConfigFeedback / ConnectivityReceiver, fields feedback_type, message, connect). The report is kept
 * in the store; the answer is the legacy {success: true} the senders check.
 */
package com.brivelin.sixfoot.server

object FeedbackRoutes {
    fun install(server: SixfootServer) {
        val store = server.store
        server.post("feedback/ajax/") { request ->
            if (request.form["message"].isNullOrEmpty()) throw ApiError(400, "invalid_form", "反馈内容为空")
            store.feedbacks += request.form
            Json.ok()
        }
    }
}
