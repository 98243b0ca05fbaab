package com.brivelin.sixfootPro.biz.record2

/**
 * Datum of a long-pressed point: WGS-84 (GPS) or GCJ-02 (the AMap display datum).
 */
enum class RecordLongPressCoordinateSystem {
    WGS84,
    GCJ02
}
