/*
 * Keeps five on/off display settings for the 3D track view in one private SharedPreferences file,
 * each read with a default of false and written through its own setter.
 */
package com.brivelin.v3.detail.track3d

import android.content.Context

class Track3DSettingsRepository(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getShowStats(): Boolean = prefs.getBoolean(KEY_SHOW_STATS, false)
    /**
     * apply() updates the in-memory value at once and writes to disk in the background, so a get
     * right after a set already sees the new value.
     */
    fun setShowStats(value: Boolean) = prefs.edit().putBoolean(KEY_SHOW_STATS, value).apply()

    fun getShowContours(): Boolean = prefs.getBoolean(KEY_SHOW_CONTOURS, false)
    fun setShowContours(value: Boolean) = prefs.edit().putBoolean(KEY_SHOW_CONTOURS, value).apply()

    fun getNativeShowPlaceNames(): Boolean = prefs.getBoolean(KEY_NATIVE_SHOW_PLACE_NAMES, false)
    fun setNativeShowPlaceNames(value: Boolean) = prefs.edit().putBoolean(KEY_NATIVE_SHOW_PLACE_NAMES, value).apply()

    fun getNativeShowCheckpoints(): Boolean = prefs.getBoolean(KEY_NATIVE_SHOW_CHECKPOINTS, false)
    fun setNativeShowCheckpoints(value: Boolean) = prefs.edit().putBoolean(KEY_NATIVE_SHOW_CHECKPOINTS, value).apply()

    fun getNativeShowKilometers(): Boolean = prefs.getBoolean(KEY_NATIVE_SHOW_KILOMETERS, false)
    fun setNativeShowKilometers(value: Boolean) = prefs.edit().putBoolean(KEY_NATIVE_SHOW_KILOMETERS, value).apply()

    /**
     * These strings are the stored keys; renaming one makes its earlier saved value unreachable,
     * and that setting falls back to false.
     */
    companion object {
        private const val PREFS_NAME = "track_3d_settings"
        private const val KEY_SHOW_STATS = "show_stats"
        private const val KEY_SHOW_CONTOURS = "show_contours"
        private const val KEY_NATIVE_SHOW_PLACE_NAMES = "native_show_place_names"
        private const val KEY_NATIVE_SHOW_CHECKPOINTS = "native_show_checkpoints"
        private const val KEY_NATIVE_SHOW_KILOMETERS = "native_show_kilometers"
    }
}
