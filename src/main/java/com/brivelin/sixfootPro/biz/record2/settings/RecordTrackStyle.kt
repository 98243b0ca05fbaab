/*
 * Maps track line style choices onto fixed palettes of colors, opacities and widths, saves them in
 * shared preferences and pushes them to the map overlay. Inputs are snapped to the nearest palette
 * entry, and blendColor folds opacity into the alpha byte of the saved color. apply is the write
 * path, and the getSaved methods read the values back and snap them again.
 */
package com.brivelin.sixfootPro.biz.record2.settings

import android.content.Context
import com.brivelin.sixfootPro.map.amap.OverlaySettingsViewModel
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils
import kotlin.math.abs

object RecordTrackStyle {

    val colors = intArrayOf(0xFFF5222D.toInt(), 0xFF52C41A.toInt(), 0xFF13C2C2.toInt(),
        0xFF0D85FF.toInt(), 0xFF722ED1.toInt())

    val opacities = intArrayOf(0, 20, 40, 60, 80)

    val widths = intArrayOf(2, 6, 10, 14, 18)

    /**
     * Finds the palette slot of the snapped width and returns twice its one-based index. For
     * example, 9 snaps to 10 at index 2 and gives 6.
     */
    fun getStrokeWidth(styleWidth: Int): Int {
        val index = widths.indexOf(nearestWidth(styleWidth))
        return (index + 1) * 2
    }

    /**
     * Alpha is forced to opaque here, so the opacity that apply blended into the stored color is
     * dropped and must be read separately.
     */
    fun getSavedColor(context: Context): Int =
        SharedPrefrenceUtils.getInt(context, KEY_SELF_TRACK_LINE_COLOR, 0xFF33B3FF.toInt()) or 0xFF000000.toInt()

    fun getSavedOpacity(context: Context): Int =
        nearestOpacity(
            SharedPrefrenceUtils.getInt(context, KEY_SELF_TRACK_LINE_OPACITY, opacities[0])
        )

    fun getSavedWidth(context: Context): Int =
        nearestWidth(
            SharedPrefrenceUtils.getInt(context, KEY_SELF_TRACK_LINE_WIDTH, DEFAULT_WIDTH)
        )

    fun apply(
        context: Context,
        overlayViewModel: OverlaySettingsViewModel,
        width: Int,
        baseColor: Int,
        opacity: Int
    ) {
        val nearestWidth = nearestWidth(width)
        val nearestOpacity = nearestOpacity(opacity)
        val blendColor = blendColor(baseColor, nearestOpacity)
        SharedPrefrenceUtils.saveInt(context, KEY_SELF_TRACK_LINE_WIDTH, nearestWidth)
        SharedPrefrenceUtils.saveInt(context, KEY_SELF_TRACK_LINE_COLOR, blendColor)
        SharedPrefrenceUtils.saveInt(context, KEY_SELF_TRACK_LINE_OPACITY, nearestOpacity)
        val settings = overlayViewModel.settingsFlow.value
        overlayViewModel.updateSettings(
            settings.copy(selfTrackColor = blendColor, selfTrackWidth = nearestWidth.toFloat())
        )
    }

    /**
     * Opacity is treated as a transparency percent. For example, 20 gives alpha (100-20)*255/100 =
     * 204 (0xCC) over the base RGB, and 0 gives full 255.
     */
    fun blendColor(baseColor: Int, opacity: Int): Int {
        val clampedOpacity = opacity.coerceIn(0, 100)
        val alpha = ((100 - clampedOpacity) * 255f / 100f).toInt().coerceIn(0, 255)
        return (baseColor and 0x00FFFFFF) or (alpha shl 24)
    }

    /**
     * On a tie the first entry wins, so 8 snaps to 6.
     */
    fun nearestWidth(width: Int): Int =
        widths.minByOrNull { abs(it - width) } ?: widths[2]

    /**
     * Returns the opaque color only when it exactly matches a palette entry; any other color gives
     * DEFAULT_COLOR.
     */
    fun nearestColor(color: Int): Int =
        (color or 0xFF000000.toInt()).takeIf { it in colors } ?: DEFAULT_COLOR

    fun nearestOpacity(opacity: Int): Int =
        opacities.minByOrNull { abs(it - opacity) } ?: opacities[0]

    private const val KEY_SELF_TRACK_LINE_COLOR = "key_self_track_line_color"

    private const val KEY_SELF_TRACK_LINE_WIDTH = "key_self_track_line_width"

    const val KEY_SELF_TRACK_LINE_OPACITY = "key_self_track_line_opacity"

    const val DEFAULT_WIDTH = 10

    const val DEFAULT_COLOR = 0xFF0D85FF.toInt()
}
