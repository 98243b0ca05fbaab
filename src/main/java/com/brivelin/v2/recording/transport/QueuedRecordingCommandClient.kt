package com.brivelin.v2.recording.transport

import com.brivelin.v2.recording.port.RecordingCommandClient
import com.brivelin.v2.recording.port.RecordingCommandClientSnapshot
import com.brivelin.v2.recording.port.RecordingCommandRetryResult
import com.brivelin.v2.recording.port.RecordingCommandSender
import com.brivelin.v2.recording.port.RecordingCommandSubmitResult
import com.brivelin.v2.recording.protocol.RecordingCommand
import com.brivelin.v2.recording.protocol.RecordingCommandAck
import com.brivelin.v2.recording.protocol.RecordingCommandType

/**
 * In-memory command queue for recording commands.
 *
 * It retains at most [maxPendingCommands] at a time, but keeps a larger
 * FIFO memory of accepted command ids. Removing a completed pointer or
 * explicitly dropping a command does not make its original id eligible
 * for resubmission while the id is still remembered.
 */
class QueuedRecordingCommandClient(
    private val maxPendingCommands: Int = 32,
    private val maxRememberedCommandIds: Int = 256
) : RecordingCommandClient {
    private companion object {
        const val WRONG_SESSION_REASON = "WRONG_SESSION"
    }

    init {
        require(maxPendingCommands > 0)
        // Keeping memory at least as large as the queue means that, whenever memory overflows,
        // some remembered id is not pending and can be evicted.
        require(maxRememberedCommandIds >= maxPendingCommands)
    }

    private data class PendingCommand(
        val command: RecordingCommand,
        val lastSentConnectionGeneration: Long? = null
    )

    private val pendingById = linkedMapOf<String, PendingCommand>()
    private val knownCommandIds = linkedSetOf<String>()
    private var sender: RecordingCommandSender? = null
    private var connectionGeneration = 0L
    private var everConnected = false

    private var submittedCount = 0L
    private var sentCount = 0L
    private var ackCount = 0L
    private var retryCount = 0L
    private var reconnectCount = 0L
    private var sendFailureCount = 0L

    override fun submit(command: RecordingCommand): RecordingCommandSubmitResult {
        // The duplicate check runs before the capacity check, so a remembered id is reported as a
        // duplicate even when the queue is full.
        if (knownCommandIds.contains(command.commandId)) {
            return RecordingCommandSubmitResult.REJECTED_DUPLICATE_COMMAND_ID
        }
        if (pendingById.size >= maxPendingCommands) {
            return RecordingCommandSubmitResult.REJECTED_QUEUE_FULL
        }
        submittedCount += 1
        knownCommandIds.add(command.commandId)
        pendingById[command.commandId] = PendingCommand(command)
        // This runs after the new id is added, so the oldest non-pending ids are evicted first in
        // FIFO order.
        trimRememberedCommandIdsWithoutEvictingPending()
        return if (sendIfPossible(command.commandId)) {
            RecordingCommandSubmitResult.SENT
        } else {
            RecordingCommandSubmitResult.QUEUED
        }
    }

    override fun onConnected(sender: RecordingCommandSender) {
        // The generation only advances on a move from disconnected to connected. Swapping senders
        // while connected keeps the generation, so commands already sent on it are not sent again.
        if (this.sender == null) {
            connectionGeneration += 1
            if (everConnected) reconnectCount += 1
            everConnected = true
        }
        this.sender = sender
        // The key list is copied first because sendIfPossible writes entries back into the map. If
        // one send fails, the sender is cleared and the remaining commands stay queued.
        pendingById.keys.toList().forEach { commandId -> sendIfPossible(commandId) }
    }

    override fun onDisconnected() {
        sender = null
    }

    override fun onAck(ack: RecordingCommandAck): Boolean {
        val pending = pendingById[ack.commandId] ?: return false
        val command = pending.command
        val wasSent = pending.lastSentConnectionGeneration != null
        // Ignore replies to a frame that has not been transmitted yet.
        if (!wasSent) return false
        // A reply from a different protocol contract is ambiguous and cannot
        // clear this command.
        if (ack.protocolVersion != command.protocolVersion) return false
        // START and REQUEST_SNAPSHOT may be completed by a reply for any
        // session. Other commands are completed by a reply for the session
        // captured at creation time, or by a WRONG_SESSION rejection.
        val sessionIndependentCommand =
            command.type == RecordingCommandType.START ||
                command.type == RecordingCommandType.REQUEST_SNAPSHOT
        // A WRONG_SESSION rejection is final for the command, so it clears the command whatever
        // session the reply carries.
        val wrongSessionRejection =
            !ack.accepted && ack.reasonCode == WRONG_SESSION_REASON
        val ackCanCompletePendingCommand =
            sessionIndependentCommand || wrongSessionRejection || ack.sessionId == command.sessionId
        if (!ackCanCompletePendingCommand) return false
        pendingById.remove(ack.commandId)
        ackCount += 1
        return true
    }

    override fun retryPending(commandId: String): RecordingCommandRetryResult {
        val pending = pendingById[commandId] ?: return RecordingCommandRetryResult.NOT_PENDING
        val outbound = sender ?: return RecordingCommandRetryResult.QUEUED_DISCONNECTED
        try {
            outbound.send(pending.command)
        } catch (_: RuntimeException) {
            sendFailureCount += 1
            // A throwing send is treated as a lost connection. The next onConnected starts a new
            // generation, so this command is sent again then.
            sender = null
            return RecordingCommandRetryResult.SEND_FAILED
        }
        // Unlike sendIfPossible, this resends even if the command was already sent in the current
        // generation.
        pendingById[commandId] = pending.copy(
            lastSentConnectionGeneration = connectionGeneration
        )
        sentCount += 1
        retryCount += 1
        return RecordingCommandRetryResult.RESENT
    }

    override fun dropPending(commandId: String): Boolean {
        // Remove only the local pointer. The command id stays remembered, so a
        // later submit with the same id is rejected as a duplicate.
        return pendingById.remove(commandId) != null
    }

    override fun snapshot(): RecordingCommandClientSnapshot {
        return RecordingCommandClientSnapshot(
            connected = sender != null,
            pendingCount = pendingById.size,
            submittedCount = submittedCount,
            sentCount = sentCount,
            ackCount = ackCount,
            retryCount = retryCount,
            reconnectCount = reconnectCount,
            sendFailureCount = sendFailureCount
        )
    }

    private fun sendIfPossible(commandId: String): Boolean {
        val outbound = sender ?: return false
        val pending = pendingById[commandId] ?: return false
        // Already sent on this connection, so it counts as sent without sending again. After a
        // reconnect the generation differs and it is resent.
        if (pending.lastSentConnectionGeneration == connectionGeneration) return true
        try {
            outbound.send(pending.command)
        } catch (_: RuntimeException) {
            sendFailureCount += 1
            sender = null
            return false
        }
        pendingById[commandId] = pending.copy(
            lastSentConnectionGeneration = connectionGeneration
        )
        sentCount += 1
        return true
    }

    private fun trimRememberedCommandIdsWithoutEvictingPending() {
        while (knownCommandIds.size > maxRememberedCommandIds) {
            // Pending ids are never evicted. If only pending ids remain, the loop stops with
            // memory still above its limit.
            val oldest = knownCommandIds.firstOrNull { !pendingById.containsKey(it) } ?: break
            knownCommandIds.remove(oldest)
        }
    }
}
