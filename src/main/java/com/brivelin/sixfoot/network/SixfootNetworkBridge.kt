package com.brivelin.sixfoot.network

import okhttp3.Request

const val GIS_BASE_URL = "https://gis.trailmap.example"
const val IP_BASE_URL = "http://203.0.113.10"
const val SMOOTH_BASE_URL = "$GIS_BASE_URL/smooth/"
const val GIS_HOST = "gis.trailmap.example"
const val HTTPS_PORT = 443
const val WWW_HOST = "www.trailmap.example"
const val IP_HOST = "203.0.113.10"
const val UPLOAD_API_PREFIX = "/upload-api"
const val GIS_DOMAIN = "gis.trailmap.example"
const val SMART_ROUTE_PREFIX = "/smart_route"
const val SMOOTH_PREFIX = "/smooth"
const val WEATHER_PREFIX = "/weather"

val trustedUploadHosts = setOf(WWW_HOST, IP_HOST)
val trustedRouteHosts = setOf(GIS_DOMAIN, IP_HOST)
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
                url.port == 80 &&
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
                url.port == 80 &&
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
