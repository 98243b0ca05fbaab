package com.brivelin.sixfoot.network

import com.brivelin.core.network.ApiSecurityInterceptor
import com.brivelin.core.network.AuthState
import com.brivelin.core.network.EndpointConfig
import com.brivelin.core.network.FirstPartyHostProvider
import com.brivelin.core.network.MutableEndpointProvider
import com.brivelin.core.network.NetworkClientFactory
import com.brivelin.core.network.SixfootHeaderProvider
import com.brivelin.core.network.StaticAuthProvider
import com.brivelin.core.network.StaticUserAgentProvider
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.example.common_lib.tools.MyBuildConfig
import okhttp3.Call
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

// Hosts and base URLs go through SixfootNetworkBridge so that the sixfoot.server.url setting
// points all of them at one server.
val GIS_BASE_URL get() = SixfootNetworkBridge.baseUrl("https://gis.trailmap.example")
val IP_BASE_URL get() = SixfootNetworkBridge.baseUrl("http://203.0.113.10")
val SMOOTH_BASE_URL get() = "$GIS_BASE_URL/smooth/"
val GIS_HOST get() = SixfootNetworkBridge.serverHost("gis.trailmap.example")
val HTTPS_PORT get() = SixfootNetworkBridge.serverPort(443)
val WWW_HOST get() = SixfootNetworkBridge.serverHost("www.trailmap.example")
val IP_HOST get() = SixfootNetworkBridge.serverHost("203.0.113.10")
val IP_PORT get() = SixfootNetworkBridge.serverPort(80)
const val UPLOAD_API_PREFIX = "/upload-api"
val GIS_DOMAIN get() = SixfootNetworkBridge.serverHost("gis.trailmap.example")
const val SMART_ROUTE_PREFIX = "/smart_route"
const val SMOOTH_PREFIX = "/smooth"
const val WEATHER_PREFIX = "/weather"

val trustedUploadHosts get() = setOf(WWW_HOST, IP_HOST)
val trustedRouteHosts get() = setOf(GIS_DOMAIN, IP_HOST)
val tripDeletePattern = Regex("^/v5/api/trips/\\d+$")
val tripRichTextPattern = Regex("^/v5/api/trips/\\d+$")
val tripPbfPattern = Regex("^/v5/api/trips/\\d+/pbf$")
val trackUploadPatterns = listOf(
    Regex("^/v5/api/track-upload/init$"),
    Regex("^/v5/api/track-upload/complete$"),
    Regex("^/v5/api/trips/\\d+/track-upload/continue$"),
)
val tripPatchPattern = Regex("^/v5/api/trips/\\d+$")
val tripTimestampsPattern = Regex("^/v5/api/trips/\\d+/timestamps$")
val smoothTripPattern = Regex("^/v5/api/postprocess/smooth/trip/\\d+$")

/**
 * True only for a fixed allow-list of method, path and query combinations; everything else is not
 * bridged.
 */
fun isBridgedRequest(request: Request): Boolean {
    val url = request.url
    // The host must match the current direct-IP mode: https on WWW_HOST port 443, or http on
    // IP_HOST port 80, and the path must sit under UPLOAD_API_PREFIX.
    val readable =
        (!SixfootNetworkBridge.useDirectIp() &&
            url.scheme == "https" &&
            url.host == WWW_HOST &&
            url.port == HTTPS_PORT &&
            url.encodedPath.stripPathPrefix(UPLOAD_API_PREFIX) != null) ||
            (SixfootNetworkBridge.useDirectIp() &&
                url.scheme == "http" &&
                url.host == IP_HOST &&
                url.port == IP_PORT &&
                url.encodedPath.stripPathPrefix(UPLOAD_API_PREFIX) != null)
    val writable =
        (!SixfootNetworkBridge.useDirectIp() &&
            url.scheme == "https" &&
            url.host == WWW_HOST &&
            url.port == HTTPS_PORT &&
            url.encodedPath.stripPathPrefix(UPLOAD_API_PREFIX) != null) ||
            (SixfootNetworkBridge.useDirectIp() &&
                url.scheme == "http" &&
                url.host == IP_HOST &&
                url.port == IP_PORT &&
                url.encodedPath.stripPathPrefix(UPLOAD_API_PREFIX) != null)
    // Patterns are matched against the path with the host prefix removed, e.g.
    // "/upload-api/v5/api/trips/42/pbf" becomes "/v5/api/trips/42/pbf".
    val path = normalizedPath(request)
    val tripRichTextRead = readable &&
        request.method == "GET" &&
        tripRichTextPattern.matches(path) &&
        url.querySize == 1 &&
        url.queryParameterName(0) == "richtxt" &&
        url.queryParameterValue(0) == "1"
    val tripPbfRead = readable &&
        request.method == "GET" &&
        tripPbfPattern.matches(path) &&
        url.querySize == 0
    val tripTimestampsRead = readable &&
        request.method == "GET" &&
        tripTimestampsPattern.matches(path) &&
        url.querySize == 0
    val tripDelete = writable &&
        request.method == "DELETE" &&
        tripDeletePattern.matches(path) &&
        url.querySize == 0
    // POST covers init, complete and continue; PATCH is accepted only on the bare trip path.
    val trackUpload = writable &&
        url.querySize == 0 &&
        when (request.method) {
            "POST" -> trackUploadPatterns.any { it.matches(path) }
            "PATCH" -> tripPatchPattern.matches(path)
            else -> false
        }
    // Unlike the checks above, this does not depend on direct-IP mode.
    val smoothTrip =
        url.host == GIS_HOST &&
            url.port == HTTPS_PORT &&
            url.encodedPath.stripPathPrefix(SMOOTH_PREFIX) != null &&
            smoothTripPattern.matches(normalizedPath(request)) &&
            url.querySize == 1 &&
            url.queryParameterName(0) == "output" &&
            url.queryParameterValue(0) == "pbf"
    return tripDelete ||
        tripRichTextRead ||
        tripPbfRead ||
        tripTimestampsRead ||
        trackUpload ||
        smoothTrip
}

// Returns the part of the path below [prefix], or null when the path is not under it.
private fun String.stripPathPrefix(prefix: String): String? {
    return when {
        this == prefix -> "/"
        // Requiring "$prefix/" keeps "/upload-apix" from matching. An exact prefix maps to "/",
        // and "/smooth/v5/x" gives "/v5/x".
        startsWith("$prefix/") -> removePrefix(prefix).ifEmpty { "/" }
        else -> null
    }
}

/**
 * IP_HOST is in both host sets, so an IP path without the upload prefix falls through to the route
 * prefixes. These are tried in order, and the path is returned unchanged when none match.
 */
fun normalizedPath(request: Request): String {
    val path = request.url.encodedPath
    if (request.url.host in trustedUploadHosts) {
        path.stripPathPrefix(UPLOAD_API_PREFIX)?.let {
            return it
        }
    }
    if (request.url.host in trustedRouteHosts) {
        return path.stripPathPrefix(SMART_ROUTE_PREFIX)
            ?: path.stripPathPrefix(SMOOTH_PREFIX)
            ?: path.stripPathPrefix(WEATHER_PREFIX)
            ?: path
    }
    return path
}

/**
 * Where the app's network calls go and the clients they go through. Base URLs and hosts come from
 * here: when the system property sixfoot.server.url is set (e.g. http://127.0.0.1:8080/), every
 * one of them - the API, GIS and fixed-IP ones - keeps its path but takes that server's scheme,
 * host and port, and the app talks to the server directly (direct-IP mode); when it is not set,
 * the hosts the code names stay.
 */
object SixfootNetworkBridge {

    const val SERVER_URL_PROPERTY = "sixfoot.server.url"

    private val origin = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*")

    private fun server() = System.getProperty(SERVER_URL_PROPERTY)?.trim()?.toHttpUrlOrNull()

    /** The URL with scheme, host and port replaced by the server's when the property is set. */
    @JvmStatic
    fun baseUrl(default: String): String {
        val server = server() ?: return default
        val match = origin.find(default) ?: return default
        return "${server.scheme}://${server.host}:${server.port}" + default.substring(match.range.last + 1)
    }

    @JvmStatic
    fun serverHost(default: String): String = server()?.host ?: default

    @JvmStatic
    fun serverPort(default: Int): Int = server()?.port ?: default

    /** True when the app talks to its server by address over plain http (IP_BASE_URL). */
    @JvmStatic
    fun useDirectIp(): Boolean = server() != null

    @JvmStatic
    fun apiBaseUrl(): String = if (useDirectIp()) "$IP_BASE_URL/" else "https://$WWW_HOST/"

    @JvmStatic
    fun buildApiUrl(path: String): String = apiBaseUrl() + path.trimStart('/')

    /** The API server; the feedback jobs key their state by it (the same URL as buildApiUrl). */
    @JvmStatic
    fun host(path: String): String = buildApiUrl(path)

    @JvmStatic
    fun gisBaseUrl(): String = if (useDirectIp()) IP_BASE_URL else GIS_BASE_URL

    @JvmStatic
    fun getGisBaseUrl(): String = gisBaseUrl()

    @JvmStatic
    fun buildGisUrl(path: String): String = gisBaseUrl().trimEnd('/') + "/" + path.trimStart('/')

    @JvmStatic
    fun buildRouteGisUrl(path: String): String = buildGisUrl(path)

    private fun firstPartyHosts(): Set<String> {
        val config = endpointProvider.config
        return (listOf(config.main, config.selection, config.activity, config.shop, GIS_BASE_URL, IP_BASE_URL)
            .mapNotNull { it.toHttpUrlOrNull()?.host } + listOf(WWW_HOST, IP_HOST, GIS_HOST, GIS_DOMAIN)).toSet()
    }

    /** Session and signing headers reach only the app's own hosts. */
    val securityInterceptor: ApiSecurityInterceptor =
        ApiSecurityInterceptor(FirstPartyHostProvider { host -> host in firstPartyHosts() })

    private val endpointProvider = MutableEndpointProvider(
        EndpointConfig().let {
            EndpointConfig(
                main = baseUrl(it.main),
                selection = baseUrl(it.selection),
                activity = baseUrl(it.activity),
                shop = baseUrl(it.shop),
            )
        }
    )

    private val headerProvider = SixfootHeaderProvider(
        authProvider = StaticAuthProvider {
            val user = UserInfoInstance.instance.userInfo
            AuthState(
                isGuestState = UserInfoInstance.instance.isGuestUser,
                sessionKey = user.session_id ?: "",
                accountId = user.user_id,
                authToken = user.token ?: "",
            )
        },
        userAgentProvider = StaticUserAgentProvider("sixfoot/" + MyBuildConfig.getVersionName()),
    )

    @get:JvmName("clientFactoryInstance")
    val clientFactory: NetworkClientFactory by lazy {
        NetworkClientFactory(
            endpointProvider = endpointProvider,
            headerProvider = headerProvider,
            cacheDirProvider = { SixfootLibApplication.getInstance().cacheDir },
            securityInterceptor = securityInterceptor,
        )
    }

    @JvmStatic
    fun getClientFactory(): NetworkClientFactory = clientFactory

    @JvmStatic
    fun buildConfig(): NetworkClientFactory = clientFactory

    /** Client without the app's headers, cache or retry: object storage, GIS, downloads. */
    val defaultHttpClient: OkHttpClient
        get() = clientFactory.getDefaultHttpClient()

    @JvmStatic
    fun defaultHttpClient(): OkHttpClient = defaultHttpClient

    @JvmStatic
    fun createHttpClient(): OkHttpClient = defaultHttpClient

    @JvmStatic
    fun createClient(): OkHttpClient = defaultHttpClient

    @JvmStatic
    fun newClient(): OkHttpClient = defaultHttpClient

    @JvmStatic
    fun createCallFactory(): Call.Factory = defaultHttpClient

    /** Client of the app's own API: session headers on first-party hosts, cache, session retry. */
    @JvmStatic
    fun createFirstPartyClient(): OkHttpClient = clientFactory.getHttpClient()

    @JvmStatic
    fun getOkHttpClient(): OkHttpClient = createFirstPartyClient()

    @JvmStatic
    fun okHttpClient(): OkHttpClient = createFirstPartyClient()

    @JvmStatic
    fun client(): OkHttpClient = createFirstPartyClient()

    /** The request as it leaves for a first-party host: with the session headers. */
    @JvmStatic
    fun prepareRequest(request: Request): Request {
        if (!securityInterceptor.isFirstPartyRequest(request)) {
            return request
        }
        return request.newBuilder().apply {
            headerProvider.getHeaders().forEach { (name, value) ->
                removeHeader(name)
                addHeader(name, value)
            }
        }.build()
    }

    @JvmStatic
    fun isFirstPartyUrl(url: String): Boolean {
        val parsed = url.toHttpUrlOrNull() ?: return false
        return securityInterceptor.isFirstPartyRequest(Request.Builder().url(parsed).build())
    }

    private fun request(method: String, url: String, body: ByteArray?): Request {
        val parsed = url.toHttpUrlOrNull() ?: throw IllegalArgumentException("Not an http(s) URL: $url")
        val requestBody = if (method == "GET" || method == "HEAD") null else (body ?: ByteArray(0)).toRequestBody()
        return Request.Builder().url(parsed).method(method, requestBody).build()
    }

    /**
     * For a request the Flutter side is about to send: whether the app bridges it, its path on the
     * server and the headers to send with it.
     */
    @JvmStatic
    fun describeRequest(method: String, url: String, bodyBytes: ByteArray): Map<String, Any> {
        val request = request(method, url, bodyBytes)
        val bridged = isBridgedRequest(request)
        val headers = if (bridged) prepareRequest(request).headers.toMap() else emptyMap()
        return mapOf("bridged" to bridged, "path" to normalizedPath(request), "headers" to headers)
    }

    /**
     * For a response the Flutter side got: whether the request was a bridged one, the status and
     * the body as text.
     */
    @JvmStatic
    fun performRequest(
        method: String,
        url: String,
        requestHeaders: Map<String, String>,
        responseBodyBytes: ByteArray,
        statusCode: Int,
    ): Map<String, Any> {
        val request = request(method, url, null)
        return mapOf(
            "bridged" to isBridgedRequest(request),
            "statusCode" to statusCode,
            "body" to String(responseBodyBytes, Charsets.UTF_8),
        )
    }
}
