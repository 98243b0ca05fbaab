/*
 * Handles recording commands for one session under a single lock. Each command id is first looked
 * up in the deduplicator. A new command is then checked for protocol, session id and expected
 * state version before the transition policy decides on it. Every ack, accepted or rejected, is
 * stored, so a repeated id gets the same ack back.
 */
package com.brivelin.v2.recording.protocol

/** Thread-safe v1 command session. */
class RecordingCommandSession(
    private val sessionId: String,
    initialState: RecordingCommandServiceState,
    private val executor: RecordingCommandExecutor,
    private val transitionPolicy: RecordingCommandTransitionPolicy = DefaultRecordingCommandTransitionPolicy(),
    private val deduplicator: RecordingCommandDeduplicator = BoundedRecordingCommandDeduplicator(),
) {
    private var state = initialState
    private var stateVersion: Long = 0
    /**
     * A session that starts outside IDLE counts its START side effect as done, so a later START
     * runs only if the policy asks for it.
     */
    private var startSideEffectExecuted = initialState != RecordingCommandServiceState.IDLE
    private var duplicateCommandCount: Long = 0
    private val resultReplay = RecordingCommandResultReplay()

    init {
        require(sessionId.isNotBlank())
    }

    @Synchronized
    fun handle(command: RecordingCommand): RecordingCommandAck {
        // A known id returns its stored ack unchanged, stored rejections included. Only
        // REQUEST_SNAPSHOT runs the executor again, and a failure there is ignored because the
        // reply is already fixed.
        deduplicator.find(command.commandId)?.let {
            duplicateCommandCount += 1
            if (command.type == RecordingCommandType.REQUEST_SNAPSHOT) {
                try {
                    executor.execute(command)
                } catch (_: RuntimeException) {
                }
            }
            return it
        }
        if (command.protocolVersion != 1) {
            return reject(command, "UNSUPPORTED_PROTOCOL")
        }
        // START and REQUEST_SNAPSHOT skip the session id check, so they are accepted with any
        // session id.
        val isCreatingSession = command.type == RecordingCommandType.START
        if (!isCreatingSession &&
            command.type != RecordingCommandType.REQUEST_SNAPSHOT &&
            command.sessionId != sessionId
        ) return reject(command, "WRONG_SESSION")
        // A null expected version skips this check. For example, expected 2 while the session is
        // at 3 is rejected.
        if (command.expectedStateVersion?.let { it != stateVersion } == true) {
            return reject(command, "STALE_CLIENT_STATE")
        }
        val transition = transitionPolicy.transition(state, command.type)
        if (!transition.accepted) {
            return reject(
                command = command,
                reasonCode = requireNotNull(transition.reasonCode) { "Required value was null." },
            )
        }

        return try {
            // A START whose side effect has never run is executed even if the policy does not ask for it.
            val shouldExecute = transition.shouldExecute ||
                (command.type == RecordingCommandType.START && !startSideEffectExecuted)
            val executionResult = if (shouldExecute) {
                executor.execute(command)
            } else {
                RecordingCommandExecutionResult()
            }
            // A run records its result code. A FINISH that does not run replays the stored code;
            // if none exists, the throw ends in EXECUTION_ERROR.
            val resultCode = if (shouldExecute) {
                resultReplay.record(command.type, executionResult.resultCode)
            } else {
                resultReplay.replay(command.type)
            }
            if (command.type == RecordingCommandType.START && shouldExecute) {
                startSideEffectExecuted = true
            }
            // The version counts only real state changes: if the next state equals the current
            // one, a version of 5 stays 5.
            if (transition.nextState != state) {
                stateVersion += 1
            }
            state = transition.nextState
            remember(
                command = command,
                accepted = true,
                reasonCode = null,
                resultCode = resultCode,
            )
        } catch (_: RuntimeException) {
            // A throw here happens before state is assigned, so state and version stay as they
            // were. The error ack is stored, and retrying the same id returns it without running
            // again.
            reject(command, "EXECUTION_ERROR")
        }
    }

    /**
     * The failure count is 0 when the deduplicator exposes no diagnostics.
     */
    @Synchronized
    fun snapshot(): RecordingCommandSessionSnapshot = RecordingCommandSessionSnapshot(
        sessionId = sessionId,
        stateVersion = stateVersion,
        state = state,
        finishResultCode = resultReplay.currentFinishResult(),
        receiptPersistenceFailureCount = (deduplicator as? RecordingCommandDeduplicatorDiagnostics)
            ?.persistenceFailureCount ?: 0,
        duplicateCommandCount = duplicateCommandCount,
    )

    private fun reject(command: RecordingCommand, reasonCode: String): RecordingCommandAck = remember(
        command = command,
        accepted = false,
        reasonCode = reasonCode,
        resultCode = null,
    )

    /**
     * The ack carries the version after any transition, so an accepted change reports the new
     * value.
     */
    private fun remember(
        command: RecordingCommand,
        accepted: Boolean,
        reasonCode: String?,
        resultCode: RecordingCommandResultCode?,
    ): RecordingCommandAck = RecordingCommandAck(
        commandId = command.commandId,
        sessionId = sessionId,
        accepted = accepted,
        stateVersion = stateVersion,
        reasonCode = reasonCode,
        resultCode = resultCode,
    ).also(deduplicator::remember)
}
