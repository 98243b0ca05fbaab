package com.brivelin.sixfootPro.biz.record2

import android.content.Context

import net.grandcentrix.tray.AppPreferences

/**
 * Creates one AppPreferences per holder on first use, using double-checked locking on a volatile
 * field. The companion keeps a single holder for getPreferences.
 */
internal class RecordingServicePreferences(
    private val create: (Context) -> AppPreferences
) {
    @Volatile
    private var preferences: AppPreferences? = null

    fun getOrCreatePreferences(context: Context): AppPreferences {
        preferences?.let { return it }
        return synchronized(this) {
            // The preferences are built from the application context, whichever context the caller
            // passes.
            preferences ?: create(context.applicationContext).also {
                preferences = it
            }
        }
    }

    companion object {
        private val process = RecordingServicePreferences(::AppPreferences)

        @JvmStatic
        fun getPreferences(context: Context): AppPreferences =
            process.getOrCreatePreferences(context)
    }
}
