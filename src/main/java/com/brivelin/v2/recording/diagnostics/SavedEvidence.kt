/*
 * Evidence from saved recording state, tagged SAVED; the init block throws
 * IllegalArgumentException for any instance that disagrees with the context's progress.
 */
package com.brivelin.v2.recording.diagnostics

data class SavedEvidence(
    override val context: EvidenceContext,
    override val metrics: Map<EvidenceMetric, MetricEvidence>,
    val finalControlSequence: Long,
    val lastCommittedPointSequence: Long?,
    val finalControlEpoch: String = context.progress.epoch,
    val lastCommittedPointEpoch: String? = lastCommittedPointSequence?.let { context.progress.epoch },
) : RecordingEvidence {
    override val source = EvidenceSource.SAVED

    init {
        require(finalControlEpoch == context.progress.epoch)
        require(finalControlSequence == context.progress.consumedThroughSequence)
        require((lastCommittedPointSequence == null) == (lastCommittedPointEpoch == null))
        require(lastCommittedPointEpoch == null || lastCommittedPointEpoch.isNotBlank())
        require(lastCommittedPointSequence == null || lastCommittedPointSequence >= 0L)
        // Sequences are compared only within one epoch; for example, a committed point of 7
        // against a final control sequence of 5 fails here.
        if (lastCommittedPointEpoch == finalControlEpoch) {
            require(lastCommittedPointSequence!! <= finalControlSequence)
        }
    }
}
