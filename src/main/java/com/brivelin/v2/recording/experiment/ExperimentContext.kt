/*
 * Holds an internal-build flag and an anonymous install id as immutable values.
 */
package com.brivelin.v2.recording.experiment

data class ExperimentContext(
    val isInternalBuild: Boolean,
    val anonymousInstallId: String
)
