/*
 * Supplies colours for overlay tracks: a random pick from a fixed palette, a choice between a
 * normal and an automatic colour, and an on/off switch for random colouring persisted in shared
 * preferences. resolveColors falls back to a single random palette colour when neither colour is
 * given.
 */
package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import android.graphics.Color

import com.brivelin.sixfootPro.biz.ref.ReferenceTrackColors
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils

import kotlin.random.Random

object TrackOverlayColorManager {

    /**
     * The switch reads as false until setRandomColorEnabled saves a value under this key.
     */
    private const val randomColorKey = "track_overlay_use_random_color"

    /**
     * Some entries appear more than once, so those colours come up more often.
     */
    private val palette = listOf(
        "#FF6B6B", "#4ECDC4", "#45B7D1", "#96CEB4", "#FFEAA7",
        "#DDA0DD", "#98D8C8", "#F7DC6F", "#BB8FCE", "#85C1E9",
        "#F0A500", "#5DADE2", "#48C9B0", "#E74C3C", "#2ECC71",
        "#9B59B6", "#E67E22", "#1ABC9C", "#F39C12", "#3498DB",
        "#FF8A65", "#A5D6A7", "#81D4FA", "#CE93D8", "#FFCC80",
        "#EF9A9A", "#80CBC4", "#B0BEC5", "#FFAB91", "#AED581",
        "#80DEEA", "#BCAAA4", "#E6EE9C", "#F48FB1", "#80CBC4",
        "#FFD54F", "#FF8A65", "#9FA8DA", "#80CBC4", "#A5D6A7",
        "#FF6B6B", "#FFE66D", "#6BCFCF", "#C56BFF", "#FF8C42",
        "#4ECCA3", "#FF6B9D", "#45B7D1", "#96E6A1", "#FEB300"
    )

    /**
     * Each entry is a #RRGGBB string, so the parsed colour is fully opaque.
     */
    fun pickRandomColor(): Int = Color.parseColor(palette[Random.nextInt(palette.size)])

    fun getReferenceColor(normalColor: Int, automaticColor: Int, isAutomaticTrack: Boolean): Int {
        val colors = ReferenceTrackColors(normalColor, automaticColor)
        return if (isAutomaticTrack) colors.automatic else colors.normal
    }

    fun isRandomColorEnabled(context: Context): Boolean {
        return SharedPrefrenceUtils.getBoolean(context, randomColorKey, false)
    }

    fun setRandomColorEnabled(context: Context, enabled: Boolean) {
        SharedPrefrenceUtils.saveBoolean(context, randomColorKey, enabled)
    }

    fun placeholder() {}

    fun resolveColors(normalColor: Int, automaticColor: Int): Pair<Int, Int> {
        // Zero is the same as Color.TRANSPARENT; only both being zero triggers the fallback, so
        // (0, green) is returned unchanged, and the fallback gives both slots the same colour.
        if (normalColor == 0 && automaticColor == 0) {
            val randomColor = TrackOverlayColorManager.pickRandomColor()
            return randomColor to randomColor
        }
        return normalColor to automaticColor
    }
}
