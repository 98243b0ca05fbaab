/*
 * Turns each RecordingCommand into a write to the session store, followed by a side-effect hook,
 * always in that order. A RuntimeException from a hook is passed to onPostPersistenceEffectFailed
 * and then dropped, so a committed write is never undone by a failing effect. FINISH returns a
 * result code, every other command returns null, and REQUEST_SNAPSHOT only fires its effect
 * without persisting anything.
 */
package com.brivelin.v2.recording.engine

import com.brivelin.v2.recording.port.RecordingCommandEffects
import com.brivelin.v2.recording.port.RecordingFinishPersistenceResult
import com.brivelin.v2.recording.port.RecordingSessionStore
import com.brivelin.v2.recording.port.RecordingWallClock
import com.brivelin.v2.recording.protocol.RecordingCommand
import com.brivelin.v2.recording.protocol.RecordingCommandResultCode
import com.brivelin.v2.recording.protocol.RecordingCommandType

class RecordingCommandProcessor(
    private val activeTrackId: Long,
    private val store: RecordingSessionStore,
    private val clock: RecordingWallClock,
    private val effects: RecordingCommandEffects,
) {
    fun execute(command: RecordingCommand): RecordingCommandResultCode? =
        when (command.type) {
            RecordingCommandType.START -> {
                // A negative track id fails with IllegalStateException before anything is
                // persisted.
                check(activeTrackId >= 0) { "active recording track does not exist" }
                store.persistStarted()
                runPostPersistenceEffect(command.type, effects::onStarted)
                null
            }

            RecordingCommandType.PAUSE -> {
                // Pause and resume take their timestamp from the injected wall clock, not from the
                // command.
                store.persistPaused(clock.wallTimeMs())
                runPostPersistenceEffect(command.type, effects::onPaused)
                null
            }

            RecordingCommandType.RESUME -> {
                store.persistResumed(clock.wallTimeMs())
                runPostPersistenceEffect(command.type, effects::onResumed)
                null
            }

            RecordingCommandType.FINISH -> executeFinish(command)

            RecordingCommandType.REQUEST_SNAPSHOT -> {
                effects.onSnapshotRequested()
                null
            }
        }

    /**
     * A missing finishRequest or a mismatched trackId throws before prepareToFinish runs. If the
     * store throws a RuntimeException or LinkageError, the preparation is cancelled and the error
     * is rethrown; the onFinished hook runs only after a successful persist.
     */
    private fun executeFinish(command: RecordingCommand): RecordingCommandResultCode {
        val request = requireNotNull(command.finishRequest)
        require(request.trackId == activeTrackId) { "finish request does not match active track" }
        effects.prepareToFinish()
        val result = try {
            store.persistFinished(
                activeTrackId,
                request.durationSeconds,
                request.isContinue,
            )
        } catch (error: RuntimeException) {
            effects.cancelFinishPreparation()
            throw error
        } catch (error: LinkageError) {
            effects.cancelFinishPreparation()
            throw error
        }
        // onFinished runs for both SAVED and DISCARDED_TOO_FEW_POINTS.
        runPostPersistenceEffect(command.type, effects::onFinished)
        return when (result) {
            RecordingFinishPersistenceResult.SAVED -> RecordingCommandResultCode.FINISH_SAVED
            RecordingFinishPersistenceResult.DISCARDED_TOO_FEW_POINTS ->
                RecordingCommandResultCode.FINISH_DISCARDED_TOO_FEW_POINTS
        }
    }

    // 持久化成功是事实；effect hook 的失败只能通过单独 observer 报告，不能擦除 commit result。
    private fun runPostPersistenceEffect(
        command: RecordingCommandType,
        effect: () -> Unit,
    ) {
        try {
            effect()
        } catch (error: RuntimeException) {
            // A RuntimeException thrown by the failure observer itself is dropped, so the command
            // still returns; anything that is not a RuntimeException propagates from either call.
            try {
                effects.onPostPersistenceEffectFailed(command, error)
            } catch (ignored: RuntimeException) {
            }
        }
    }
}
