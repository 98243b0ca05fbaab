package com.brivelin.sixfootPro.biz.record2.overlay

/**
 * Which of my tracks a list shows: stored on the device or in the cloud, or one kind of them.
 */
enum class MyTrackFilter {
    Local,
    Cloud,
    Imported,
    RoutePlanning,
    Download,
    All
}
