/*
 * Maps between the integer what codes of Messenger messages and recording command types, one code
 * per command plus a separate ack code.
 */
package com.brivelin.v2.recording.transport

import com.brivelin.v2.recording.protocol.RecordingCommandType

data class MessengerRecordingActionCodes(
    val start: Int,
    val pause: Int,
    val resume: Int,
    val finish: Int,
    val requestSnapshot: Int,
    val ack: Int
) {
    /**
     * Branches are tried in order, so if two fields share a value the earlier command wins. The
     * ack code and unknown codes give null.
     */
    fun commandType(code: Int): RecordingCommandType? = when (code) {
        start -> RecordingCommandType.START
        pause -> RecordingCommandType.PAUSE
        resume -> RecordingCommandType.RESUME
        finish -> RecordingCommandType.FINISH
        requestSnapshot -> RecordingCommandType.REQUEST_SNAPSHOT
        else -> null
    }

    /**
     * Every command type has a code, so this never fails; ack has no command type and cannot come
     * back from here.
     */
    fun messageCode(type: RecordingCommandType): Int = when (type) {
        RecordingCommandType.START -> start
        RecordingCommandType.PAUSE -> pause
        RecordingCommandType.RESUME -> resume
        RecordingCommandType.FINISH -> finish
        RecordingCommandType.REQUEST_SNAPSHOT -> requestSnapshot
    }
}
