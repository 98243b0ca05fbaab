package com.brivelin.sixfootPro.biz.record2.fragment

import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfootPro.models.RMCustomMapSource

/**
 * 地图源 V2 元数据
 * - 官方源使用 [MapSource] ([source])
 * - 自定义源使用 [RMCustomMapSource] ([customSource])
 * - 本地离线瓦片使用 [rasterId]
 * Property names as the callers use them; officialSource / baseSource /
 * mapSource and customMapSource are read-only aliases some callers use.
 */
data class MapSourceV2(
    val source: MapSource? = null,
    val customSource: RMCustomMapSource? = null,
    val rasterId: String? = null,
) {
    val officialSource: MapSource? get() = source
    val baseSource: MapSource? get() = source
    val mapSource: MapSource? get() = source
    val customMapSource: RMCustomMapSource? get() = customSource

    /**
     * Official wins over custom when both are set; with neither, a default source zooming 3 to 18
     * is returned, and localRasterId is never carried over.
     */
    fun toMapSource(): MapSource {
        source?.let { return it }
        customSource?.let {
            return MapSource().apply {
                name = it.name
                description = it.description
                id = it.id.toString()
                zoomMaxLevel = it.maxLevel
                zoomMinLevel = it.minLevel
                category = it.standard
            }
        }
        // local-only / 默认
        return MapSource().apply { zoomMaxLevel = 18; zoomMinLevel = 3 }
    }

}
