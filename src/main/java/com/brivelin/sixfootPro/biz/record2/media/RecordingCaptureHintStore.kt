package com.brivelin.sixfootPro.biz.record2.media

import android.content.Context

/**
 * Remembers that the user closed the "hold to record video" hint of the capture button, so it is
 * not shown again (written for this build: the class was missing).
 */
class RecordingCaptureHintStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun isHintDismissed(): Boolean = prefs.getBoolean(KEY_DISMISSED, false)

    fun markHintDismissed() {
        prefs.edit().putBoolean(KEY_DISMISSED, true).apply()
    }

    companion object {
        private const val PREFS = "recording_capture_hint"
        private const val KEY_DISMISSED = "video_hint_dismissed"
    }
}
