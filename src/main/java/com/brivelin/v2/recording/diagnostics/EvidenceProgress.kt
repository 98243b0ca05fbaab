/*
 * Tracks how far one epoch's sequence is consumed; construction throws IllegalArgumentException
 * for a blank epoch or negative sequences.
 */
package com.brivelin.v2.recording.diagnostics

data class EvidenceProgress(
    val epoch: String,
    val consumedThroughSequence: Long,
    /** When present, lies within 0..[consumedThroughSequence]. */
    val sampleInputSequence: Long?,
) {
    init {
        require(epoch.isNotBlank())
        require(consumedThroughSequence >= 0L)
        require(sampleInputSequence == null || sampleInputSequence in 0..consumedThroughSequence)
    }
}
