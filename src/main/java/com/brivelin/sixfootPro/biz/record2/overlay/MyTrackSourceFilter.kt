package com.brivelin.sixfootPro.biz.record2.overlay

/**
 * Where my tracks came from, for the source filter sheet.
 */
enum class MyTrackSourceFilter {
    All,
    Imported,
    RoutePlanning,
    Recorded
}
