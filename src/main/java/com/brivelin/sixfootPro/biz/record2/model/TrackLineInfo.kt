package com.brivelin.sixfootPro.biz.record2.model

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline

/**
 * 轨迹线信息
 * 包含轨迹的polyline以及可选的辅助线和标记
 *
 * @param trackId 轨迹ID
 * @param polyline 主polyline对象
 * @param strokePolyline 描边polyline
 * @param arrowPolyline 箭头polyline
 * @param startMarker 起点标记
 * @param endMarker 终点标记
 * @param color 轨迹颜色
 * @param isVisible 是否可见
 * @param coordinates 轨迹坐标点列表
 */
data class TrackLineInfo(
    val trackId: Long,
    var polyline: Polyline?,
    var strokePolyline: Polyline?,
    var arrowPolyline: Polyline?,
    var startMarker: Marker?,
    var endMarker: Marker?,
    var color: Int,
    var isVisible: Boolean = true,
    var coordinates: List<LatLng>
)
