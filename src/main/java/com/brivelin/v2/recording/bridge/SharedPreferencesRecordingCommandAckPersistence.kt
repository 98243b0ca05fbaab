/*
 * Stores the list of recording command acknowledgements as one JSON array string in private shared
 * preferences. load reads the string through a shared decode cache and parses each entry with
 * decode, which checks the protocol version, ids and state version. save hands encoding to
 * RecordingCommandAckSnapshotEncoder and commits synchronously. A corrupt stored log makes load
 * throw, while a failed save only returns false.
 */
package com.brivelin.v2.recording.bridge

import android.content.Context
import com.brivelin.v2.recording.protocol.RecordingCommandAck
import com.brivelin.v2.recording.protocol.RecordingCommandAckPersistence
import com.brivelin.v2.recording.protocol.RecordingCommandResultCode
import org.json.JSONArray
import org.json.JSONObject

class SharedPreferencesRecordingCommandAckPersistence(
    context: Context
) : RecordingCommandAckPersistence {
    private val preferences = context.applicationContext.getSharedPreferences(
        PREFERENCES_NAME,
        Context.MODE_PRIVATE
    )

    override fun load(): List<RecordingCommandAck> {
        // Nothing stored yet means an empty log, not an error.
        val raw = preferences.getString(KEY_ACKNOWLEDGEMENTS, null) ?: return emptyList()
        return try {
            decodedReceipts.decode(raw) {
                val array = JSONArray(it)
                buildList(array.length()) {
                    // optJSONObject gives null for an entry that is not an object, which decode
                    // then rejects.
                    repeat(array.length()) { index ->
                        add(decode(array.optJSONObject(index)))
                    }
                }
            }
        } catch (error: Exception) {
            throw IllegalStateException("recording command receipt log is corrupt", error)
        }
    }

    override fun save(acknowledgements: List<RecordingCommandAck>): Boolean = try {
        preferences.edit()
            .putString(
                KEY_ACKNOWLEDGEMENTS,
                RecordingCommandAckSnapshotEncoder.encode(acknowledgements)
            )
            .commit()
    } catch (_: Exception) {
        // Encoding or commit exceptions are reported the same way as an unsuccessful commit.
        false
    }

    private fun decode(json: JSONObject?): RecordingCommandAck {
        require(json != null) { "receipt entry is not an object" }
        // All four required fields are read before validation, so a missing key throws
        // JSONException before the checks below run.
        val protocolVersion = json.getInt(KEY_PROTOCOL_VERSION)
        val commandId = json.getString(KEY_COMMAND_ID)
        val sessionId = json.getString(KEY_SESSION_ID)
        val stateVersion = json.getLong(KEY_STATE_VERSION)
        require(protocolVersion == 1) {
            "unsupported receipt protocol"
        }
        require(commandId.isNotBlank()) { "receipt commandId is blank" }
        require(sessionId.isNotBlank()) { "receipt sessionId is blank" }
        require(stateVersion >= 0L) { "receipt stateVersion is invalid" }
        // optString gives an empty string for an absent key, so a missing or blank reason or
        // result code becomes null; for example, an entry with protocolVersion 1, commandId c1,
        // sessionId s1, stateVersion 0 and accepted true decodes with both codes null.
        return RecordingCommandAck(
            protocolVersion = protocolVersion,
            commandId = commandId,
            sessionId = sessionId,
            accepted = json.getBoolean(KEY_ACCEPTED),
            stateVersion = stateVersion,
            reasonCode = json.optString(KEY_REASON_CODE).takeIf { it.isNotBlank() },
            resultCode = json.optString(KEY_RESULT_CODE)
                .takeIf { it.isNotBlank() }
                ?.let(RecordingCommandResultCode::valueOf)
        )
    }

    companion object {
        private const val PREFERENCES_NAME = "recording_command_receipts_v1"
        private const val KEY_ACKNOWLEDGEMENTS = "acknowledgements"
        private const val KEY_PROTOCOL_VERSION = "protocolVersion"
        private const val KEY_COMMAND_ID = "commandId"
        private const val KEY_SESSION_ID = "sessionId"
        private const val KEY_STATE_VERSION = "stateVersion"
        private const val KEY_ACCEPTED = "accepted"
        private const val KEY_REASON_CODE = "reasonCode"
        private const val KEY_RESULT_CODE = "resultCode"

        // Shared across instances so the same stored log is parsed only once.
        private val decodedReceipts = RecordingCommandAckDecodeCache()
    }
}
