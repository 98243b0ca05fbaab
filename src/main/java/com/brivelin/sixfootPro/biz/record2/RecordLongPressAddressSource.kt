package com.brivelin.sixfootPro.biz.record2

/**
 * Where a long-press address came from: AMap regeocoding, Android's Geocoder, or the network
 * fallback after both failed.
 */
enum class RecordLongPressAddressSource {
    AMAP,
    GEOCODER,
    NETWORK_FALLBACK
}
