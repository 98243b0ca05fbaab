/*
 * Holds the last FINISH result code, so a FINISH that is accepted without running the executor
 * again can answer with the same code. record stores the code from a run and requires that only
 * FINISH supplies one. replay returns the stored code later and throws if no FINISH has been
 * recorded.
 */
package com.brivelin.v2.recording.protocol

/** Keeps only command-specific execution facts that are safe to replay. */
class RecordingCommandResultReplay {
    private var finishResultCode: RecordingCommandResultCode? = null

    fun record(
        type: RecordingCommandType,
        executionResultCode: RecordingCommandResultCode?,
    ): RecordingCommandResultCode? = when (type) {
        RecordingCommandType.FINISH -> {
            requireNotNull(executionResultCode) { "accepted FINISH must provide a persistence result" }
            finishResultCode = executionResultCode
            executionResultCode
        }

        else -> {
            require(executionResultCode == null) { "$type must not provide a FINISH result" }
            null
        }
    }

    fun replay(type: RecordingCommandType): RecordingCommandResultCode? = when (type) {
        RecordingCommandType.FINISH -> requireNotNull(finishResultCode) { "FINISH result is not available for replay" }
        else -> null
    }

    fun currentFinishResult(): RecordingCommandResultCode? = finishResultCode
}
