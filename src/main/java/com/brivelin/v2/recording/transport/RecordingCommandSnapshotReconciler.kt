/*
 * Decides whether a reported service state shows that a command type has already taken effect.
 */
package com.brivelin.v2.recording.transport

import com.brivelin.v2.recording.protocol.RecordingCommandServiceState
import com.brivelin.v2.recording.protocol.RecordingCommandType

fun RecordingCommandType.isSatisfiedBy(state: RecordingCommandServiceState): Boolean =
    when (this) {
        // START is met by any non-IDLE state, so a later PAUSED or FINISHED state still counts as
        // started.
        RecordingCommandType.START -> state != RecordingCommandServiceState.IDLE
        RecordingCommandType.RESUME -> state == RecordingCommandServiceState.RECORDING
        RecordingCommandType.PAUSE -> state == RecordingCommandServiceState.PAUSED
        RecordingCommandType.FINISH -> state == RecordingCommandServiceState.FINISHED
        // A pure refresh has no state to apply, so any state satisfies it.
        RecordingCommandType.REQUEST_SNAPSHOT -> true
    }
