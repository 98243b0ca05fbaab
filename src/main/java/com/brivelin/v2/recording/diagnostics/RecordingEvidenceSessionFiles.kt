/*
 * Finds a track's recording session id from session JSON files in a directory, skipping symbolic
 * links.
 */
package com.brivelin.v2.recording.diagnostics

import java.io.File
import java.nio.file.Files
import org.json.JSONObject

internal object RecordingEvidenceSessionFiles {
  private val sessionName = Regex("session-[A-Za-z0-9-]{1,64}\\.json")

  fun recordingSessionId(directory: File, trackId: Long): String? {
    // Returns an id only when every session file names the track and they all agree on one id.
    val ids = directory.listFiles { entry ->
      entry.isFile && sessionName.matches(entry.name) && !Files.isSymbolicLink(entry.toPath())
    }.orEmpty().map { file ->
      runCatching {
        // Unparseable files map to null, which later makes the whole lookup return null.
        JSONObject(file.readText(Charsets.UTF_8))
      }.getOrNull()?.takeIf {
        it.optInt("schema_version") == 1 &&
            it.optLong("track_id", -1L) == trackId &&
            it.optString("process_session_id").isNotBlank()
      }?.optString("recording_session_id")?.takeIf(String::isNotBlank)
    }
    if (ids.isEmpty() || ids.any { it == null }) return null
    // Two files both naming "abc" give "abc"; names "abc" and "def" give null.
    return ids.filterNotNull().toSet().singleOrNull()
  }
}
