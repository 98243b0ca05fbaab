/*
 * Sends record-screen commands through the coordinator to a command server behind a Messenger on
 * the main looper, and checks what is persisted and acknowledged. The server hands each command to
 * a RecordingCommandProcessor, whose store only records which persist calls were made. Every
 * submit is followed by settle, so the message and its ack are delivered before the next command.
 */
package com.brivelin.v2.recording.transport

import android.os.Handler
import android.os.Looper
import android.os.Messenger
import com.brivelin.v2.recording.engine.RecordingCommandProcessor
import com.brivelin.v2.recording.port.PersistedRecordingState
import com.brivelin.v2.recording.port.RecordingCommandEffects
import com.brivelin.v2.recording.port.RecordingFinishPersistenceResult
import com.brivelin.v2.recording.port.RecordingSessionStore
import com.brivelin.v2.recording.protocol.RecordingCommandAck
import com.brivelin.v2.recording.protocol.RecordingCommandExecutionResult
import com.brivelin.v2.recording.protocol.RecordingCommandResultCode
import com.brivelin.v2.recording.protocol.RecordingCommandServiceState
import com.brivelin.v2.recording.protocol.RecordingCommandType
import com.brivelin.v2.recording.protocol.RecordingFinishRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The record screen's command path to the recording service: the screen's coordinator and the
 * service's command server over Messengers, with the command processor writing the session store.
 */
@RunWith(RobolectricTestRunner::class)
class MessengerRecordingCommandCoordinatorTest {
    /**
     * Message codes in the order this test uses them: 2 START, 3 PAUSE, 4 RESUME, 5 FINISH.
     */
    private val codes = MessengerRecordingActionCodes(2, 3, 4, 5, 6, 7)
    /**
     * Order of the store's persist calls, compared at the end.
     */
    private val written = mutableListOf<String>()
    /**
     * Always reports IDLE as the persisted state; resuming returns 0.
     */
    private val store = object : RecordingSessionStore {
        override fun currentState() = PersistedRecordingState.IDLE
        override fun persistStarted() { written += "started" }
        override fun persistPaused(nowMs: Long) { written += "paused" }
        override fun persistResumed(nowMs: Long): Long { written += "resumed"; return 0L }
        override fun persistFinished(trackId: Long, durationSeconds: Long, isContinue: Boolean) =
            RecordingFinishPersistenceResult.SAVED.also { written += "finished $trackId/$durationSeconds" }
    }
    /**
     * No-op effects: the test checks only persistence and acks.
     */
    private val effects = object : RecordingCommandEffects {
        override fun onStarted() {}
        override fun prepareToFinish() {}
        override fun cancelFinishPreparation() {}
        override fun onPaused() {}
        override fun onResumed() {}
        override fun onFinished() {}
        override fun onSnapshotRequested() {}
        override fun onPostPersistenceEffectFailed(commandType: RecordingCommandType, exception: RuntimeException) {}
    }

    @Test
    fun commandsAreAppliedOnceAcknowledgedAndRejectedOutsideTheirStates() {
        // Track id 7, and a clock that always reads 1000 ms.
        val processor = RecordingCommandProcessor(7L, store, { 1_000L }, effects)
        // The server starts IDLE and runs each command through the processor.
        val server = MessengerRecordingCommandServer(codes, "track-7", "service-1",
            RecordingCommandServiceState.IDLE, { RecordingCommandExecutionResult(processor.execute(it)) })
        // Messages to this Messenger are handled on the main looper, so they run only when it is
        // idled.
        val service = Messenger(Handler(Looper.getMainLooper()) { server.handle(it) })
        val coordinator = MessengerRecordingCommandCoordinator.create(codes)
        val acks = mutableListOf<Pair<RecordingCommandType, RecordingCommandAck>>()
        coordinator.setOutcomeListener(object : MessengerRecordingCommandOutcomeListener {
            override fun onAcknowledged(commandType: RecordingCommandType, ack: RecordingCommandAck) {
                acks += commandType to ack
            }
            override fun onAckTimedOut(commandType: RecordingCommandType, commandId: String) {}
        })
        // Runs all queued main-looper messages: the command to the server and the ack back.
        fun settle() = shadowOf(Looper.getMainLooper()).idle()

        // START waits for the connection; FINISH needs its payload.
        assertEquals(MessengerCoordinatorSubmitResult.QUEUED, coordinator.submitMessageCode(2))
        // Code 5 sent without a finish request is refused at submit time and never sent.
        assertEquals(MessengerCoordinatorSubmitResult.REJECTED_MISSING_PAYLOAD, coordinator.submitMessageCode(5))
        // Connecting delivers the queued START.
        coordinator.onConnected(service.binder); settle()
        coordinator.submitMessageCode(3); settle()
        coordinator.submitMessageCode(3); settle()          // already paused: accepted, nothing written
        coordinator.submitMessageCode(4); settle()
        // The request carries track 7 and 120 s, which the store records as "finished 7/120".
        coordinator.submitFinish(5, RecordingFinishRequest(7L, 120L, false)); settle()
        coordinator.submitMessageCode(4); settle()          // nothing to resume after finishing

        // Only the first PAUSE writes, and the refused RESUME writes nothing.
        assertEquals(listOf("started", "paused", "resumed", "finished 7/120"), written)
        assertEquals(listOf(RecordingCommandType.START, RecordingCommandType.PAUSE, RecordingCommandType.PAUSE,
            RecordingCommandType.RESUME, RecordingCommandType.FINISH, RecordingCommandType.RESUME), acks.map { it.first })
        // All six commands are acknowledged, five accepted; the last RESUME is refused.
        assertEquals(listOf(true, true, true, true, true, false), acks.map { it.second.accepted })
        assertEquals(RecordingCommandResultCode.FINISH_SAVED, acks[4].second.resultCode)
        assertEquals("INVALID_RESUME_STATE", acks[5].second.reasonCode)
        // The server's own state follows the commands to FINISHED.
        assertEquals(RecordingCommandServiceState.FINISHED, server.snapshot().state)
    }
}
