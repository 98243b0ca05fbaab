/*
 * Turns recording action codes into RecordingCommand messages, sends them to a bound service over
 * Messenger, and reconciles the acks and authoritative snapshots that come back. Submissions first
 * resolve a command type. Types that need a session wait in a bounded queue until a session id is
 * known, and the rest go through QueuedRecordingCommandClient. Each in-flight command keeps a
 * CommandMetadata entry, keyed by command id, that drives its ack-timeout retries and one retry
 * after a stale-state rejection. Acks and timeouts both run on a main-looper Handler. When acks
 * are rejected or time out, a single REQUEST_SNAPSHOT is issued, and the snapshot's state resolves
 * outstanding commands and releases queued work.
 */
package com.brivelin.v2.recording.transport

import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.os.SystemClock

import com.brivelin.v2.recording.port.RecordingCommandRetryResult
import com.brivelin.v2.recording.port.RecordingCommandSubmitResult
import com.brivelin.v2.recording.protocol.RecordingCommand
import com.brivelin.v2.recording.protocol.RecordingCommandServiceState
import com.brivelin.v2.recording.protocol.RecordingCommandType
import com.brivelin.v2.recording.protocol.RecordingFinishRequest

import java.util.ArrayDeque
import java.util.UUID

import kotlin.jvm.JvmStatic

/**
 * The constructor is private. create passes only codes, so instances built through it always use a
 * 32-entry waiting queue and DefaultRecordingCommandSnapshotReconciler.
 */
class MessengerRecordingCommandCoordinator private constructor(
    private val codes: MessengerRecordingActionCodes,
    private val maxWaitingForSession: Int = 32,
    private val snapshotReconciler: RecordingCommandSnapshotReconciler =
        DefaultRecordingCommandSnapshotReconciler(),
) {
    /**
     * A submission held in waitingForSession until a session id is known; only FINISH carries a
     * finishRequest.
     */
    data class PendingSubmission(
        val type: RecordingCommandType,
        val finishRequest: RecordingFinishRequest? = null,
    )

    /**
     * Bookkeeping per sent command id. The retry counts cap resends, and timeoutGeneration lets a
     * rescheduled timeout make earlier posted callbacks no-ops.
     */
    data class CommandMetadata(
        val type: RecordingCommandType,
        val sessionId: String?,
        val expectedStateVersion: Long?,
        val finishRequest: RecordingFinishRequest?,
        val stateMismatchRetryCount: Int,
        val ackTimeoutRetryCount: Int = 0,
        val timeoutGeneration: Long = 0L,
    )

    private val commandClient = QueuedRecordingCommandClient()
    /**
     * FIFO of submissions that need a session, bounded by maxWaitingForSession; submit rejects new
     * entries once it is full.
     */
    private val waitingForSession = ArrayDeque<PendingSubmission>()
    /**
     * An entry lives until an ack, a snapshot resolution, a client rejection, or a NOT_PENDING or
     * retired-snapshot timeout removes it; handleAckTimeout ignores ids no longer present.
     */
    private val commandMetadataById = mutableMapOf<String, CommandMetadata>()
    /**
     * Acks sent to replyMessenger and the posted ack-timeout callbacks both run here, so they run
     * one at a time on the main looper; non-ack messages fall through to the default Handler.
     */
    private val mainHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(message: Message) {
            if (!handleAck(message)) {
                super.handleMessage(message)
            }
        }
    }
    private val replyMessenger = Messenger(mainHandler)
    private var remoteMessenger: Messenger? = null
    private var activeSessionId: String? = null
    private var serviceInstanceId: String? = null
    /**
     * Latest state version from an ack or accepted snapshot; it becomes expectedStateVersion on
     * session-bound commands.
     */
    private var stateVersion: Long? = null
    private var commandTimeoutCount: Long = 0
    /**
     * Null until an ack reports it, and reset when a snapshot comes from a different service
     * instance.
     */
    private var serviceDuplicateCommandCount: Long? = null
    /**
     * Guard that keeps requestSnapshot from stacking snapshot requests while one is outstanding.
     */
    private var snapshotRequestPending = false

    private var outcomeListener: MessengerRecordingCommandOutcomeListener? = null

    init {
        // A capacity of zero would reject every session-bound command before a session is known.
        require(maxWaitingForSession > 0)
    }

    fun setOutcomeListener(outcomeListener: MessengerRecordingCommandOutcomeListener?) {
        this.outcomeListener = outcomeListener
    }

    fun submitMessageCode(actionCode: Int): MessengerCoordinatorSubmitResult {
        val type = codes.commandType(actionCode) ?: return MessengerCoordinatorSubmitResult.REJECTED_UNKNOWN_ACTION
        // FINISH needs a RecordingFinishRequest, so it must go through submitFinish.
        if (type == RecordingCommandType.FINISH) return MessengerCoordinatorSubmitResult.REJECTED_MISSING_PAYLOAD
        return submit(type)
    }

    fun submitFinish(actionCode: Int, request: RecordingFinishRequest): MessengerCoordinatorSubmitResult {
        val type = codes.commandType(actionCode)
        // A null or non-FINISH mapping is reported as an unknown action.
        if (type != RecordingCommandType.FINISH) return MessengerCoordinatorSubmitResult.REJECTED_UNKNOWN_ACTION
        return submit(RecordingCommandType.FINISH, request)
    }

    fun onConnected(binder: IBinder) {
        val messenger = Messenger(binder)
        remoteMessenger = messenger
        // If the send throws RemoteException, it is rethrown as IllegalStateException into the
        // command client.
        commandClient.onConnected { command ->
            try {
                messenger.send(
                    MessengerRecordingProtocolCodec.encodeCommand(
                        command = command,
                        codes = codes,
                        replyTo = replyMessenger,
                    ),
                )
            } catch (exception: RemoteException) {
                throw IllegalStateException("recording service disconnected", exception)
            }
        }
        // Re-arms timeouts for every tracked command, queued ones included. Each call bumps the
        // generation, so timeouts posted before the disconnect no longer act. The key copy is
        // needed because scheduleAckTimeout writes into the map.
        commandMetadataById.keys.toList().forEach(::scheduleAckTimeout)
        requestSnapshot()
        // Flushes after the snapshot request so queued work goes out only if a session id is
        // already known.
        flushWaitingForSession()
    }

    /**
     * Metadata and posted timeouts are kept. A timeout that fires while disconnected leaves the
     * command pending until the next onConnected re-arms it.
     */
    fun onDisconnected() {
        remoteMessenger = null
        commandClient.onDisconnected()
    }

    fun onAuthoritativeSnapshot(
        incomingServiceInstanceId: String,
        incomingSessionId: String,
        stateVersion: Long,
        state: RecordingCommandServiceState,
    ): List<RecordingCommandResolvedBySnapshot> {
        require(incomingServiceInstanceId.isNotBlank())
        require(incomingSessionId.isNotBlank())
        require(stateVersion >= 0)
        val sameServiceInstance = this.serviceInstanceId == incomingServiceInstanceId
        // Ignores an older snapshot from the same instance: with a stored version of 7, an
        // incoming 5 returns an empty list and changes nothing, while an incoming 7 is still
        // applied.
        if (sameServiceInstance && this.stateVersion != null && stateVersion < requireNotNull(this.stateVersion)) {
            return emptyList()
        }
        if (this.serviceInstanceId != incomingServiceInstanceId) {
            serviceDuplicateCommandCount = null
        }
        this.serviceInstanceId = incomingServiceInstanceId
        activeSessionId = incomingSessionId
        this.stateVersion = stateVersion
        // Commands the reconciler returns null for stay tracked and keep their timeouts.
        val resolved = commandMetadataById.mapNotNull { (commandId, metadata) ->
            snapshotReconciler.resolution(
                RecordingPendingCommandEvidence(
                    type = metadata.type,
                    sessionId = metadata.sessionId,
                    expectedStateVersion = metadata.expectedStateVersion,
                ),
                RecordingAuthoritativeCommandSnapshot(
                    sessionId = incomingSessionId,
                    stateVersion = stateVersion,
                    state = state,
                    sameServiceInstance = sameServiceInstance,
                ),
            )?.let { RecordingCommandResolvedBySnapshot(commandId, metadata.type, it) }
        }
        resolved.forEach { recovery ->
            commandMetadataById.remove(recovery.commandId)
            commandClient.dropPending(recovery.commandId)
            // A resolved snapshot request clears the guard so later recovery can ask again.
            if (recovery.type == RecordingCommandType.REQUEST_SNAPSHOT) {
                snapshotRequestPending = false
            }
        }
        // The snapshot has just set a session id, so waiting submissions can now be sent.
        flushWaitingForSession()
        return resolved
    }

    /**
     * Read-only view of counters and queue sizes; building it changes no state.
     */
    fun snapshot(): MessengerRecordingCoordinatorSnapshot =
        MessengerRecordingCoordinatorSnapshot(
            activeSessionId = activeSessionId,
            serviceInstanceId = serviceInstanceId,
            stateVersion = stateVersion,
            waitingForSessionCount = waitingForSession.size,
            commandTimeoutCount = commandTimeoutCount,
            serviceDuplicateCommandCount = serviceDuplicateCommandCount,
            commandClient = commandClient.snapshot(),
        )

    private fun submit(type: RecordingCommandType, request: RecordingFinishRequest? = null): MessengerCoordinatorSubmitResult {
        // START and REQUEST_SNAPSHOT may run without a session. Other types are sent directly only
        // once activeSessionId is set; otherwise they are queued and a snapshot is requested to
        // learn the session.
        if (type == RecordingCommandType.START || type == RecordingCommandType.REQUEST_SNAPSHOT || activeSessionId != null) {
            return submitResolved(type, request)
        }
        if (waitingForSession.size >= maxWaitingForSession) {
            return MessengerCoordinatorSubmitResult.REJECTED_QUEUE_FULL
        }
        waitingForSession.addLast(PendingSubmission(type, request))
        requestSnapshot()
        return MessengerCoordinatorSubmitResult.QUEUED
    }

    private fun submitResolved(
        type: RecordingCommandType,
        request: RecordingFinishRequest? = null,
        stateMismatchRetryCount: Int = 0,
    ): MessengerCoordinatorSubmitResult {
        // Each attempt gets a fresh UUID, so a state-mismatch retry is a new command with its own
        // metadata and timeout.
        val command = RecordingCommand(
            commandId = UUID.randomUUID().toString(),
            sessionId = when (type) {
                RecordingCommandType.START, RecordingCommandType.REQUEST_SNAPSHOT -> activeSessionId
                else -> requireNotNull(activeSessionId)
            },
            expectedStateVersion = when (type) {
                RecordingCommandType.START, RecordingCommandType.REQUEST_SNAPSHOT -> null
                else -> stateVersion
            },
            type = type,
            elapsedRealtimeMs = SystemClock.elapsedRealtime(),
            finishRequest = request,
        )
        // Metadata is stored before the client sees the command and is dropped again if the client
        // rejects it.
        commandMetadataById[command.commandId] = CommandMetadata(
            type = type,
            sessionId = command.sessionId,
            expectedStateVersion = command.expectedStateVersion,
            finishRequest = request,
            stateMismatchRetryCount = stateMismatchRetryCount,
        )
        // Only SENT arms a timeout here. A QUEUED command gets its timeout when onConnected
        // re-arms all tracked ids.
        val result = commandClient.submit(command)
        if (
            result == RecordingCommandSubmitResult.REJECTED_QUEUE_FULL ||
            result == RecordingCommandSubmitResult.REJECTED_DUPLICATE_COMMAND_ID
        ) {
            commandMetadataById.remove(command.commandId)
        }
        if (result == RecordingCommandSubmitResult.SENT) {
            scheduleAckTimeout(command.commandId)
        }
        return when (result) {
            RecordingCommandSubmitResult.SENT -> MessengerCoordinatorSubmitResult.SENT
            RecordingCommandSubmitResult.QUEUED -> MessengerCoordinatorSubmitResult.QUEUED
            // A duplicate command id is reported to callers the same way as a full queue.
            RecordingCommandSubmitResult.REJECTED_QUEUE_FULL,
            RecordingCommandSubmitResult.REJECTED_DUPLICATE_COMMAND_ID -> MessengerCoordinatorSubmitResult.REJECTED_QUEUE_FULL
        }
    }

    /**
     * Returns false only when the message does not decode as an ack. An ack the client does not
     * accept is consumed without touching any state.
     */
    internal fun handleAck(message: Message): Boolean {
        val envelope = MessengerRecordingProtocolCodec.decodeAck(message, codes) ?: return false
        if (!commandClient.onAck(envelope.ack)) return true
        // Counts as a change only if an earlier instance id was known, so the first ack never
        // clears the snapshot guard.
        val serviceInstanceChanged = serviceInstanceId != null && serviceInstanceId != envelope.serviceInstanceId
        serviceInstanceId = envelope.serviceInstanceId
        serviceDuplicateCommandCount = envelope.duplicateCommandCount
        // Removing the entry also disarms its timeout, because handleAckTimeout returns when the
        // id is missing.
        val metadata = commandMetadataById.remove(envelope.ack.commandId)
        if (metadata?.type == RecordingCommandType.REQUEST_SNAPSHOT) {
            snapshotRequestPending = false
        }
        activeSessionId = envelope.ack.sessionId
        stateVersion = envelope.ack.stateVersion
        // A new service instance may never answer the old snapshot request, so the guard is
        // cleared to allow a fresh one.
        if (serviceInstanceChanged) {
            snapshotRequestPending = false
        }
        // Example: a STALE_CLIENT_STATE rejection with a retry count of 0 resends with count 1,
        // using the session and version this ack just stored. A second rejection has count 1, is
        // not retried, and goes to the listener.
        val mismatchRetry = metadata?.takeIf {
            !envelope.ack.accepted &&
                it.stateMismatchRetryCount < MAX_STATE_MISMATCH_RETRIES &&
                envelope.ack.reasonCode in RETRYABLE_REASONS
        }
        if (mismatchRetry != null) {
            submitResolved(
                type = mismatchRetry.type,
                request = mismatchRetry.finishRequest,
                stateMismatchRetryCount = mismatchRetry.stateMismatchRetryCount + 1,
            )
        } else if (metadata != null && metadata.type != RecordingCommandType.REQUEST_SNAPSHOT) {
            outcomeListener?.onAcknowledged(metadata.type, envelope.ack)
            if (!envelope.ack.accepted) requestSnapshot()
        }
        flushWaitingForSession()
        return true
    }

    private fun flushWaitingForSession() {
        if (activeSessionId == null) return
        while (waitingForSession.isNotEmpty()) {
            val submission = waitingForSession.removeFirst()
            val result = submitResolved(submission.type, submission.finishRequest)
            // The rejected submission goes back to the front so order is kept, and flushing stops
            // until the next ack or snapshot.
            if (result == MessengerCoordinatorSubmitResult.REJECTED_QUEUE_FULL) {
                waitingForSession.addFirst(submission)
                return
            }
        }
    }

    private fun scheduleAckTimeout(commandId: String) {
        val metadata = commandMetadataById[commandId] ?: return
        // Example: the first send posts generation 1; a reconnect re-arms with 2, so the callback
        // carrying 1 fails the generation check and does nothing.
        val generation = metadata.timeoutGeneration + 1
        commandMetadataById[commandId] = metadata.copy(timeoutGeneration = generation)
        mainHandler.postDelayed(
            { handleAckTimeout(commandId, generation) },
            ACK_TIMEOUT_MS,
        )
    }

    private fun handleAckTimeout(commandId: String, generation: Long) {
        val metadata = commandMetadataById[commandId] ?: return
        if (metadata.timeoutGeneration != generation) return
        // Every expired timeout is counted, including the one that triggers a resend.
        commandTimeoutCount++
        if (metadata.ackTimeoutRetryCount < MAX_ACK_TIMEOUT_RETRIES) {
            commandMetadataById[commandId] = metadata.copy(ackTimeoutRetryCount = metadata.ackTimeoutRetryCount + 1)
            when (commandClient.retryPending(commandId)) {
                RecordingCommandRetryResult.RESENT -> {
                    scheduleAckTimeout(commandId)
                    return
                }
                RecordingCommandRetryResult.NOT_PENDING -> {
                    commandMetadataById.remove(commandId)
                    return
                }
                RecordingCommandRetryResult.QUEUED_DISCONNECTED,
                RecordingCommandRetryResult.SEND_FAILED -> {
                    // Stays pending; the next connection reschedules its timeout.
                    return
                }
            }
        }
        // Ordinary commands stay tracked after reporting, so a later snapshot can resolve them.
        // Snapshot requests are retired instead.
        outcomeListener?.onAckTimedOut(metadata.type, commandId)
        if (metadata.type == RecordingCommandType.REQUEST_SNAPSHOT) {
            retireSnapshotRequestAndRetryIfNeeded(commandId)
        } else {
            requestSnapshot()
        }
    }

    private fun requestSnapshot() {
        if (snapshotRequestPending) return
        snapshotRequestPending = true
        // If the client rejects the request, the guard is cleared so a later call can try again.
        if (submitResolved(RecordingCommandType.REQUEST_SNAPSHOT) == MessengerCoordinatorSubmitResult.REJECTED_QUEUE_FULL) {
            snapshotRequestPending = false
        }
    }

    private fun retireSnapshotRequestAndRetryIfNeeded(commandId: String) {
        commandMetadataById.remove(commandId)
        commandClient.dropPending(commandId)
        snapshotRequestPending = false
        // Ask again later only while other work still waits on an authoritative state.
        val needsRecoveryAgain = waitingForSession.isNotEmpty() || commandMetadataById.values.any {
            it.type != RecordingCommandType.REQUEST_SNAPSHOT
        }
        if (needsRecoveryAgain) {
            // The delay spaces out repeated snapshot requests while the service is not answering.
            mainHandler.postDelayed(
                { requestSnapshot() },
                SNAPSHOT_RECOVERY_RETRY_DELAY_MS,
            )
        }
    }

    companion object {
        private const val ACK_TIMEOUT_MS = 1_500L
        private const val MAX_STATE_MISMATCH_RETRIES = 1
        private const val MAX_ACK_TIMEOUT_RETRIES = 1
        private const val SNAPSHOT_RECOVERY_RETRY_DELAY_MS = 1_500L
        /**
         * The only rejection reason that handleAck resends.
         */
        private val RETRYABLE_REASONS = setOf("STALE_CLIENT_STATE")

        @JvmStatic
        fun create(codes: MessengerRecordingActionCodes): MessengerRecordingCommandCoordinator =
            MessengerRecordingCommandCoordinator(codes)
    }
}
