package com.brivelin.sixfootPro.biz.marker.map

fun isSatelliteMap(mapKey: String?, mapLabel: String?, mapType: String? = null): Boolean {
    val key = mapKey?.lowercase()
    // Exact key lists take precedence over the substring and label checks below; a null key skips
    // them.
    if (key in setOf("mapabc", "amap_vector", "googlemap", "tdtmap", "xt_map", "mapnik")) return false
    if (key in setOf("mapgaode_satellite", "mapgaode_satellite2", "googlesat", "tdtwmap", "xtwmap", "tdwmap")) return true
    return key?.contains("satellite") == true ||
        mapType == "map_satellite" ||
        mapLabel?.contains("卫星") == true ||
        mapLabel?.contains("影像") == true
}
