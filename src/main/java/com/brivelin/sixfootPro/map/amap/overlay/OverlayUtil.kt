package com.brivelin.sixfootPro.map.amap.overlay

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.core.content.ContextCompat
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Helpers of the AMap overlays: WGS-84 ⇄ GCJ-02 (the offset datum the AMap base map is drawn in),
 * drawable/view to bitmap for marker icons, and the bearing between two points.
 */
object OverlayUtil {

    private const val KRASOVSKY_SEMI_MAJOR_AXIS = 6378245.0
    private const val ECCENTRICITY_SQUARED = 0.00669342162296594323

    /** True outside the rough box of China, where GCJ-02 equals WGS-84. */
    @JvmStatic
    fun outOfChina(lat: Double, lng: Double): Boolean {
        return lng !in 72.004..137.8347 || lat < 0.8293 || lat > 55.8271
    }

    /**
     * WGS-84 → GCJ-02 as (latitude, longitude). With [checkOutOfChina] (the default) points outside
     * China come back unchanged; without it the offset is applied everywhere.
     */
    @JvmStatic
    @JvmOverloads
    fun gps84ToGcj02(lat: Double, lng: Double, checkOutOfChina: Boolean = true): Pair<Double, Double> {
        if (checkOutOfChina && outOfChina(lat, lng)) return lat to lng
        val (dLat, dLng) = offset(lat, lng)
        return (lat + dLat) to (lng + dLng)
    }

    /**
     * GCJ-02 → WGS-84 as (latitude, longitude): the offset is inverted by fixed-point iteration
     * (a few steps bring it below a millimetre). Points outside China come back unchanged.
     */
    @JvmStatic
    fun gcj02ToGps84(lat: Double, lng: Double): Pair<Double, Double> {
        if (outOfChina(lat, lng)) return lat to lng
        var wgsLat = lat
        var wgsLng = lng
        repeat(6) {
            val (dLat, dLng) = offset(wgsLat, wgsLng)
            wgsLat = lat - dLat
            wgsLng = lng - dLng
        }
        return wgsLat to wgsLng
    }

    /** Initial bearing from point 1 to point 2 in degrees, 0..360 clockwise from north. */
    @JvmStatic
    fun bearingTo360(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val phi1 = Math.toRadians(lat1)
        val phi2 = Math.toRadians(lat2)
        val deltaLambda = Math.toRadians(lng2 - lng1)
        val y = sin(deltaLambda) * cos(phi2)
        val x = cos(phi1) * sin(phi2) - sin(phi1) * cos(phi2) * cos(deltaLambda)
        return (Math.toDegrees(atan2(y, x)) + 360.0) % 360.0
    }

    /** Draws a drawable resource (vector or bitmap) into a bitmap of its intrinsic size. */
    @JvmStatic
    fun getBitmapFromVectorDrawable(context: Context, drawableId: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, drawableId)
            ?: throw IllegalArgumentException("no drawable $drawableId")
        val width = drawable.intrinsicWidth.takeIf { it > 0 } ?: 1
        val height = drawable.intrinsicHeight.takeIf { it > 0 } ?: 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /** Measures and lays out a (detached) view at its wanted size and draws it into a bitmap. */
    @JvmStatic
    fun viewToBitmap(view: View): Bitmap {
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(spec, spec)
        val width = view.measuredWidth.takeIf { it > 0 } ?: 1
        val height = view.measuredHeight.takeIf { it > 0 } ?: 1
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** GCJ-02 offset (dLat, dLng) in degrees at a WGS-84 point. */
    private fun offset(lat: Double, lng: Double): Pair<Double, Double> {
        var dLat = transformLat(lng - 105.0, lat - 35.0)
        var dLng = transformLng(lng - 105.0, lat - 35.0)
        val radLat = lat / 180.0 * PI
        var magic = sin(radLat)
        magic = 1 - ECCENTRICITY_SQUARED * magic * magic
        val sqrtMagic = sqrt(magic)
        dLat = (dLat * 180.0) / ((KRASOVSKY_SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtMagic) * PI)
        dLng = (dLng * 180.0) / (KRASOVSKY_SEMI_MAJOR_AXIS / sqrtMagic * cos(radLat) * PI)
        return dLat to dLng
    }

    private fun transformLat(x: Double, y: Double): Double {
        var ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        ret += (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0
        ret += (160.0 * sin(y / 12.0 * PI) + 320 * sin(y * PI / 30.0)) * 2.0 / 3.0
        return ret
    }

    private fun transformLng(x: Double, y: Double): Double {
        var ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        ret += (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0
        ret += (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0
        return ret
    }
}
