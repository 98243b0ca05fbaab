package com.brivelin.v3.detail.fragment

/**
 * How the climb section of the native stats is filled: no way points, the server's breakdown, a
 * computation on the client, or hidden because the summary is authoritative. reason is the value
 * reported in the stats diagnostics.
 */
enum class NativeStatsClimbMode(val reason: String) {
    NO_WAYPOINTS("no_waypoints"),
    SERVER_BREAKDOWN("server_breakdown"),
    AUTHORITATIVE_HIDDEN("authoritative_hidden"),
    CLIENT_FALLBACK("client_fallback")
}
