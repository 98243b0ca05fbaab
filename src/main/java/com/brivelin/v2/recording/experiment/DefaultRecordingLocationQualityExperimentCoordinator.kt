/*
 * Runs a shadow location-quality experiment next to the legacy acceptance path. One initialize
 * call either starts fresh or restores a decoded checkpoint, then builds a
 * DefaultRecordingLocationQualityShadow. Each observe call is passed to that shadow, which
 * evaluates the sample and counts agreement with the legacy decision. checkpointPayload encodes
 * the shadow's state together with a completeness flag. Every method shares two atomics: once
 * markIncomplete runs, nothing in this class sets completeness back to true.
 */
package com.brivelin.v2.recording.experiment

import com.brivelin.v2.recording.engine.DefaultRecordingLocationQualityEvaluator
import com.brivelin.v2.recording.engine.RecordingLocationQualityEvaluator
import com.brivelin.v2.recording.engine.RecordingLocationSample
import com.brivelin.v2.recording.policy.RecordingLocationQualityPolicy
import java.util.concurrent.atomic.AtomicBoolean

class DefaultRecordingLocationQualityExperimentCoordinator(
    private val policy: RecordingLocationQualityPolicy?,
    private val evaluator: RecordingLocationQualityEvaluator =
        DefaultRecordingLocationQualityEvaluator(),
    private val checkpointCodec: RecordingLocationQualityCheckpointCodecPort =
        RecordingLocationQualityCheckpointCodec,
) : RecordingLocationQualityExperimentCoordinator {
    private val stateComplete = AtomicBoolean(false)
    private val integrityLost = AtomicBoolean(false)
    private var shadow: RecordingLocationQualityShadow? = null
    private var initialized = false

    override fun initialize(
        restore: Boolean,
        payload: String?,
        elapsedRealtimeMs: Long,
    ) {
        // initialized is set before the null-policy return, so a second call throws even when no
        // policy was given. A failing elapsedRealtimeMs check leaves it unset.
        check(!initialized) { "location quality experiment is already initialized" }
        require(elapsedRealtimeMs >= 0L)
        initialized = true
        val currentPolicy = policy ?: return
        // A restored checkpoint is only kept if it matches the policy and is not ahead of the current clock.
        val checkpoint =
            if (restore) {
                // A decode failure becomes a null checkpoint rather than an exception. The `!=
                // false` test lets a checkpoint with no lastAccepted pass. Accepted at 5000 ms
                // with a clock of 4000 ms gives false, and the checkpoint is dropped.
                runCatching { checkpointCodec.decode(payload) }.getOrNull()?.takeIf { restored ->
                    restored.policyVersion == currentPolicy.version &&
                        restored.mode == currentPolicy.mode &&
                        restored.evaluatorState.lastAccepted?.let { accepted ->
                            accepted.elapsedRealtimeMs <= elapsedRealtimeMs
                        } != false
                }
            } else {
                null
            }
        // A fresh start is complete unless integrity was already lost. A restore is complete only
        // if a kept checkpoint says so, so an unreadable payload on restore gives false.
        stateComplete.set((!restore || checkpoint?.complete == true) && !integrityLost.get())
        shadow =
            DefaultRecordingLocationQualityShadow(
                evaluator = evaluator,
                policy = currentPolicy,
                checkpoint = checkpoint,
            )
    }

    override fun observe(
        candidate: RecordingLocationSample,
        legacyAccepted: Boolean,
    ): RecordingLocationQualityShadowUpdate? {
        // Observing before initialize, or with a null policy and so no shadow, returns null and
        // permanently marks the experiment incomplete.
        if (!initialized) {
            markIncomplete()
            return null
        }
        val current = shadow
        if (current == null) {
            markIncomplete()
            return null
        }
        return current.observe(candidate, legacyAccepted)
    }

    override fun checkpointPayload(): String? {
        val current = shadow ?: return null
        // Encoding errors are swallowed into a null payload but mark the state incomplete.
        // complete reflects the flag at the moment of encoding.
        return runCatching {
            checkpointCodec.encode(
                current.checkpoint().copy(complete = stateComplete.get()),
            )
        }.onFailure {
            markIncomplete()
        }.getOrNull()
    }

    override fun snapshot(): RecordingLocationQualityExperimentSnapshot =
        RecordingLocationQualityExperimentSnapshot(stateComplete.get(), shadow?.summary())

    /**
     * A one-way latch; integrityLost also stops a later initialize from reporting complete.
     */
    override fun markIncomplete() {
        integrityLost.set(true)
        stateComplete.set(false)
    }
}
