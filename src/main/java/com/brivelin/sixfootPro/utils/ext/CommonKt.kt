/*
 * Small Android helpers for map screens, files and text. The dp/px converters scale by the system
 * display density, and the footprint marker sizes feed them into createScaledIcon, which uses the
 * normal 20 dp size by default. getLatLng builds an AMap LatLng, first passing the GPS coordinates
 * through OverlayUtil when conversion is requested. createIfNotExists calls ensureParentDirs
 * before it creates the file. The text helpers give placeholders for empty distances and turn HTML
 * story text into tidy plain text.
 */
package com.brivelin.sixfootPro.utils.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.brivelin.sixfootPro.map.MapApprovalText
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import java.io.File

const val MAP_FOOTPRINT_MARKER_SIZE_DP = 20f
const val MAP_FOOTPRINT_SELECTED_MARKER_SIZE_DP = 34f

/**
 * Adds 0.5 and then truncates, which rounds to the nearest pixel: 20 dp at density 2.75 gives
 * 55.5, so 55 px. It reads the system-wide metrics, not those of any Context.
 */
fun Float.dip2px(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun Float.px2dip(): Int = (this / Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * Skips rounding and keeps fractional pixels.
 */
fun Float.dip2pxFloat(): Float =
    this * Resources.getSystem().displayMetrics.density

fun getStatusBarHeight(context: Context): Float {
    val resources: Resources = context.applicationContext.resources
    // Looks up the platform dimen by name; getIdentifier returns 0 when it is absent, so the
    // result then falls back to 0.
    val height = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (height > 0) {
        resources.getDimensionPixelSize(height).toFloat()
    } else {
        0f
    }
}

/**
 * Rasterizes a drawable resource so that its longer side is [sizePx] pixels.
 * Falls back to the default marker when the drawable can't be loaded.
 */
fun createScaledIcon(
    context: Context,
    resId: Int,
    sizePx: Int = mapFootprintMarkerSizePx(),
): BitmapDescriptor {
    val drawable = ContextCompat.getDrawable(context, resId) ?: return BitmapDescriptorFactory.defaultMarker()
    val srcW = drawable.intrinsicWidth
    val srcH = drawable.intrinsicHeight
    // Scales so the longer side equals sizePx and keeps the aspect ratio: a 40x80 drawable at 55
    // px gives a scale of 0.6875 and a 27x55 bitmap. Bitmap.createBitmap needs both results to be
    // positive.
    val maxDim = maxOf(srcW, srcH).toFloat()
    val scale = sizePx.toFloat() / maxDim
    val dstW = (srcW * scale).toInt()
    val dstH = (srcH * scale).toInt()
    val bitmap = Bitmap.createBitmap(dstW, dstH, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // The bounds match the bitmap, so draw stretches the drawable to fill it.
    drawable.setBounds(0, 0, dstW, dstH)
    drawable.draw(canvas)
    return BitmapDescriptorFactory.fromBitmap(bitmap)
}

/**
 * At density 3 this is 60 px. The selected 34 dp size below gives 102 px.
 */
fun mapFootprintMarkerSizePx(): Int = MAP_FOOTPRINT_MARKER_SIZE_DP.dip2px()

fun mapFootprintSelectedMarkerSizePx(): Int = MAP_FOOTPRINT_SELECTED_MARKER_SIZE_DP.dip2px()


fun openSystemSetting(view: Activity) {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    // The package: URI sends the details screen to this app.
    val uri = Uri.parse("package:${view.packageName}")
    intent.data = uri
    view.startActivity(intent)
}

fun File.createIfNotExists(): Boolean {
    if (!exists()) {
        ensureParentDirs()
        // Returns false if createNewFile throws or reports that it created nothing. The result of
        // ensureParentDirs is ignored, so a failed mkdirs shows up here as false.
        return try {
            createNewFile()
        } catch (_: Exception) {
            false
        }
    }
    return true
}

/**
 * True when the parent already exists or mkdirs succeeds. False for a path with no parent
 * component.
 */
fun File.ensureParentDirs(): Boolean {
    val parent = this.parentFile
    if (parent != null) {
        if (!parent.exists()) {
            return parent.mkdirs()
        }
        return true
    }
    return false
}

fun getLatLng(
    latitude: Double,
    longitude: Double,
    convertGpsFor84: Boolean = true,
    useMobileGeocoder: Boolean = false,
): LatLng {
    return if (convertGpsFor84) {
        // The helper returns a pair of latitude (first) and longitude (second); useMobileGeocoder
        // is passed through unchanged.
        val latLng = OverlayUtil.gps84ToGcj02(
            latitude,
            longitude,
            useMobileGeocoder
        )
        LatLng(latLng.first, latLng.second)
    } else {
        LatLng(latitude, longitude)
    }
}

fun Double.formatWithTwoDecimals(): String {
    // Formats with the default locale, so the decimal separator can be a comma: 3.14159 becomes
    // "3.14".
    return String.format("%.2f", this)
}

fun getKmDistance(trackDistance: String?): String {
    // Null and "" both give the dash placeholder; a blank string of spaces is kept as is.
    if (TextUtils.isEmpty(trackDistance)) {
        return "- 公里"
    }
    return "$trackDistance 公里"
}

fun String?.getChooseSource(): String? {
    return MapApprovalText.forSource(this)
}

fun appWidth(): Int {
    return Resources.getSystem().displayMetrics.widthPixels
}

fun appHeight(): Int {
    return Resources.getSystem().displayMetrics.heightPixels
}

/**
 * Plain-text form of text that may contain HTML. Strips the markup so raw
 * `<p>` / `<br/>` never show, and collapses extra whitespace and blank lines.
 */
fun String?.cleanStoryText(): String {
    // Treats a null receiver like empty input and returns "".
    val text = this ?: ""
    if (text.isBlank()) return ""
    // Turns newlines into <br> first, because HTML parsing would otherwise fold them into spaces.
    val fromHtml = HtmlCompat.fromHtml(
        text.replace("\n", "<br>"),
        HtmlCompat.FROM_HTML_MODE_LEGACY
    ).toString()
    // Turns non-breaking spaces into spaces, squeezes runs of horizontal whitespace to one space,
    // and caps blank lines at one, so three or more newlines become two.
    return fromHtml
        .replace('\u00A0', ' ')
        .replace(Regex("[ \\t\\x0B\\f\\r]+"), " ")
        .replace(Regex("\\n{3,}"), "\n\n")
        .trim()
}
