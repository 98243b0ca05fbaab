package com.brivelin.sixfootPro.biz.config.worldwind

import androidx.annotation.Keep

/**
 * WorldWind 地图源配置快照。
 *
 * @property id 地图源标识。
 * @property displayName 地图源显示名称。
 * @property minZoom 支持的最小缩放等级。
 * @property maxZoom 支持的最大缩放等级。
 * @property tileSize 瓦片尺寸。
 * @property usesGcj02 数据是否使用 GCJ-02 坐标系。
 * @property forceHongKongOffset 是否对香港区域强制应用偏移。
 * @property imagery 影像图层端点。
 * @property annotations 注记图层端点。
 */
@Keep
data class WorldWindTileConfigSnapshot(
    val id: String,
    val displayName: String,
    val minZoom: Int,
    val maxZoom: Int,
    val tileSize: Int,
    val usesGcj02: Boolean,
    val forceHongKongOffset: Boolean,
    val imagery: Endpoint,
    val annotations: Endpoint?
) {
    /**
     * 地图源端点配置。
     *
     * @property baseUrl 端点基础地址。
     * @property format 瓦片格式。
     * @property suffix 后缀配置。
     */
    @Keep
    data class Endpoint(
        val baseUrl: String,
        val format: String,
        val suffix: String
    )
}
