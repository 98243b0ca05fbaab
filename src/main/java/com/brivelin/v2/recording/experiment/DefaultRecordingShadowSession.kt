/*
 * Routes shadow-experiment events into an aggregator until finish is called. Counter events pass
 * straight through. Snapshots go to the pairer, and each matched pair is compared before its diff
 * is aggregated. After finish, every event is ignored, but summaries stay readable.
 */
package com.brivelin.v2.recording.experiment

import com.brivelin.v2.recording.model.RecordingSnapshot

class DefaultRecordingShadowSession(
    private val pairer: RecordingShadowPairer,
    private val comparator: RecordingShadowComparator,
    private val aggregator: RecordingDiffAggregator,
) : RecordingShadowSession {
    /**
     * Once true, every on* method returns without touching pairer or aggregator.
     */
    private var finished = false

    override fun onLegacyCommand(count: Long) {
        if (finished) return
        aggregator.onLegacyCommand(count)
    }

    override fun onInputEvent(count: Long) {
        if (finished) return
        aggregator.onInputEvent(count)
    }

    override fun onLegacySnapshot(snapshot: LegacyRecordingSnapshot) {
        if (finished) return
        consume(pairer.offerLegacy(snapshot))
    }

    override fun onCandidateSnapshot(snapshot: RecordingSnapshot) {
        if (finished) return
        consume(pairer.offerCandidate(snapshot))
    }

    override fun onIntegrityViolation(count: Long) {
        if (finished) return
        aggregator.onIntegrityViolation(count)
    }

    override fun onShadowQueueDrop(count: Long) {
        if (finished) return
        aggregator.onShadowQueueDrop(count)
    }

    override fun onEngineError(count: Long) {
        if (finished) return
        aggregator.onEngineError(count)
    }

    override fun onCheckpointPersistenceFailure(count: Long) {
        if (finished) return
        aggregator.onCheckpointPersistenceFailure(count)
    }

    override fun onPostPersistenceEffectFailure(count: Long) {
        if (finished) return
        aggregator.onPostPersistenceEffectFailure(count)
    }

    override fun onCommandReceiptPersistenceFailure(count: Long) {
        if (finished) return
        aggregator.onCommandReceiptPersistenceFailure(count)
    }

    override fun onSessionIdentityPersistenceFailure(count: Long) {
        if (finished) return
        aggregator.onSessionIdentityPersistenceFailure(count)
    }

    override fun onRestoreCheckpointMissing(count: Long) {
        if (finished) return
        aggregator.onRestoreCheckpointMissing(count)
    }

    override fun currentSummary(): RecordingExperimentSummary = aggregator.summary()

    /**
     * Repeat calls skip the flush and only return the summary. pairer.finish yields whatever pairs
     * and unpaired snapshots remain.
     */
    override fun finish(): RecordingExperimentSummary {
        if (!finished) {
            consume(pairer.finish())
            finished = true
        }
        return aggregator.summary()
    }

    /**
     * Each update reports its unpaired count and issue count, even when they are zero, before its
     * pairs are compared.
     */
    private fun consume(update: PairingUpdate) {
        aggregator.onUnpaired(update.unpairedSnapshotCount)
        aggregator.onIntegrityViolation(update.issues.size.toLong())
        update.pairs.forEach { pair ->
            try {
                aggregator.onPair(comparator.compare(pair), pair.candidate)
            } catch (e: IllegalArgumentException) {
                // Comparator validation failures, such as a session or sequence mismatch, count as
                // integrity violations.
                aggregator.onIntegrityViolation()
            } catch (e: RuntimeException) {
                aggregator.onEngineError()
            }
        }
    }
}
