/*
 * Part of the stand-in server (see SixfootServer): the response envelopes of the app's own response
 * classes. Success and error bodies carry the fields those classes read (ResponseDataT: ret, success,
 * status, msg, data; lib ResponseBase and http ResponseBase: success, error, description, code;
 * NewResponseBase: ret, fail, msg; SpatialApiEnvelope: ret, success, status, code, message,
 * errorCode, data; FootprintV5Envelope: code, message, data; OkHttpTrackV5Api: detail.message).
 */
package com.brivelin.sixfoot.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject

object Json {
    val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

    /** Any value (maps, lists, primitives, JsonElements) as a JSON tree; null becomes JsonNull. */
    fun tree(value: Any?): JsonElement = when (value) {
        null -> JsonNull.INSTANCE
        is JsonElement -> value
        is Map<*, *> -> JsonObject().also { obj -> value.forEach { (k, v) -> obj.add(k.toString(), tree(v)) } }
        is Iterable<*> -> JsonArray().also { array -> value.forEach { array.add(tree(it)) } }
        else -> gson.toJsonTree(value)
    }

    fun obj(vararg pairs: Pair<String, Any?>): JsonObject =
        JsonObject().also { obj -> pairs.forEach { (k, v) -> obj.add(k, tree(v)) } }

    /** Legacy success with the payload under data (ResponseDataT, ResponseBase<T>, ResponseAuthToken...). */
    fun ok(data: Any? = null): JsonObject =
        obj("ret" to true, "success" to true, "status" to 0).also { if (data != null) it.add("data", tree(data)) }

    /** Legacy success whose fields sit at the top level (ResponseLogin, ResponseTrackMine, ResponseIsLogin). */
    fun okFlat(vararg pairs: Pair<String, Any?>): JsonObject =
        ok().also { envelope -> pairs.forEach { (k, v) -> envelope.add(k, tree(v)) } }

    /** Legacy failure: the error codes SixfootFactory and ResponseParser know (login_required, ...). */
    fun legacyError(error: ApiError): JsonObject = obj(
        "ret" to false,
        "success" to false,
        "status" to error.status,
        "code" to error.status,
        "error" to error.code,
        "fail" to error.code,
        "description" to error.message,
        "msg" to error.message,
        "data" to error.data,
    )

    /** Track v5 success: the payload under data and success true. */
    fun v5Ok(data: Any?): JsonObject = obj("success" to true, "data" to data)

    fun v5Error(error: ApiError): JsonObject = obj(
        "success" to false,
        "detail" to obj("code" to error.code, "message" to error.message),
        "data" to error.data,
    )

    /** SpatialApiEnvelope success. */
    fun spatialOk(data: Any?): JsonObject =
        obj("ret" to true, "success" to true, "status" to 0, "code" to 200, "data" to data)

    fun spatialError(error: ApiError): JsonObject = obj(
        "ret" to false,
        "success" to false,
        "status" to error.status,
        "code" to error.status,
        "message" to error.message,
        "msg" to error.message,
        "errorCode" to error.code,
        "data" to error.data,
    )

    /** FootprintV5Envelope success: code 1. */
    fun codeOk(data: Any?): JsonObject = obj("code" to 1, "message" to "ok", "data" to data)

    fun codeError(error: ApiError): JsonObject = obj("code" to error.status, "message" to error.message, "data" to error.data)
}
