/*
 * Decides, from the current service state and an incoming command type, whether the command is
 * accepted, which state follows and whether it changed, holding no state of its own. Repeating a
 * command whose target state already holds, such as START while recording or FINISH while
 * finished, is accepted with stateChanged false rather than rejected. FINISHED only ever leads
 * back to FINISHED: START, PAUSE and RESUME are rejected there, and snapshot or FINISH keep it.
 */
package com.brivelin.v2.recording.protocol

class DefaultRecordingCommandTransitionPolicy : RecordingCommandTransitionPolicy {
    override fun transition(
        current: RecordingCommandServiceState,
        command: RecordingCommandType
    ): RecordingCommandTransition = when (command) {
        // Snapshot requests are accepted in every state and keep the current state, yet report
        // stateChanged true, unlike the other no-op acceptances below.
        RecordingCommandType.REQUEST_SNAPSHOT -> accepted(current, stateChanged = true)
        RecordingCommandType.START -> when (current) {
            RecordingCommandServiceState.IDLE -> accepted(
                RecordingCommandServiceState.RECORDING,
                stateChanged = true
            )
            RecordingCommandServiceState.RECORDING -> accepted(current, stateChanged = false)
            // A paused session cannot be started again; only RESUME returns it to RECORDING.
            RecordingCommandServiceState.PAUSED,
            RecordingCommandServiceState.FINISHED -> rejected(current, "INVALID_START_STATE")
        }
        RecordingCommandType.PAUSE -> when (current) {
            RecordingCommandServiceState.RECORDING -> accepted(
                RecordingCommandServiceState.PAUSED,
                stateChanged = true
            )
            RecordingCommandServiceState.PAUSED -> accepted(current, stateChanged = false)
            RecordingCommandServiceState.IDLE,
            RecordingCommandServiceState.FINISHED -> rejected(current, "INVALID_PAUSE_STATE")
        }
        RecordingCommandType.RESUME -> when (current) {
            RecordingCommandServiceState.RECORDING -> accepted(current, stateChanged = false)
            RecordingCommandServiceState.PAUSED -> accepted(
                RecordingCommandServiceState.RECORDING,
                stateChanged = true
            )
            RecordingCommandServiceState.IDLE,
            RecordingCommandServiceState.FINISHED -> rejected(current, "INVALID_RESUME_STATE")
        }
        RecordingCommandType.FINISH -> when (current) {
            // FINISH is rejected before any START has moved the service out of IDLE.
            RecordingCommandServiceState.IDLE -> rejected(current, "INVALID_FINISH_STATE")
            RecordingCommandServiceState.RECORDING,
            RecordingCommandServiceState.PAUSED -> accepted(
                RecordingCommandServiceState.FINISHED,
                stateChanged = true
            )
            RecordingCommandServiceState.FINISHED -> accepted(current, stateChanged = false)
        }
    }

    // The rejection code is left at its default.
    private fun accepted(
        state: RecordingCommandServiceState,
        stateChanged: Boolean
    ): RecordingCommandTransition = RecordingCommandTransition(
        true,
        stateChanged,
        state
    )

    /**
     * Rejections always keep the current state, report no change, and carry a code naming the
     * refused command, such as INVALID_PAUSE_STATE.
     */
    private fun rejected(
        state: RecordingCommandServiceState,
        rejectionCode: String
    ): RecordingCommandTransition = RecordingCommandTransition(
        false,
        false,
        state,
        rejectionCode
    )
}
