package com.brivelin.sixfootPro.biz.record.routeplanning

import com.brivelin.sixfoot.network.SixfootNetworkBridge
import java.net.URLEncoder

fun buildRouteUrl(baseUrl: String, waypointsQuery: String, mode: String): String {
    // The whole waypoints query is encoded as one value, so any '&' or '=' inside it stays within
    // the waypoints parameter.
    val encodedWaypoints = URLEncoder.encode(waypointsQuery, "UTF-8")
    val encodedMode = URLEncoder.encode(mode, "UTF-8")
    return "$baseUrl?waypoints=$encodedWaypoints&mode=$encodedMode&search_trip=true"
}

fun normalizeSportType(sportType: String): String {
    // Blank or whitespace-only input falls back to "hiking".
    return sportType.trim().ifBlank { "hiking" }
}

fun buildSimpleRouteApiUrl(gisBaseUrl: String = SixfootNetworkBridge.gisBaseUrl()): String {
    // Trailing slashes on the base are dropped so the path joins with exactly one slash.
    return "${gisBaseUrl.trimEnd('/')}/smart_route/v5/api/simple"
}
