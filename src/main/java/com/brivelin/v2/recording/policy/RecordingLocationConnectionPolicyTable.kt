/*
 * Maps each recording mode to connection parameters, either one shared set for all modes or a
 * caller-supplied map; construction rejects any map that misses a mode.
 */
package com.brivelin.v2.recording.policy

import com.brivelin.v2.recording.model.RecordingMode

class RecordingLocationConnectionPolicyTable private constructor(
    profiles: Map<RecordingMode, RecordingLocationConnectionParameters>,
) {
    /**
     * Copying the map keeps later changes to a caller's mutable map out of the table.
     */
    private val profiles = profiles.toMap()

    init {
        // Every recording mode must have exactly one profile.
        require(this.profiles.keys == RecordingMode.entries.toSet())
    }

    fun parametersFor(mode: RecordingMode): RecordingLocationConnectionParameters =
        requireNotNull(profiles[mode])

    companion object {
        fun uniform(parameters: RecordingLocationConnectionParameters) =
            RecordingLocationConnectionPolicyTable(RecordingMode.entries.associateWith { parameters })

        fun complete(profiles: Map<RecordingMode, RecordingLocationConnectionParameters>) =
            RecordingLocationConnectionPolicyTable(profiles)
    }
}
