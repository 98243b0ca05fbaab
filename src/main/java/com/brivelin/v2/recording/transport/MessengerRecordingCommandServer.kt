/*
 * Serves recording commands over Android Messenger. Incoming messages are filtered and decoded
 * with the action codes, then run through a command session that applies the transition policy and
 * deduplicator. Each result is sent back to the sender's replyTo as an encoded ack, stamped with
 * this service instance id and the session's duplicate count. snapshot exposes the same session
 * state in protocol form for clients reconciling pending commands.
 */
package com.brivelin.v2.recording.transport

import android.os.Message
import android.os.Messenger
import android.os.RemoteException

import com.brivelin.v2.recording.protocol.BoundedRecordingCommandDeduplicator
import com.brivelin.v2.recording.protocol.DefaultRecordingCommandTransitionPolicy
import com.brivelin.v2.recording.protocol.RecordingCommandAck
import com.brivelin.v2.recording.protocol.RecordingCommandDeduplicator
import com.brivelin.v2.recording.protocol.RecordingCommandExecutor
import com.brivelin.v2.recording.protocol.RecordingCommandServiceState
import com.brivelin.v2.recording.protocol.RecordingCommandSession
import com.brivelin.v2.recording.protocol.RecordingCommandTransitionPolicy

import kotlin.jvm.JvmOverloads

class MessengerRecordingCommandServer @JvmOverloads constructor(
    private val codes: MessengerRecordingActionCodes,
    sessionId: String,
    private val serviceInstanceId: String,
    initialState: RecordingCommandServiceState,
    executor: RecordingCommandExecutor,
    transitionPolicy: RecordingCommandTransitionPolicy = DefaultRecordingCommandTransitionPolicy(),
    deduplicator: RecordingCommandDeduplicator = BoundedRecordingCommandDeduplicator()
) {
    private val commandSession = RecordingCommandSession(
        sessionId = sessionId,
        initialState = initialState,
        executor = executor,
        transitionPolicy = transitionPolicy,
        deduplicator = deduplicator
    )

    init {
        // A blank instance id fails construction with IllegalArgumentException.
        require(serviceInstanceId.isNotBlank())
    }

    /**
     * Returns false only for messages the codec does not treat as reliable, so the caller can
     * route them elsewhere. Every other message counts as consumed, even when it is dropped.
     */
    fun handle(message: Message): Boolean {
        if (!MessengerRecordingProtocolCodec.isReliable(message)) return false
        // Messages whose code does not decode to a command are dropped silently.
        val command = MessengerRecordingProtocolCodec.decodeCommand(message, codes) ?: return true
        // This is checked before handling, so a command with no reply channel never changes
        // session state.
        val replyTo = message.replyTo ?: return true
        val ack = commandSession.handle(command)
        sendAck(
            messenger = replyTo,
            ack = ack,
            duplicateCommandCount = commandSession.snapshot().duplicateCommandCount
        )
        return true
    }

    fun snapshot(): MessengerRecordingServiceSnapshot {
        val snapshot = commandSession.snapshot()
        return MessengerRecordingServiceSnapshot(
            protocolVersion = 1,
            serviceInstanceId = serviceInstanceId,
            sessionId = snapshot.sessionId,
            stateVersion = snapshot.stateVersion,
            state = snapshot.state,
            finishResultCode = snapshot.finishResultCode,
            receiptPersistenceFailureCount = snapshot.receiptPersistenceFailureCount,
            duplicateCommandCount = snapshot.duplicateCommandCount
        )
    }

    private fun sendAck(
        messenger: Messenger,
        ack: RecordingCommandAck,
        duplicateCommandCount: Long
    ) {
        // If the client has gone, the ack is lost but the command's effect on the session stays
        // applied.
        try {
            messenger.send(
                MessengerRecordingProtocolCodec.encodeAck(
                    ack = ack,
                    serviceInstanceId = serviceInstanceId,
                    codes = codes,
                    duplicateCommandCount = duplicateCommandCount
                )
            )
        } catch (_: RemoteException) {
            // The client may be gone.
        }
    }
}
