package com.brivelin.sixfootPro.biz.record2

/**
 * Datum of a long-pressed point: WGS-84 (GPS) or GCJ-02 (the AMap display datum). label is the
 * badge the long-press sheet shows for it.
 */
enum class RecordLongPressCoordinateSystem(val label: String) {
    WGS84("WGS84"),
    GCJ02("GCJ02")
}
