/*
 * Loads and saves overlay settings across two preference stores. Self-track width and colour go
 * through SharedPrefrenceUtils, and the other fields through EasySharePreference. load reads back
 * only the self-track values and the two marker flags. Track colour, width and dotted style come
 * from fixed values, and the z-indices take their data-class defaults.
 */
package com.brivelin.sixfootPro.map.amap

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils
import com.brivelin.sixfootPro.utils.ext.dip2pxFloat

class OverlaySettingsRepository(private val appContext: Context) {

    /**
     * The lazy property delays the lookup until load first reads a marker flag.
     */
    private val prefs: SharedPreferences by lazy {
        EasySharePreference.getPrefInstance(appContext)
    }

    fun load(): OverlaySettings {
        val width = SharedPrefrenceUtils.getInt(appContext, "key_self_track_line_width", 10)
        // The dip2pxFloat extension converts 5 into the track width, rather than reading it from
        // storage.
        val trackWidth = 5f.dip2pxFloat()
        val personalRouteColor = SharedPrefrenceUtils.getInt(
            appContext,
            "key_self_track_line_color",
            0xFF33B3FF.toInt()
        )

        return OverlaySettings(
            selfTrackWidth = width.toFloat(),
            selfTrackColor = personalRouteColor,
            trackWidth = trackWidth,
            trackColor = Color.parseColor("#06c840"),
            trackIsDottedLine = false,
            showUserMarkers = prefs.getBoolean(KEY_SHOW_USER_MARKERS, true),
            showUserMarkerNames = prefs.getBoolean(KEY_SHOW_USER_MARKER_NAMES, true)
        ).copy(
            selfTrackWidth = width.toFloat(),
            selfTrackColor = personalRouteColor
        )
    }

    fun save(settings: OverlaySettings) {
        // The width is stored as an int, so 10.7 is saved and loaded back as 10.
        SharedPrefrenceUtils.saveInt(
            appContext,
            "key_self_track_line_width",
            settings.selfTrackWidth.toInt()
        )
        SharedPrefrenceUtils.saveInt(
            appContext,
            "key_self_track_line_color",
            settings.selfTrackColor
        )

        // Inside the scope function, apply() resolves to the editor's own method, which commits
        // the batched writes.
        EasySharePreference.getEditorInstance(appContext).apply {
            putInt(KEY_TRACK_COLOR, settings.trackColor)
            putFloat(KEY_TRACK_WIDTH, settings.trackWidth)
            putFloat(KEY_TRACK_Z_INDEX, settings.trackZIndex)
            putBoolean(KEY_TRACK_DOTTED, settings.trackIsDottedLine)
            putBoolean(KEY_SHOW_USER_MARKERS, settings.showUserMarkers)
            putBoolean(KEY_SHOW_USER_MARKER_NAMES, settings.showUserMarkerNames)
            apply()
        }
    }

    companion object {
        /**
         * save writes all six keys, but load reads only the two marker keys.
         */
        private const val KEY_TRACK_COLOR = "overlay_track_color"
        private const val KEY_TRACK_WIDTH = "overlay_track_width"
        private const val KEY_TRACK_Z_INDEX = "overlay_track_z_index"
        private const val KEY_TRACK_DOTTED = "overlay_track_dotted"
        private const val KEY_SHOW_USER_MARKERS = "overlay_show_user_markers"
        private const val KEY_SHOW_USER_MARKER_NAMES = "overlay_show_user_marker_names"
    }
}
