/*
 * Stand-in for the app's own server (the remote API hosts that SixfootRetrofit, EndpointConfig,
 * OkHttpTrackV5Api and SixfootNetworkBridge name), which can't be had here. A small working
 * replacement on a free loopback port (JDK com.sun.net.httpserver): it keeps what clients send in
 * memory (ServerStore) and answers in the JSON shapes of the app's own response classes. Started
 * inside the same JVM by startForApp(), which also sets the system property sixfoot.server.url that
 * SixfootNetworkBridge honours, so every base URL points here. Endpoints: the *Routes files beside
 * this one; adding one is a single get/post/... line there.
 */
package com.brivelin.sixfoot.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** Which error shape a route answers with: the envelope family its callers read. */
enum class Family {
    /** client2/, api/v3/, v4/api: HTTP 200 and {success/ret false, error, description, msg, status}. */
    LEGACY,
    /** /v5/api trips and track upload (OkHttpTrackV5Api): HTTP status and {detail: {code, message}}. */
    V5,
    /** /v5/api/user markers, private tracks and assets (SpatialApiEnvelope): HTTP status and envelope. */
    SPATIAL,
    /** Footprint v5 (FootprintV5Envelope): HTTP status and {code, message}; code 1 is success. */
    CODE,
    /** Object storage (upload/download URLs the API hands out): HTTP status, XML-free plain text. */
    STORAGE,
}

/** An answer that is not a success: thrown by handlers, written in the route's family shape. */
class ApiError(
    val status: Int,
    val code: String,
    override val message: String,
    val data: JsonElement? = null,
) : RuntimeException(message)

class Reply(
    val status: Int,
    val body: ByteArray,
    val contentType: String,
    val headers: Map<String, String> = emptyMap(),
) {
    companion object {
        fun json(element: JsonElement, status: Int = 200, headers: Map<String, String> = emptyMap()) =
            Reply(status, Json.gson.toJson(element).toByteArray(Charsets.UTF_8), "application/json; charset=utf-8", headers)

        fun bytes(bytes: ByteArray, contentType: String, headers: Map<String, String> = emptyMap()) =
            Reply(200, bytes, contentType, headers)
    }
}

class SixfootServer(val store: ServerStore = ServerStore()) {

    private class Route(
        val method: String,
        val segments: List<String>,
        val family: Family,
        val handler: (ServerRequest) -> Any,
    ) {
        /** Literal segments count: among several matches the most literal one wins. */
        val literalCount = segments.count { !it.startsWith("{") }
    }

    private val routes = ArrayList<Route>()
    private var http: HttpServer? = null

    /** e.g. http://127.0.0.1:38211/ once started. */
    var baseUrl: String = ""
        private set

    init {
        ConfigRoutes.install(this)
        AccountRoutes.install(this)
        TripRoutes.install(this)
        TrackUploadRoutes.install(this)
        FootprintRoutes.install(this)
        MarkerSyncRoutes.install(this)
        PrivateTrackRoutes.install(this)
        StorageRoutes.install(this)
        LifelineRoutes.install(this)
        CommentRoutes.install(this)
        WalletRoutes.install(this)
        FeedRoutes.install(this)
        TileRoutes.install(this)
        PlaceRoutes.install(this)
        WalletAccountRoutes.install(this)
        TravelRoutes.install(this)
        DiscoveryRoutes.install(this)
        CircleRoutes.install(this)
        TeamRoutes.install(this)
        FeedbackRoutes.install(this)
        VideoRoutes.install(this)
    }

    /**
     * Registers a handler. [pattern] is the path as the service interface writes it (leading slash
     * optional, {name} for a path parameter, {name...} for the rest of the path). The handler
     * returns a JsonElement (sent as JSON, HTTP 200) or a Reply, or throws ApiError.
     */
    fun route(method: String, pattern: String, family: Family, handler: (ServerRequest) -> Any) {
        routes += Route(method, split(pattern.substringBefore('?')), family, handler)
    }

    fun get(pattern: String, family: Family = Family.LEGACY, handler: (ServerRequest) -> Any) = route("GET", pattern, family, handler)
    fun post(pattern: String, family: Family = Family.LEGACY, handler: (ServerRequest) -> Any) = route("POST", pattern, family, handler)
    fun put(pattern: String, family: Family, handler: (ServerRequest) -> Any) = route("PUT", pattern, family, handler)
    fun patch(pattern: String, family: Family, handler: (ServerRequest) -> Any) = route("PATCH", pattern, family, handler)
    fun delete(pattern: String, family: Family, handler: (ServerRequest) -> Any) = route("DELETE", pattern, family, handler)

    /** Binds a free loopback port and starts serving; returns this. */
    fun start(): SixfootServer {
        // Started again after stop(): the same port, which the app's clients built so far still name.
        val port = baseUrl.substringAfterLast(':', "").trimEnd('/').toIntOrNull() ?: 0
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        // One thread: requests are handled one at a time, so the store needs no further locking.
        server.executor = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "sixfoot-server").apply { isDaemon = true }
        }
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
        http = server
        baseUrl = "http://127.0.0.1:${server.address.port}/"
        store.baseUrl = baseUrl
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    private fun handle(exchange: HttpExchange) {
        val method = exchange.requestMethod.uppercase()
        val rawPath = exchange.requestURI.rawPath
        val path = normalize(rawPath)
        var family: Family? = null
        val reply = try {
            val (route, params) = match(method, path)
                ?: throw ApiError(404, "not_found", "no endpoint $method $path")
            family = route.family
            val request = ServerRequest(
                method = method,
                path = path,
                pathParams = params,
                rawQuery = exchange.requestURI.rawQuery,
                headers = exchange.requestHeaders,
                body = exchange.requestBody.readBytes(),
                store = store,
            )
            when (val result = synchronized(store) { route.handler(request) }) {
                is Reply -> result
                is JsonElement -> Reply.json(result)
                else -> Reply.json(Json.tree(result))
            }
        } catch (error: ApiError) {
            errorReply(family, error)
        } catch (error: Exception) {
            errorReply(family, ApiError(500, "server_error", error.toString()))
        }
        reply.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        exchange.responseHeaders.set("Content-Type", reply.contentType)
        if (reply.status == 204) {
            exchange.sendResponseHeaders(reply.status, -1)
        } else {
            exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
            exchange.responseBody.use { it.write(reply.body) }
        }
        exchange.close()
    }

    /** An error in the route's family shape; a path no route serves is a plain HTTP 404. */
    private fun errorReply(family: Family?, error: ApiError): Reply = when (family) {
        null -> Reply.json(Json.legacyError(error), error.status)
        Family.LEGACY -> Reply.json(Json.legacyError(error))
        Family.V5 -> Reply.json(Json.v5Error(error), error.status)
        Family.SPATIAL -> Reply.json(Json.spatialError(error), error.status)
        Family.CODE -> Reply.json(Json.codeError(error), error.status)
        Family.STORAGE -> Reply(error.status, "${error.code}: ${error.message}".toByteArray(), "text/plain; charset=utf-8")
    }

    private fun match(method: String, path: String): Pair<Route, Map<String, String>>? {
        val segments = split(path)
        var best: Pair<Route, Map<String, String>>? = null
        for (route in routes) {
            if (route.method != method) continue
            val params = matchSegments(route.segments, segments) ?: continue
            if (best == null || route.literalCount > best.first.literalCount) best = route to params
        }
        return best
    }

    private fun matchSegments(pattern: List<String>, actual: List<String>): Map<String, String>? {
        val params = HashMap<String, String>()
        for ((index, part) in pattern.withIndex()) {
            if (part.startsWith("{") && part.endsWith("...}")) {
                if (index >= actual.size) return null
                params[part.substring(1, part.length - 4)] = actual.subList(index, actual.size).joinToString("/")
                return params
            }
            if (index >= actual.size) return null
            when {
                part.startsWith("{") -> params[part.substring(1, part.length - 1)] = actual[index]
                part != actual[index] -> return null
            }
        }
        return if (pattern.size == actual.size) params else null
    }

    companion object {
        /** The property SixfootNetworkBridge reads: when set, every base URL points there. */
        const val URL_PROPERTY = "sixfoot.server.url"

        /** Path prefixes the app's base URLs carry in front of the API paths (OkHttpTrackV5Api's "/upload-api"). */
        private val MOUNTS = listOf("upload-api")

        @Volatile
        private var running: SixfootServer? = null

        /**
         * Starts one server for the app (once per class loader) and points the app at it by
         * setting the system property sixfoot.server.url; returns the running server.
         */
        @JvmStatic
        fun startForApp(): SixfootServer = synchronized(this) {
            // A test class that stopped it (and put the URL back for other class loaders) leaves it to the next
            // class of the same class loader: started again, and the app pointed at it again.
            (running ?: SixfootServer().also { running = it }).also {
                if (it.http == null) it.start()
                System.setProperty(URL_PROPERTY, it.baseUrl)
            }
        }

        private fun split(path: String): List<String> =
            path.trim('/').split('/').filter { it.isNotEmpty() }

        /** Decodes the path, drops blanks Retrofit carried in ("auth_token/ ") and a mount prefix. */
        fun normalize(rawPath: String): String {
            var path = URLDecoder.decode(rawPath.replace("+", "%2B"), "UTF-8").trim()
            for (mount in MOUNTS) {
                if (path.startsWith("/$mount/")) path = path.removePrefix("/$mount")
            }
            return if (path.startsWith("/")) path else "/$path"
        }
    }
}

/** The part of JsonObject building the routes share. */
fun JsonObject.put(name: String, value: Any?): JsonObject {
    add(name, Json.tree(value))
    return this
}
