package com.brivelin.v2.recording.diagnostics

import android.content.Context
import java.io.File
import org.json.JSONObject

/**
 * The figures the track detail showed for a recorded track, kept beside its diagnostic events
 * (recording-diagnostics/<trackId>/.display_snapshot.json); null when none was kept or it cannot be read.
 */
object RecordingDetailDisplaySnapshotStore {
    @JvmStatic
    fun read(context: Context, trackId: Long): JSONObject? {
        if (trackId <= 0L) return null
        val file = File(context.filesDir, "recording-diagnostics/$trackId/.display_snapshot.json")
        return runCatching { JSONObject(file.readText(Charsets.UTF_8)) }.getOrNull()
    }
}
