/*
 * Holds an earlier EvidenceProgress, which may be null.
 */
package com.brivelin.v2.recording.diagnostics

data class EvidenceRecoveryBoundary(
    val previousProgress: EvidenceProgress?,
)
