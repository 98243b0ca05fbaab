/*
 * Converts a sampling session snapshot to and from a flat JSON object that carries a version
 * field. encode writes each property under a fixed key with Gson's streaming writer. decode parses
 * the tree, reads those same keys, rebuilds the nested assignment and policy objects, and leaves
 * validation to the snapshot's own checks. Enum values are stored by constant name, so renaming a
 * state or mode constant makes older stored snapshots decode to null.
 */
package com.brivelin.v2.recording.bridge

import com.google.gson.JsonParser
import com.google.gson.stream.JsonWriter
import com.brivelin.v2.recording.experiment.ExperimentAssignment
import com.brivelin.v2.recording.experiment.ExperimentState
import com.brivelin.v2.recording.experiment.RecordingExperiment
import com.brivelin.v2.recording.model.RecordingMode
import com.brivelin.v2.recording.policy.RecordingSamplingParameters
import com.brivelin.v2.recording.policy.RecordingSamplingPolicy
import java.io.StringWriter

object RecordingSamplingSessionSnapshotCodec {
    /**
     * decode accepts only payloads whose version equals this value; raising it makes every earlier
     * payload decode to null.
     */
    private const val VERSION = 1

    // Any malformed, incomplete or foreign-version payload decodes to null.
    fun decode(raw: String): RecordingSamplingSessionSnapshot? = runCatching {
        val root = JsonParser.parseString(raw).asJsonObject
        require(root["version"].asInt == VERSION)
        // The experiment is not stored but is always set to SAMPLING_V2, which the snapshot
        // requires anyway.
        val assignment = ExperimentAssignment(
            experiment = RecordingExperiment.SAMPLING_V2,
            state = ExperimentState.valueOf(root["state"].asString),
            cohort = root["cohort"].asString
        )
        // Constructor checks run inside runCatching, so a stored trackId of 0 or a blank cohort
        // yields null rather than an exception.
        RecordingSamplingSessionSnapshot(
            trackId = root["trackId"].asLong,
            trackStartTimeMs = root["trackStartTimeMs"].asLong,
            runtimeAssignment = RecordingRuntimeExperimentAssignment(
                assignment = assignment,
                anonymousIdentityPersisted = root["identityPersisted"].asBoolean
            ),
            policy = RecordingSamplingPolicy(
                version = root["policyVersion"].asString,
                mode = RecordingMode.valueOf(root["mode"].asString),
                parameters = RecordingSamplingParameters(
                    sourceRequestIntervalMs = root["sourceRequestIntervalMs"].asLong,
                    acceptanceMinIntervalMs = root["acceptanceMinIntervalMs"].asLong,
                    acceptanceMinDistanceMeters = root["acceptanceMinDistanceMeters"].asDouble,
                    maxAccuracyMeters = root["maxAccuracyMeters"].asDouble
                )
            ),
            processingIntervalMs = root["processingIntervalMs"].asLong
        )
    }.getOrNull()

    fun encode(snapshot: RecordingSamplingSessionSnapshot): String {
        val parameters = snapshot.policy.parameters
        // 384 is only the initial buffer capacity; the buffer grows as needed.
        val writer = StringWriter(384)
        // use closes the JsonWriter and the StringWriter, but closing a StringWriter has no
        // effect, so toString still works afterwards.
        JsonWriter(writer).use { json ->
            json.beginObject()
            json.name("version").value(VERSION.toLong())
            json.name("trackId").value(snapshot.trackId)
            json.name("trackStartTimeMs").value(snapshot.trackStartTimeMs)
            json.name("state").value(snapshot.runtimeAssignment.assignment.state.name)
            json.name("cohort").value(snapshot.runtimeAssignment.assignment.cohort)
            json.name("identityPersisted").value(snapshot.runtimeAssignment.anonymousIdentityPersisted)
            json.name("policyVersion").value(snapshot.policy.version)
            json.name("mode").value(snapshot.policy.mode.name)
            json.name("sourceRequestIntervalMs")
                .value(parameters.sourceRequestIntervalMs)
            json.name("acceptanceMinIntervalMs")
                .value(parameters.acceptanceMinIntervalMs)
            // Gson's writer throws on NaN or infinite doubles, and encode does not catch that.
            json.name("acceptanceMinDistanceMeters")
                .value(parameters.acceptanceMinDistanceMeters)
            json.name("maxAccuracyMeters")
                .value(parameters.maxAccuracyMeters)
            json.name("processingIntervalMs")
                .value(snapshot.processingIntervalMs)
            json.endObject()
        }
        return writer.toString()
    }
}
