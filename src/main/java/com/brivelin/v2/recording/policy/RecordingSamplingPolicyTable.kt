/*
 * Maps every recording mode to its sampling parameters, built only through two factories whose
 * maps must cover all modes.
 */
package com.brivelin.v2.recording.policy

import com.brivelin.v2.recording.model.RecordingMode

class RecordingSamplingPolicyTable private constructor(
    profiles: Map<RecordingMode, RecordingSamplingParameters>,
) {
    /**
     * Copied so later changes to the caller's map cannot alter the table.
     */
    private val profiles = profiles.toMap()

    init {
        // Throws unless the keys are exactly all modes, so parametersFor never hits a missing
        // entry.
        require(this.profiles.keys == RecordingMode.entries.toSet())
    }

    fun parametersFor(mode: RecordingMode): RecordingSamplingParameters {
        return requireNotNull(profiles[mode])
    }

    companion object {
        fun complete(
            profiles: Map<RecordingMode, RecordingSamplingParameters>,
        ): RecordingSamplingPolicyTable {
            return RecordingSamplingPolicyTable(profiles)
        }

        fun uniform(parameters: RecordingSamplingParameters): RecordingSamplingPolicyTable {
            return RecordingSamplingPolicyTable(
                RecordingMode.entries.associateWith { parameters },
            )
        }
    }
}
