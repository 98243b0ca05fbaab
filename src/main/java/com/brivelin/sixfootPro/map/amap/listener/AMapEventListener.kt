package com.brivelin.sixfootPro.map.amap.listener

import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import com.obverio.maps.applib.utils.source.MapSource

/**
 * 高德地图事件监听器接口
 * 封装所有地图相关事件
 */
interface AMapEventListener {
    
    /**
     * 地图相机（中心/角度等）变化中
     */
    fun onMapCameraChange(position: CameraPosition) {}
    
    /**
     * 地图相机（中心/角度等）变化结束
     */
    fun onMapCameraChangeFinished(position: CameraPosition) {}
    
    /**
     * 地图被点击
     */
    fun onMapClicked(latLng: LatLng) {}
    
    /**
     * 标记被点击
     */
    fun onMarkerClick(marker: Marker) {}

    /**
     * Return true to consume the interaction and suppress a map click.
     */
    fun onPolylineClick(polyline: Polyline): Boolean = false
    
    /**
     * 地图中心点变化
     */
    fun onCenterPointChanged(latLng: LatLng) {}
    
    /**
     * 地图滚动开始
     */
    fun onMapScrollStart() {}
    
    /**
     * 地图滚动中
     */
    fun onMapScroll() {}
    
    /**
     * 地图滚动结束
     */
    fun onMapScrollEnd(center: LatLng) {}
    
    /**
     * 地图长按
     */
    fun onMapLongPress(latLng: LatLng) {}
    
    /**
     * 地图源改变
     */
    fun onMapSourceChanged(source: MapSource, restoreMapState: Boolean = false) {}
    
    /**
     * 地图缩放级别改变
     */
    fun onMapZoomChanged(zoomLevel: Float) {}
}
