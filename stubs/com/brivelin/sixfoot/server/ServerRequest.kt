/*
 * Part of the stand-in server (see SixfootServer): one parsed request: path parameters, query,
 * url-encoded form, multipart parts (bytes kept as sent), JSON body, and the signed-in user taken
 * from the credentials the app's clients send (Cookie sessionid=..., sessionid / X-Sessionid
 * headers, Authorization: Bearer <token>).
 */
package com.brivelin.sixfoot.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.Headers
import java.net.URLDecoder

class Part(val name: String, val filename: String?, val contentType: String?, val bytes: ByteArray) {
    val text: String get() = String(bytes, Charsets.UTF_8)
}

class ServerRequest(
    val method: String,
    val path: String,
    val pathParams: Map<String, String>,
    val rawQuery: String?,
    val headers: Headers,
    val body: ByteArray,
    val store: ServerStore,
) {
    val contentType: String = headers.getFirst("Content-Type").orEmpty()

    val query: Map<String, String> by lazy { decodePairs(rawQuery.orEmpty()) }

    val form: Map<String, String> by lazy {
        if (contentType.startsWith("application/x-www-form-urlencoded")) decodePairs(String(body, Charsets.UTF_8)) else emptyMap()
    }

    val parts: List<Part> by lazy {
        if (contentType.startsWith("multipart/")) parseMultipart(body, boundary(contentType)) else emptyList()
    }

    /** The JSON body; an absent or malformed one is a 400 in the route's shape. */
    val json: JsonObject by lazy {
        val element = runCatching { JsonParser.parseString(String(body, Charsets.UTF_8)) }.getOrNull()
        if (element == null || !element.isJsonObject) throw ApiError(400, "invalid_body", "请求体不是 JSON 对象")
        element.asJsonObject
    }

    fun header(name: String): String? = headers.getFirst(name)

    fun path(name: String): String = pathParams[name] ?: throw ApiError(400, "invalid_path", "缺少 $name")

    /** A numeric path id; anything else is a 404 (no such object). */
    fun pathLong(name: String): Long = path(name).toLongOrNull() ?: throw ApiError(404, "not_found", "$name 无效")

    fun query(name: String): String? = query[name]

    fun queryInt(name: String, default: Int): Int = query[name]?.toIntOrNull() ?: default

    /** A text value sent as a form field or as a multipart part without a file. */
    fun field(name: String): String? = form[name] ?: parts.firstOrNull { it.name == name && it.filename == null }?.text

    fun requireField(name: String): String =
        field(name)?.takeIf { it.isNotBlank() } ?: throw ApiError(400, "form_valid_failed", "$name: 不能为空")

    fun part(name: String): Part? = parts.firstOrNull { it.name == name }

    fun string(json: JsonObject, name: String): String? =
        json.get(name)?.takeUnless { it.isJsonNull }?.let { runCatching { it.asString }.getOrNull() }

    /** The session id the request signed in with, if any. */
    val sessionId: String? by lazy { credentials().firstOrNull { store.sessions.containsKey(it) } }

    /** The signed-in user, or null for a guest. */
    val user: ServerStore.User? by lazy { store.userFor(credentials()) }

    /** The signed-in user; a guest gets the login_required error (401 where the family uses HTTP status). */
    fun requireUser(): ServerStore.User = user ?: throw ApiError(401, "login_required", "需要登录")

    private fun credentials(): List<String> {
        val found = ArrayList<String>()
        headers["Cookie"].orEmpty().flatMap { it.split(';') }.forEach { pair ->
            val name = pair.substringBefore('=').trim()
            val value = pair.substringAfter('=', "").trim()
            if (name.equals("sessionid", ignoreCase = true) && value.isNotEmpty()) found += value
        }
        listOf("sessionid", "X-Sessionid").forEach { name -> header(name)?.trim()?.takeIf { it.isNotEmpty() }?.let { found += it } }
        header("Authorization")?.trim()?.removePrefix("Bearer ")?.trim()?.takeIf { it.isNotEmpty() && it != "null" }?.let { found += it }
        return found
    }

    companion object {
        fun decodePairs(text: String): Map<String, String> {
            val map = LinkedHashMap<String, String>()
            text.split('&').filter { it.isNotEmpty() }.forEach { pair ->
                val name = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
                val value = URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
                map.putIfAbsent(name, value)
            }
            return map
        }

        private fun boundary(contentType: String): String =
            contentType.split(';').map { it.trim() }.firstOrNull { it.startsWith("boundary=") }
                ?.removePrefix("boundary=")?.trim('"')
                ?: throw ApiError(400, "invalid_body", "multipart 缺少 boundary")

        /** Splits a multipart/form-data body at its boundary; each part keeps its bytes as sent. */
        fun parseMultipart(body: ByteArray, boundary: String): List<Part> {
            val delimiter = "--$boundary".toByteArray(Charsets.ISO_8859_1)
            val parts = ArrayList<Part>()
            var start = indexOf(body, delimiter, 0)
            while (start >= 0) {
                var cursor = start + delimiter.size
                if (cursor + 1 < body.size && body[cursor] == '-'.code.toByte() && body[cursor + 1] == '-'.code.toByte()) break
                cursor += 2 // CRLF after the delimiter
                val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), cursor)
                if (headerEnd < 0) break
                val headerText = String(body, cursor, headerEnd - cursor, Charsets.UTF_8)
                val next = indexOf(body, delimiter, headerEnd + 4)
                if (next < 0) break
                val content = body.copyOfRange(headerEnd + 4, next - 2) // drop the CRLF before the delimiter
                val partHeaders = headerText.split("\r\n").associate {
                    it.substringBefore(':').trim().lowercase() to it.substringAfter(':', "").trim()
                }
                val disposition = partHeaders["content-disposition"].orEmpty()
                parts += Part(
                    name = dispositionValue(disposition, "name").orEmpty(),
                    filename = dispositionValue(disposition, "filename"),
                    contentType = partHeaders["content-type"],
                    bytes = content,
                )
                start = next
            }
            return parts
        }

        /**
         * Reads name="..." from a Content-Disposition. Retrofit part names such as
         * `filename"; filename="avatar.jpg` put the file name into the header themselves, so the
         * first quoted value after name= is the part name.
         */
        private fun dispositionValue(disposition: String, key: String): String? {
            val match = Regex("(?:^|;)\\s*$key=\"([^\"]*)\"").find(disposition) ?: return null
            return match.groupValues[1]
        }

        private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
            outer@ for (i in from..data.size - pattern.size) {
                for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
                return i
            }
            return -1
        }
    }
}

fun JsonElement?.asLongOrNull(): Long? = this?.takeUnless { it.isJsonNull }?.let { runCatching { it.asLong }.getOrNull() }
