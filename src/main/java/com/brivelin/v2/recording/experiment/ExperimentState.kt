/*
 * Lists three experiment states; fromWireNameOrNull matches names ignoring case, so "shadow" gives
 * SHADOW, while null or unknown text gives null.
 */
package com.brivelin.v2.recording.experiment

enum class ExperimentState {
    OFF,
    SHADOW,
    ON;

    companion object {
        @JvmStatic
        fun fromWireNameOrNull(value: String?): ExperimentState? {
            return entries.firstOrNull { entry -> entry.name.equals(value, ignoreCase = true) }
        }
    }
}
