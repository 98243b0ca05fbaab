/*
 * Draws historical tracks on an AMap as layered overlays and keeps them, keyed by track id, so
 * each can later be hidden, recoloured, hit-tested, zoomed to or removed. showTrack stacks a wider
 * white stroke under the coloured line, a textured arrow line above it, and start and end markers,
 * then stores them with the coordinates in a TrackLineInfo. Taps are resolved by projecting each
 * visible track's segments to screen pixels and measuring their distance to the touch point. Each
 * map call goes through the nullable map, so without a map no overlays are drawn, yet entries are
 * still recorded.
 */
package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import android.graphics.Color
import android.graphics.Point

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfootPro.biz.record2.model.TrackLineInfo
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil

/**
 * 管理多条轨迹的绘制、显隐、碰撞检测和飞行
 *
 */
class TrackHistoryPolylineManager(
    private val context: Context,
    private val map: AMap?
) {

    companion object {
        /**
         * The stroke is drawn 4 wider than this and the arrow line at the same width, so the white
         * border shows 2 on each side.
         */
        private const val lineWidth = 18f
        private const val zIndex = 50f
        /**
         * Compared with a strict less-than, so a touch exactly 20 px from a segment misses.
         */
        private const val hitDistance = 20f // px，碰撞检测容差
    }

    // 存储所有轨迹的绘制信息
    private val trackInfos = hashMapOf<Long, TrackLineInfo>()

    /**
     * 内部方法，绘制箭头 - 用于添加新轨迹
     */
    private fun addArrowLine(list: List<LatLng?>): Polyline? {
        // A polyline needs at least two points to form a segment.
        if (list.size < 2) return null
        val bmp = BitmapDescriptorFactory.fromResource(R.drawable.arrow_up)
        // One texture index per segment, with every fourth segment from the first getting 0, the
        // arrow bitmap; for 9 points the 8 indices are [0,1,1,1,0,1,1,1].
        val texIdx = (0 until list.size - 1).map { idx -> if (idx % 4 == 0) 0 else 1 }.toMutableList()
        // The colour is transparent and texturing is on, so this layer contributes only its
        // texture above the main line.
        return map?.addPolyline(
            PolylineOptions().addAll(list).width(lineWidth).zIndex(zIndex + 0.1f)
                .setCustomTextureList(arrayListOf(bmp))
                .setCustomTextureIndex(texIdx)
                .setUseTexture(true)
                .color(Color.TRANSPARENT)
        )
    }

    /**
     * 显示轨迹
     * @param trackId 轨迹唯一标识
     * @param coordinates 轨迹坐标点列表
     * @param color 轨迹颜色
     */
    fun showTrack(trackId: Long, coordinates: List<LatLng>, color: Int) {

        // Clearing first means a repeated id replaces the old overlays instead of leaving them on
        // the map; an empty list therefore just removes the track.
        removeTrack(trackId)
        if (coordinates.isEmpty()) return

        // 创建描边层（白色，更宽）
        val strokeLine = map?.addPolyline(
            PolylineOptions()
                .addAll(coordinates)
                .width(lineWidth + 4f)
                .color(Color.WHITE)
                .zIndex(zIndex - 0.1f)
        )

        // 创建主轨迹层
        val mainPolyline = map?.addPolyline(
            PolylineOptions()
                .addAll(coordinates)
                .width(lineWidth)
                .color(color)
                .zIndex(zIndex)
        )

        // 添加方向箭头
        val arrowLine = addArrowLine(coordinates)

        // 创建起点终点标记
        val startIcon = BitmapDescriptorFactory.fromBitmap(
            OverlayUtil.getBitmapFromVectorDrawable(SixfootLibApplication.getInstance(), R.drawable.reference_start_point)
        )
        val endIcon = BitmapDescriptorFactory.fromBitmap(
            OverlayUtil.getBitmapFromVectorDrawable(SixfootLibApplication.getInstance(), R.drawable.reference_end_point)
        )

        // Both markers are centred on their points; for a one-point track they coincide and no
        // arrow line exists.
        val startPoint = map?.addMarker(
            MarkerOptions()
                .position(coordinates.first())
                .anchor(0.5f, 0.5f)
                .icon(startIcon)
                .zIndex(zIndex + 2f)
        )

        val endPoint = map?.addMarker(
            MarkerOptions()
                .position(coordinates.last())
                .anchor(0.5f, 0.5f)
                .icon(endIcon)
                .zIndex(zIndex + 2f)
        )

        // Stored even when map is null, with null overlays, so containsTrack still reports the id.
        trackInfos[trackId] = TrackLineInfo(
            trackId = trackId,
            polyline = mainPolyline,
            strokePolyline = strokeLine,
            arrowPolyline = arrowLine,
            startMarker = startPoint,
            endMarker = endPoint,
            color = color,
            isVisible = true,
            coordinates = coordinates
        )
    }

    /**
     * 碰撞检测：在指定的屏幕坐标点查找轨迹
     * @param screenPoint 屏幕坐标点
     * @return 命中轨迹的 ID，未命中返回 null
     */
    fun findTrackAt(screenPoint: Point): Long? {
        // Returns null with no map or when the touch point cannot be projected.
        val projection = map?.projection ?: return null
        val touchLatLng = projection.fromScreenLocation(screenPoint) ?: return null

        // 遍历所有可见轨迹
        for ((trackId, trackInfo) in trackInfos) {
            // Hidden tracks stay on the map with alpha 0, so this flag is what keeps them
            // untappable.
            if (!trackInfo.isVisible) continue

            // 遍历轨迹的每个线段
            val coords = trackInfo.coordinates
            // A one-point track yields an empty range and is never hit; when tracks overlap, the
            // first hit in HashMap iteration order wins, not the nearest.
            for (i in 0 until coords.size - 1) {
                val startScreen = projection.toScreenLocation(coords[i])
                val endScreen = projection.toScreenLocation(coords[i + 1])

                // 计算触摸点到线段的距离
                val distance = distanceToSegment(
                    screenPoint.x.toFloat(), screenPoint.y.toFloat(),
                    startScreen.x.toFloat(), startScreen.y.toFloat(),
                    endScreen.x.toFloat(), endScreen.y.toFloat()
                )

                if (distance < hitDistance) {
                    return trackId
                }
            }
        }

        return null
    }

    /**
     * 计算点到线段的距离
     */
    private fun distanceToSegment(
        px: Float, py: Float,
        x1: Float, y1: Float,
        x2: Float, y2: Float
    ): Float {
        // Example: point (5,5), segment (0,0)-(10,0) gives dx=10, lengthSquared=100, t=50/100=0.5,
        // nearest point (5,0), distance 5.
        val dx = x2 - x1
        val dy = y2 - y1
        val lengthSquared = dx * dx + dy * dy

        // Consecutive points projecting to the same pixel would otherwise divide by zero.
        if (lengthSquared == 0f) {
            // 线段是一个点
            val pdx = px - x1
            val pdy = py - y1
            return kotlin.math.sqrt(pdx * pdx + pdy * pdy)
        }

        // 计算投影参数 t
        val t = ((px - x1) * dx + (py - y1) * dy) / lengthSquared
        // Clamping keeps the nearest point on the segment: point (15,3) gives t=1.5, clamped to 1,
        // nearest (10,0), distance √34 ≈ 5.83.
        val clampedT = t.coerceIn(0f, 1f)

        // 计算最近点
        val nearestX = x1 + clampedT * dx
        val nearestY = y1 + clampedT * dy

        // 返回距离
        val pdx = px - nearestX
        val pdy = py - nearestY
        return kotlin.math.sqrt(pdx * pdx + pdy * pdy)
    }

    /**
     * 设置轨迹显示/隐藏
     * @param trackId 轨迹ID
     * @param visible 是否显示
     */
    fun setTrackVisible(trackId: Long, visible: Boolean) {
        val trackInfo = trackInfos[trackId] ?: return
        trackInfo.isVisible = visible

        // Overlays are kept and only faded or hidden, so showing them again needs no redraw;
        // polylines take alpha 1 or 0 while markers use their visibility flag.
        val alpha = if (visible) 1f else 0f

        // 更新各个图层的透明度
        trackInfo.polyline?.setTransparency(alpha)
        trackInfo.strokePolyline?.setTransparency(alpha)
        trackInfo.arrowPolyline?.setTransparency(alpha)
        trackInfo.startMarker?.isVisible = visible
        trackInfo.endMarker?.isVisible = visible
    }

    /**
     * 设置轨迹颜色
     * @param trackId 轨迹ID
     * @param color 新颜色
     */
    fun setTrackColor(trackId: Long, color: Int) {
        val trackInfo = trackInfos[trackId] ?: return
        // Only the main line is recoloured; the white stroke and the arrow texture stay as drawn.
        trackInfo.color = color
        trackInfo.polyline?.color = color
    }

    /**
     * 移除轨迹
     * @param trackId 轨迹ID
     */
    fun removeTrack(trackId: Long) {
        // An unknown id leaves nothing to remove, so this is a no-op.
        val trackInfo = trackInfos.remove(trackId) ?: return

        trackInfo.polyline?.remove()
        trackInfo.strokePolyline?.remove()
        trackInfo.arrowPolyline?.remove()
        trackInfo.startMarker?.remove()
        trackInfo.endMarker?.remove()
    }

    /**
     * 移除所有轨迹
     */
    fun removeAllTracks() {
        // Keys are copied first because removeTrack removes entries from trackInfos while the loop
        // runs.
        trackInfos.keys.toList().forEach { removeTrack(it) }
        trackInfos.clear()
    }

    /**
     * 飞行到指定轨迹（镜头适配轨迹边界）
     * @param trackId 轨迹ID
     */
    fun zoomToTrack(trackId: Long) {
        val trackInfo = trackInfos[trackId] ?: return
        val coords = trackInfo.coordinates
        if (coords.isEmpty()) return

        // 计算轨迹边界
        val builder = LatLngBounds.Builder()
        coords.forEach { builder.include(it) }
        val bounds = builder.build()

        // The bounds cover every stored point, with 100 of padding left around them in the camera
        // update.
        map?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
    }

    /**
     * 检查是否包含指定轨迹
     */
    fun containsTrack(trackId: Long): Boolean {
        return trackInfos.containsKey(trackId)
    }

    /**
     * 清空所有轨迹（同 removeAllTracks）
     */
    fun clear() {
        removeAllTracks()
    }
}
