package com.brivelin.sixfootPro.biz.record2.fragment

import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfootPro.models.RMCustomMapSource

/**
 * 地图源 V2 元数据
 * - 官方源使用 [MapSource]
 * - 自定义源使用 [RMCustomMapSource]
 * - 本地离线瓦片使用 [localRasterId]
 */
data class MapSourceV2(
    val official: MapSource? = null,
    val custom: RMCustomMapSource? = null,
    val localRasterId: String? = null,
) {
    /**
     * Official wins over custom when both are set; with neither, a default source zooming 3 to 18
     * is returned, and localRasterId is never carried over.
     */
    fun toMapSource(): MapSource {
        official?.let { return it }
        custom?.let {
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
