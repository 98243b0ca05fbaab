/*
 * Groups four version labels; construction throws IllegalArgumentException if any label is blank
 * or only whitespace.
 */
package com.brivelin.v2.recording.diagnostics

data class EvidenceVersions(
    val algorithm: String,
    val policy: String,
    val build: String,
    val metricDefinition: String,
) {
    init {
        listOf(algorithm, policy, build, metricDefinition).forEach { require(it.isNotBlank()) }
    }
}
