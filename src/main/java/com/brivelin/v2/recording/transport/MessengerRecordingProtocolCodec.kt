/*
 * Converts recording commands and their acks to and from Android Messenger messages by storing
 * each field in the message Bundle under a fixed key. encodeCommand pairs with decodeCommand, and
 * encodeAck pairs with decodeAck. Both encoders set a reliable flag that both decoders check
 * through isReliable, so messages without it decode to null. MessengerRecordingActionCodes
 * supplies the `what` values: commands map theirs from the command type, and every ack uses the
 * single ack code. Decoders return null instead of throwing when ids are missing or a constructor
 * rejects a value.
 */
package com.brivelin.v2.recording.transport

import android.os.Bundle
import android.os.Message
import android.os.Messenger

import com.brivelin.v2.recording.protocol.RecordingCommand
import com.brivelin.v2.recording.protocol.RecordingCommandAck
import com.brivelin.v2.recording.protocol.RecordingCommandResultCode
import com.brivelin.v2.recording.protocol.RecordingCommandType
import com.brivelin.v2.recording.protocol.RecordingFinishRequest

import kotlin.jvm.JvmStatic

object MessengerRecordingProtocolCodec {
    /**
     * The encoders write these keys and the decoders read them, so a key changed on only one side
     * makes that field read back as missing.
     */
    private const val KEY_RELIABLE = "recording_v2_reliable"
    private const val KEY_PROTOCOL_VERSION = "recording_v2_protocol_version"
    private const val KEY_COMMAND_ID = "recording_v2_command_id"
    private const val KEY_SESSION_ID = "recording_v2_session_id"
    private const val KEY_EXPECTED_STATE_VERSION = "recording_v2_expected_state_version"
    private const val KEY_ELAPSED_REALTIME_MS = "recording_v2_elapsed_realtime_ms"
    private const val KEY_FINISH_TRACK_ID = "recording_v2_finish_track_id"
    private const val KEY_FINISH_DURATION_SECONDS = "recording_v2_finish_duration_seconds"
    private const val KEY_FINISH_IS_CONTINUE = "recording_v2_finish_is_continue"
    private const val KEY_ACCEPTED = "recording_v2_accepted"
    private const val KEY_STATE_VERSION = "recording_v2_state_version"
    private const val KEY_REASON_CODE = "recording_v2_reason_code"
    private const val KEY_SERVICE_INSTANCE_ID = "recording_v2_service_instance_id"
    private const val KEY_RESULT_CODE = "recording_v2_result_code"
    private const val KEY_DUPLICATE_COMMAND_COUNT = "recording_v2_duplicate_command_count"

    @JvmStatic
    fun isReliable(message: Message): Boolean {
        // A null data bundle or a missing flag gives false, so messages not built by this codec
        // are treated as unreliable.
        return message.data?.getBoolean(KEY_RELIABLE, false) == true
    }

    @JvmStatic
    fun encodeCommand(
        command: RecordingCommand,
        codes: MessengerRecordingActionCodes,
        replyTo: Messenger
    ): Message {
        // The command type picks `what` through the action codes, and arg1 and arg2 are left at
        // zero.
        return Message.obtain(null, codes.messageCode(command.type), 0, 0).apply {
            data = Bundle().apply {
                putBoolean(KEY_RELIABLE, true)
                putInt(KEY_PROTOCOL_VERSION, command.protocolVersion)
                putString(KEY_COMMAND_ID, command.commandId)
                putString(KEY_SESSION_ID, command.sessionId)
                // This key is written only when a version exists, so the decoder can use
                // containsKey to tell "absent" apart from a real 0.
                command.expectedStateVersion?.let { putLong(KEY_EXPECTED_STATE_VERSION, it) }
                putLong(KEY_ELAPSED_REALTIME_MS, command.elapsedRealtimeMs)
                // The three finish keys are written together or not at all, which matches the
                // decoder's check that all three are present.
                command.finishRequest?.let { finish ->
                    putLong(KEY_FINISH_TRACK_ID, finish.trackId)
                    putLong(KEY_FINISH_DURATION_SECONDS, finish.durationSeconds)
                    putBoolean(KEY_FINISH_IS_CONTINUE, finish.isContinue)
                }
            }
            // The receiver needs replyTo to send the ack back to this Messenger.
            this.replyTo = replyTo
        }
    }

    /** Returns null for unreliable, unknown or malformed command messages. */
    @JvmStatic
    fun decodeCommand(
        message: Message,
        codes: MessengerRecordingActionCodes
    ): RecordingCommand? {
        // The checks run in this order: reliable flag, then a known command type, then the bundle,
        // then a non-blank command id. The first one that fails returns null.
        if (!isReliable(message)) return null
        val type = codes.commandType(message.what) ?: return null
        val bundle = message.data ?: return null
        // A missing id is rejected, and so is a blank one such as "  ".
        val commandId = bundle.getString(KEY_COMMAND_ID)?.takeIf(String::isNotBlank) ?: return null
        return try {
            // A missing protocol version or elapsed time reads as 0. A finish request is built
            // only for FINISH commands that carry all three finish keys, so finish data on any
            // other type is dropped.
            RecordingCommand(
                protocolVersion = bundle.getInt(KEY_PROTOCOL_VERSION, 0),
                commandId = commandId,
                sessionId = bundle.getString(KEY_SESSION_ID),
                expectedStateVersion = bundle.takeIf {
                    it.containsKey(KEY_EXPECTED_STATE_VERSION)
                }?.getLong(KEY_EXPECTED_STATE_VERSION),
                type = type,
                elapsedRealtimeMs = bundle.getLong(KEY_ELAPSED_REALTIME_MS, 0L),
                finishRequest = if (
                    type == RecordingCommandType.FINISH &&
                    bundle.containsKey(KEY_FINISH_TRACK_ID) &&
                    bundle.containsKey(KEY_FINISH_DURATION_SECONDS) &&
                    bundle.containsKey(KEY_FINISH_IS_CONTINUE)
                ) RecordingFinishRequest(
                    trackId = bundle.getLong(KEY_FINISH_TRACK_ID),
                    durationSeconds = bundle.getLong(KEY_FINISH_DURATION_SECONDS),
                    isContinue = bundle.getBoolean(KEY_FINISH_IS_CONTINUE)
                ) else null
            )
        } catch (e: IllegalArgumentException) {
            // Any IllegalArgumentException raised while building RecordingCommand turns the whole
            // message into null.
            null
        }
    }

    @JvmStatic
    fun encodeAck(
        ack: RecordingCommandAck,
        serviceInstanceId: String,
        codes: MessengerRecordingActionCodes,
        duplicateCommandCount: Long = 0L
    ): Message {
        // Every ack uses the same ack code whatever the command type was, and no replyTo is set on
        // it.
        return Message.obtain(null, codes.ack, 0, 0).apply {
            // A negative count throws IllegalArgumentException to the caller, and decodeAck also
            // clamps the count to zero or more.
            require(duplicateCommandCount >= 0L)
            data = Bundle().apply {
                putBoolean(KEY_RELIABLE, true)
                putInt(KEY_PROTOCOL_VERSION, ack.protocolVersion)
                putString(KEY_COMMAND_ID, ack.commandId)
                putString(KEY_SESSION_ID, ack.sessionId)
                putBoolean(KEY_ACCEPTED, ack.accepted)
                putLong(KEY_STATE_VERSION, ack.stateVersion)
                putString(KEY_REASON_CODE, ack.reasonCode)
                putString(KEY_SERVICE_INSTANCE_ID, serviceInstanceId)
                // The result code is stored as its enum name, or null when absent, and decodeAck
                // maps it back with valueOf.
                putString(KEY_RESULT_CODE, ack.resultCode?.name)
                putLong(KEY_DUPLICATE_COMMAND_COUNT, duplicateCommandCount)
            }
        }
    }

    /** Returns null for unreliable acks, acks without a service instance id or with an unknown result code. */
    @JvmStatic
    fun decodeAck(
        message: Message,
        codes: MessengerRecordingActionCodes
    ): MessengerRecordingAckEnvelope? {
        // An ack must carry the ack code and the reliable flag, otherwise it is ignored.
        if (message.what != codes.ack || !isReliable(message)) return null
        val bundle = message.data ?: return null
        // The service instance id is required, and a missing or blank id rejects the ack.
        val serviceInstanceId = bundle.getString(KEY_SERVICE_INSTANCE_ID)
            ?.takeIf(String::isNotBlank) ?: return null
        // valueOf throws IllegalArgumentException for an unknown result-code name, and the catch
        // turns that into null for the whole ack.
        return try {
            // The duplicate count is clamped, so a stored -3 arrives as 0.
            MessengerRecordingAckEnvelope(
                ack = RecordingCommandAck(
                    protocolVersion = bundle.getInt(KEY_PROTOCOL_VERSION, 0),
                    commandId = bundle.getString(KEY_COMMAND_ID).orEmpty(),
                    sessionId = bundle.getString(KEY_SESSION_ID).orEmpty(),
                    accepted = bundle.getBoolean(KEY_ACCEPTED, false),
                    stateVersion = bundle.getLong(KEY_STATE_VERSION, -1L),
                    reasonCode = bundle.getString(KEY_REASON_CODE),
                    resultCode = bundle.getString(KEY_RESULT_CODE)
                        ?.let(RecordingCommandResultCode::valueOf)
                ),
                serviceInstanceId = serviceInstanceId,
                duplicateCommandCount =
                    bundle.getLong(KEY_DUPLICATE_COMMAND_COUNT, 0L).coerceAtLeast(0L)
            )
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
