package com.brivelin.v3.detail.metrics

/**
 * Where a displayed metric comes from: the server's summary, the local track's detail, or a
 * computation over the way points (raw, or the V8 analysis).
 */
enum class MetricSource {
    SERVER,
    LOCAL_DETAIL,
    WAYPOINT_RAW,
    WAYPOINT_V8
}
