/*
 * Builds distance markers and footprint icons for the AMap track view. Track length is summed from
 * Haversine distances between consecutive points, and KmMarkerPolicy picks the marker spacing for
 * that length. buildKmMarkerPositions then walks the track again, placing a labelled anchor each
 * time the running distance crosses the next multiple of the spacing. Marker bitmaps are drawn
 * off-screen from an inflated layout, and footprint icons are chosen by media type.
 */
package com.brivelin.sixfootPro.map.amap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.LatLng
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.utils.Haversine
import com.brivelin.sixfootPro.utils.ext.createScaledIcon
import com.brivelin.sixfootPro.utils.ext.mapFootprintMarkerSizePx

/**
 * 轨迹页里程标记：红色圆点 + 文字。
 */
object TripMapMarkerUtils {

    private const val METERS_PER_KM = 1000f

    /**
     * The view is never attached to a window, so it must be measured and laid out by hand before
     * draw; otherwise it has zero size and renders nothing.
     */
    private fun createCircleTextMarkerBitmap(context: Context, text: String, backgroundRes: Int): Bitmap {
        val view = LayoutInflater.from(context).inflate(R.layout.marker_circle_text, null)
        val tv: TextView = view.findViewById(com.velneria.ads.R.id.tv_marker_text)
        tv.text = text
        view.setBackgroundResource(backgroundRes)

        // 20 dp converted for screen density, e.g. 60 px at density 3; the bitmap is square at
        // this size.
        val sizePx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20f,
            context.resources.displayMetrics
        ).toInt()
        val widthSpec = View.MeasureSpec.makeMeasureSpec(sizePx, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(sizePx, View.MeasureSpec.EXACTLY)
        view.measure(widthSpec, heightSpec)
        view.layout(0, 0, sizePx, sizePx)
        val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * The longitude delta is wrapped into -180..180 so points on either side of the antimeridian
     * interpolate the short way, and the result is wrapped back into range: start 10, end 20,
     * fraction 0.5 gives (15 + 540) % 360 - 180 = 15.
     */
    private fun interpolate(start: LatLng, end: LatLng, fraction: Float): LatLng {
        var deltaLng = end.longitude - start.longitude
        if (deltaLng > 180.0) deltaLng -= 360.0
        if (deltaLng < -180.0) deltaLng += 360.0
        val lng = (start.longitude + deltaLng * fraction + 540.0) % 360.0 - 180.0
        val lat = start.latitude + (end.latitude - start.latitude) * fraction
        return LatLng(lat, lng)
    }

    fun calculateTrackDistanceMeters(trackLatLngList: List<LatLng>): Float {
        if (trackLatLngList.size < 2) return 0f
        var total = 0f
        for (i in 1 until trackLatLngList.size) {
            val prev = trackLatLngList[i - 1]
            val current = trackLatLngList[i]
            // The Haversine result is treated as kilometres and scaled to metres.
            total += (Haversine.distance(
                prev.latitude,
                prev.longitude,
                current.latitude,
                current.longitude
            ) * METERS_PER_KM).toFloat()
        }
        return total
    }

    fun kmMarkerIntervalKm(totalDistanceMeters: Float): Int = KmMarkerPolicy.intervalKm(totalDistanceMeters)

    fun createKmMarkerBitmap(context: Context, km: Int): Bitmap {
        return createCircleTextMarkerBitmap(context, KmMarkerPolicy.formatLabel(km), R.drawable.red_radius)
    }

    /**
     * 按轨迹累计里程生成里程锚点，间距由轨迹总长决定。
     */
    fun buildKmMarkerPositions(trackLatLngList: List<LatLng>): List<Pair<LatLng, Int>> {
        if (trackLatLngList.size < 2) return emptyList()

        val positions = mutableListOf<Pair<LatLng, Int>>()
        val totalDistanceMeters = calculateTrackDistanceMeters(trackLatLngList)
        val markerIntervalKm = kmMarkerIntervalKm(totalDistanceMeters)
        // Marks count in kilometres, so with spacing 2 the labels are 2, 4, 6 and so on.
        var nextKmMark = markerIntervalKm
        var accumulatedDistance = 0f

        for (i in 1 until trackLatLngList.size) {
            val start = trackLatLngList[i - 1]
            val end = trackLatLngList[i]
            val segment = (Haversine.distance(
                start.latitude,
                start.longitude,
                end.latitude,
                end.longitude
            ) * METERS_PER_KM).toFloat()

            // A loop rather than an if, so one long segment can hold several marks. With spacing
            // 1, 900 m accumulated and a 300 m segment give fraction (1000 - 900) / 300 ≈ 0.33, a
            // marker labelled 1 a third of the way along; the next mark then needs 2000 m and the
            // loop ends.
            while (accumulatedDistance + segment >= nextKmMark * METERS_PER_KM) {
                // The zero-length branch avoids dividing by zero, and coerceIn keeps float
                // rounding from placing a marker outside the segment.
                val fraction = if (segment > 0f) {
                    val progressInSegment = (nextKmMark * METERS_PER_KM - accumulatedDistance) / segment
                    progressInSegment.coerceIn(0f, 1f)
                } else {
                    1f
                }
                positions.add(interpolate(start, end, fraction) to nextKmMark)
                nextKmMark += markerIntervalKm
            }
            accumulatedDistance += segment
        }
        return positions
    }

    fun footprintMarkerIcon(context: Context, type: String?): BitmapDescriptor {
        // Matching ignores case; null and unrecognised types fall back to the image icon.
        return when (type?.lowercase()) {
            "audio" ->
                createScaledIcon(context, R.drawable.icon_poi_footprint_audio, mapFootprintMarkerSizePx())
            "video" ->
                createScaledIcon(context, R.drawable.footprint_icon_video_v2, mapFootprintMarkerSizePx())
            "txt" ->
                createScaledIcon(context, R.drawable.footprint_icon_txt_v2, mapFootprintMarkerSizePx())
            else ->
                createScaledIcon(context, R.drawable.footprint_icon_image_v2, mapFootprintMarkerSizePx())
        }
    }
}
