package com.brivelin.v2.recording.telemetry

import com.brivelin.v2.recording.experiment.RecordingExperimentSummary

import org.json.JSONObject

/**
 * Writes an experiment summary as JSON with the same allow-listed keys the analytics event
 * carries, so the local file holds nothing the event would not.
 */
class AllowListRecordingExperimentSummaryJsonEncoder(
    private val eventFactory: RecordingExperimentAnalyticsEventFactory =
        AllowListRecordingExperimentAnalyticsEventFactory(),
) : RecordingExperimentSummaryJsonEncoder {
    override fun encode(summary: RecordingExperimentSummary): String =
        JSONObject(eventFactory.create(summary).properties).toString()
}
