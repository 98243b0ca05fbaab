/*
 * Validates the summary id, builds its event, writes the JSON to a hidden temp file, moves it into
 * place and then deletes the oldest files beyond maxFiles. Each failure comes back as a false
 * RecordingExperimentSinkResult with a reason code instead of being thrown.
 */
package com.brivelin.v2.recording.telemetry

import com.brivelin.v2.recording.experiment.RecordingExperimentSummary
import java.io.File
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import org.json.JSONObject

/**
 * Keeps, on the device, the analytics event a summary would become (the allow-listed event the
 * remote sink sends): one JSON file per summary, newest maxFiles kept.
 */
class LocalRecordingAnalyticsEventSink(
    private val directory: File,
    private val eventFactory: RecordingExperimentAnalyticsEventFactory =
        AllowListRecordingExperimentAnalyticsEventFactory(),
    private val maxFiles: Int = 20,
) : RecordingExperimentSink {
    override fun emit(summary: RecordingExperimentSummary): RecordingExperimentSinkResult {
        // The pattern admits only letters, digits, '_' and '-', 1 to 64 of them, so the id cannot
        // put a path separator or ".." into the file name.
        if (!SUMMARY_ID_PATTERN.matches(summary.summaryEventId)) return failure("INVALID_SUMMARY_ID")
        val event = runCatching { eventFactory.create(summary) }.getOrElse { return failure("EVENT_INVALID") }
        if (!directory.exists() && !directory.mkdirs()) return failure("DIRECTORY_CREATE_FAILED")
        val target = File(directory, "recording-analytics-${summary.summaryEventId}.json")
        // The leading dot keeps the temp file out of the prune filter below, which only matches
        // the "recording-analytics-" prefix.
        val temp = File(directory, ".${target.name}.tmp")
        return try {
            temp.writeText(JSONObject().put("event", event.name).put("properties", JSONObject(event.properties)).toString())
            try {
                Files.move(temp.toPath(), target.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING)
            } catch (_: AtomicMoveNotSupportedException) {
                Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING)
            }
            // The file just written sorts first whatever its timestamp, and the rest follow newest
            // first. The first maxFiles survive, so with 20 kept and 23 on disk the 3 oldest are
            // deleted.
            directory.listFiles { file -> file.isFile && file.name.startsWith("recording-analytics-") }
                .orEmpty()
                .sortedWith(compareByDescending<File> { it.name == target.name }.thenByDescending { it.lastModified() })
                .drop(maxFiles)
                .forEach { it.delete() }
            RecordingExperimentSinkResult(SINK_NAME, true)
        } catch (_: Exception) {
            temp.delete()
            failure("EVENT_WRITE_FAILED")
        }
    }

    private fun failure(reason: String) = RecordingExperimentSinkResult(SINK_NAME, false, reason)

    private companion object {
        const val SINK_NAME = "local_analytics_preview"
        val SUMMARY_ID_PATTERN = Regex("[A-Za-z0-9_-]{1,64}")
    }
}
