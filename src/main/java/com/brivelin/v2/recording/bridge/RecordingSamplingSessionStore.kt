/*
 * Persists at most one sampling session snapshot in private shared preferences and returns it only
 * to the track it was saved for.
 */
package com.brivelin.v2.recording.bridge

import android.content.Context

class RecordingSamplingSessionStore(context: Context) {
    private val preferences = context.applicationContext.getSharedPreferences(
        PREFERENCES_NAME,
        Context.MODE_PRIVATE
    )

    fun load(
        trackId: Long,
        trackStartTimeMs: Long
    ): RecordingSamplingSessionSnapshot? {
        val raw = preferences.getString(KEY_SNAPSHOT, null) ?: return null
        return RecordingSamplingSessionSnapshotCodec.decode(raw)
            ?.takeIf {
                // Both id and start time must match, so a snapshot left over from another track
                // loads as null.
                it.trackId == trackId && it.trackStartTimeMs == trackStartTimeMs
            }
    }

    /**
     * commit writes synchronously and its result is returned; each save replaces the previous
     * snapshot.
     */
    fun save(snapshot: RecordingSamplingSessionSnapshot): Boolean =
        preferences.edit()
            .putString(KEY_SNAPSHOT, RecordingSamplingSessionSnapshotCodec.encode(snapshot))
            .commit()

    private companion object {
        const val PREFERENCES_NAME = "recording_sampling_session_v1"
        const val KEY_SNAPSHOT = "snapshot"
    }
}
