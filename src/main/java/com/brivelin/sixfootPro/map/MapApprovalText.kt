/*
 * Maps a tile source ID to the attribution text shown over the map: a data-source line, and for
 * some IDs a second line with an approval number. An unknown ID falls back to the given name, or
 * to null when that name is null or blank.
 */
package com.brivelin.sixfootPro.map

object MapApprovalText {
    @JvmStatic
    fun forSource(sourceId: String?, sourceName: String? = null): String? = when (sourceId) {
        "googleland" -> approved("高德地图有限公司", "GS(2024)1158号")
        "googlesat", "googlemap" -> "数据来源:谷歌地图"
        "tdwmap" -> "数据来源:长光地图"
        "mapabc" -> approved("高德地图有限公司", "GS(2024)1158号")
        "tdtmap", "tdtwmap" -> approved("中华人民共和国自然资源部", "GS(2025)1508号")
        "xtwmap", "xt_map" -> approved("中科星图数字地球合肥有限公司", "GS (2025) 3131号")
        "mapgaode_satellite", "mapgaode_satellite2" -> approved("高德地图有限公司", "GS(2025)1807号")
        "osmcyc" -> "数据来源:OCM地图"
        "mapnik" -> "数据来源:OSM地图"
        else -> sourceName?.takeIf(String::isNotBlank)?.let { "数据来源:$it" }
    }

    /**
     * The newline makes the text two rows, source first.
     */
    private fun approved(sourceName: String, approvalNumber: String) = "数据来源:$sourceName\n审图号: $approvalNumber"
}
