/*
 * Fans AMap camera, click, marker, polyline and gesture callbacks out to a list of
 * AMapEventListener instances, calling each one in registration order. start hooks the map's
 * callbacks to the dispatch methods. stop unhooks them and clears the listeners, interceptors and
 * flags. Two flags steer clicks: singleTapOwnsMapClicks picks whether onMapClicked comes from the
 * gesture single tap or from the map click listener, and polylineClickedOnCurrentTap lets a
 * consumed polyline click suppress the map click that follows it. A marker interceptor can swallow
 * marker clicks before any listener sees them.
 */
package com.brivelin.sixfootPro.map.amap.listener

import android.graphics.Point
import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.model.AMapGestureListener
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import com.obverio.maps.applib.utils.source.MapSource

class AMapEventDispatcher {
    
    /**
     * Duplicates are allowed, so a listener added twice is called twice; removeListener drops only
     * the first match.
     */
    private val listeners = mutableListOf<AMapEventListener>()
    
    private var markerClickInterceptor: ((Marker) -> Boolean)? = null
    private var singleTapInterceptor: ((LatLng) -> Unit)? = null
    /**
     * When true, onMapClicked is fed from onSingleTap and the plain map click callback is ignored;
     * when false it is the other way round, so each tap takes one route.
     */
    private var singleTapOwnsMapClicks: Boolean = false

    private var handlesPolylineClicks: Boolean = false
    /**
     * Set by dispatchOnPolylineClick when a listener consumed the click; cleared by the next map
     * click dispatch and at the start of each single tap.
     */
    private var polylineClickedOnCurrentTap: Boolean = false

    /**
     * Example: a listener returns true from onPolylineClick, so the flag becomes true; the next
     * map click returns here, clears the flag and reaches no listener, and the click after that is
     * delivered normally.
     */
    private fun dispatchMapClickToListeners(latLng: LatLng) {
        if (handlesPolylineClicks && polylineClickedOnCurrentTap) {
            polylineClickedOnCurrentTap = false
            return
        }

        listeners.forEach { it.onMapClicked(latLng) }
    }
    
    /**
     * 添加事件监听器
     */
    fun addListener(listener: AMapEventListener) {
        listeners.add(listener)
    }
    
    /**
     * 移除事件监听器
     */
    fun removeListener(listener: AMapEventListener) {
        listeners.remove(listener)
    }
    
    /**
     * 设置标记点击事件拦截器
     * @param interceptor 返回true表示拦截事件，false表示继续分发
     */
    fun setMarkerClickInterceptor(interceptor: ((Marker) -> Boolean)?) {
        markerClickInterceptor = interceptor
    }
    
    /**
     * 设置地图单击事件拦截器
     */
    fun setSingleTapInterceptor(interceptor: ((LatLng) -> Unit)?) {
        singleTapInterceptor = interceptor
    }

    /**
     * 是否由单击手势分发地图普通点击事件。
     */
    fun setSingleTapMapClicksEnabled(enabled: Boolean) {
        singleTapOwnsMapClicks = enabled
    }
    
    /**
     * 启动事件监听
     */
    fun start(
        aMap: AMap?,
        handlePolylineClicks: Boolean = false
    ) {
        // Stored so dispatchOnPolylineClick and stop know whether polyline handling is active for
        // this run.
        handlesPolylineClicks = handlePolylineClicks
        polylineClickedOnCurrentTap = false
        
        // 设置相机变化监听
        aMap?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            // While the camera moves, only the change and the centre point are sent.
            override fun onCameraChange(position: CameraPosition?) {
                position?.let { 
                    dispatchOnMapCameraChange(it)
                    // 发送地图中心点改变事件
                    dispatchOnCenterPointChanged(it.target)
                }
            }
            
            // On finish, listeners get change, then finished, then centre, then zoom, in that
            // order.
            override fun onCameraChangeFinish(position: CameraPosition?) {
                position?.let { 
                    dispatchOnMapCameraChange(it)
                    dispatchOnMapCameraChangeFinished(it)
                    // 发送地图中心点改变事件
                    dispatchOnCenterPointChanged(it.target)
                    // 发送地图缩放事件
                    dispatchOnMapZoomChanged(it.zoom)
                }
            }
        })
        
        // 设置地图点击监听
        aMap?.setOnMapClickListener { latLng ->
            dispatchOnMapClicked(latLng!!)
        }
        
        // 设置标记点击监听
        aMap?.setOnMarkerClickListener { marker ->
            val intercepted = markerClickInterceptor?.invoke(marker!!) ?: false
            // Both branches return true to AMap; the interceptor only decides whether the
            // listeners see the marker.
            if (!intercepted) {
                dispatchOnMarkerClick(marker!!)
                true
            } else {
                true
            }
        }

        // The polyline callback is set only on request, and stop checks the same flag before
        // clearing it.
        if (handlePolylineClicks) {
            aMap?.setOnPolylineClickListener { polyline ->
                dispatchOnPolylineClick(polyline!!)
            }
        }
        
        // 设置手势监听（长按、滚动等）
        var isScrollStarted = false
        
        // isScrollStarted is a local captured by this listener, so each start call begins with no
        // scroll in progress.
        aMap?.setAMapGestureListener(object : AMapGestureListener {
            override fun onDoubleTap(x: Float, y: Float) {
            }
            
            override fun onDown(x: Float, y: Float) {
                Trace.debug("AMapEventListener", "onDown")
                // This fires on every touch-down, taps included, so scroll start is sent from
                // onScroll instead.
            }
            
            override fun onFling(x: Float, y: Float) {
                Trace.debug("AMapEventListener", "onFling")
            }
            
            override fun onLongPress(x: Float, y: Float) {
                Trace.debug("AMapEventListener", "onLongPress")
                // 长按手势：将屏幕坐标转换为地理坐标
                try {
                    // If projection or conversion fails, the error is logged and no long press is
                    // dispatched.
                    val screenPoint = android.graphics.Point(x.toInt(), y.toInt())
                    val latLng = aMap?.projection?.fromScreenLocation(screenPoint)
                    dispatchOnMapLongPress(latLng!!)
                } catch (e: Exception) {
                    Trace.debug("AMapEventListener", "onLongPress conversion failed: $e")
                }
            }
            
            override fun onMapStable() {
                // 滚动结束已在onUp中处理
            }
            
            override fun onScroll(x: Float, y: Float) {
                Trace.debug("AMapEventListener", "onScroll")
                // Only the first onScroll of a drag sends scroll start; every onScroll sends a
                // scroll event.
                if (!isScrollStarted) {
                    dispatchOnMapScrollStart()
                }
                isScrollStarted = true
                // 滚动手势
                dispatchOnMapScroll()
            }
            
            override fun onSingleTap(x: Float, y: Float) {
                // Resets the polyline flag so a value left from an earlier tap cannot suppress
                // this tap's map click.
                if (handlesPolylineClicks) {
                    polylineClickedOnCurrentTap = false
                }
                Trace.debug("AMapEventListener", "onSingleTap")

                val screenPoint = android.graphics.Point(x.toInt(), y.toInt())
                val latLng = aMap?.projection?.fromScreenLocation(screenPoint)
                // dispatchOnSingleTap runs the interceptor and, when single taps own map clicks,
                // the map click dispatch.
                dispatchOnSingleTap(latLng!!)
            }
            
            override fun onUp(x: Float, y: Float) {
                Trace.debug("AMapEventListener", "onUp")
                // 如果之前触发了滚动，现在结束滚动
                if (isScrollStarted) {
                    isScrollStarted = false
                    val centerLatLng = aMap?.cameraPosition?.target
                    dispatchOnMapScrollEnd(centerLatLng!!)
                }
            }
        })
    }
    
    /**
     * 停止事件监听
     */
    fun stop(aMap: AMap?) {
        // Each unhook has its own try, so a failure in one still lets the rest and the state reset
        // run.
        try {
            aMap?.setOnCameraChangeListener(null)
        } catch (ignored: Throwable) {
        }
        
        try {
            aMap?.setOnMapClickListener(null)
        } catch (ignored: Throwable) {
        }
        
        try {
            aMap?.setOnMarkerClickListener(null)
        } catch (ignored: Throwable) {
        }

        if (handlesPolylineClicks) {
            try {
                aMap?.setOnPolylineClickListener(null)
            } catch (ignored: Throwable) {
            }
        }
        
        try {
            aMap?.setAMapGestureListener(null)
        } catch (ignored: Throwable) {
        }

        // After stop, listeners and interceptors must be set again before a new start has anyone
        // to notify.
        markerClickInterceptor = null
        polylineClickedOnCurrentTap = false
        handlesPolylineClicks = false
        singleTapInterceptor = null
        singleTapOwnsMapClicks = false
        listeners.clear()
    }
    
    // ========== 分发方法：调用所有监听器 ==========
    
    fun dispatchOnMapCameraChange(position: CameraPosition) {
        listeners.forEach { it.onMapCameraChange(position) }
    }
    
    fun dispatchOnMapCameraChangeFinished(position: CameraPosition) {
        listeners.forEach { it.onMapCameraChangeFinished(position) }
    }
    
    fun dispatchOnMapClicked(latLng: LatLng) {
        // The single tap path handles clicks in this mode, so dropping this one keeps a tap from
        // being delivered twice.
        if (singleTapOwnsMapClicks) {
            return
        }
        dispatchMapClickToListeners(latLng)
    }

    fun dispatchOnSingleTap(latLng: LatLng) {
        // The interceptor runs on every tap whatever the flag says, and because it returns nothing
        // it cannot stop the listeners.
        singleTapInterceptor?.invoke(latLng)
        if (singleTapOwnsMapClicks) {
            dispatchMapClickToListeners(latLng)
        }
    }
    
    fun dispatchOnMarkerClick(marker: Marker) {
        listeners.forEach { it.onMarkerClick(marker) }
    }

    fun dispatchOnPolylineClick(polyline: Polyline) {
        // When polyline handling is off, the flag is never set, so map clicks are never
        // suppressed.
        if (!handlesPolylineClicks) {
            return
        }

        // Every listener is called even after one returns true; any true sets the flag, and if
        // none returns true the flag is overwritten with false.
        var handled = false
        listeners.forEach {
            if (it.onPolylineClick(polyline)) {
                handled = true
            }
        }
        polylineClickedOnCurrentTap = handled
    }
    
    fun dispatchOnCenterPointChanged(latLng: LatLng) {
        listeners.forEach { it.onCenterPointChanged(latLng) }
    }
    
    fun dispatchOnMapScrollStart() {
        listeners.forEach { it.onMapScrollStart() }
    }
    
    fun dispatchOnMapScroll() {
        listeners.forEach { it.onMapScroll() }
    }
    
    fun dispatchOnMapScrollEnd(center: LatLng) {
        listeners.forEach { it.onMapScrollEnd(center) }
    }
    
    fun dispatchOnMapLongPress(latLng: LatLng) {
        listeners.forEach { it.onMapLongPress(latLng) }
    }
    
    /**
     * No map callback leads here; callers invoke it directly and restoreState is passed through
     * unchanged.
     */
    fun dispatchOnMapSourceChanged(source: MapSource, restoreState: Boolean = false) {
        listeners.forEach { it.onMapSourceChanged(source, restoreState) }
    }
    
    /**
     * Called only from the camera finish callback, so zoom changes are not reported while the
     * camera is still moving.
     */
    fun dispatchOnMapZoomChanged(zoomLevel: Float) {
        listeners.forEach { it.onMapZoomChanged(zoomLevel) }
    }
}
