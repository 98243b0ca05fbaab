package com.brivelin.sixfootPro.biz.record2.custom

/**
 * Datum of a custom tile source. [standard] is the value stored in RMCustomMapSource.standard
 * and in QR payloads: "Google" for GCJ-02 tiles, empty for WGS-84.
 */
enum class CustomMapCoordinateSystem(val standard: String, val label: String) {
    WGS84("", "WGS-84"),
    GCJ02("Google", "GCJ-02");

    companion object {
        fun fromStandard(standard: String?): CustomMapCoordinateSystem =
            entries.firstOrNull { it.standard.isNotEmpty() && it.standard.equals(standard, ignoreCase = true) } ?: WGS84
    }
}
