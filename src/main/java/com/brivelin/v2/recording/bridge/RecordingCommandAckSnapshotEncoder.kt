/*
 * Serializes command acknowledgements into a JSON array string by hand, with fields in a fixed
 * order and resultCode written as its enum name.
 */
package com.brivelin.v2.recording.bridge

import com.brivelin.v2.recording.protocol.RecordingCommandAck

object RecordingCommandAckSnapshotEncoder {

    fun encode(acknowledgements: List<RecordingCommandAck>): String = buildString {
        append('[')
        acknowledgements.forEachIndexed { index, ack ->
            if (index > 0) append(',')
            append("{\"protocolVersion\":")
            append(ack.protocolVersion)
            append(",\"commandId\":")
            appendQuoted(ack.commandId)
            append(",\"sessionId\":")
            appendQuoted(ack.sessionId)
            append(",\"accepted\":")
            append(ack.accepted)
            append(",\"stateVersion\":")
            append(ack.stateVersion)
            // Null optional fields are left out entirely rather than written as null.
            ack.reasonCode?.let {
                append(",\"reasonCode\":")
                appendQuoted(it)
            }
            ack.resultCode?.let {
                append(",\"resultCode\":")
                appendQuoted(it.name)
            }
            append('}')
        }
        append(']')
    }

    private fun StringBuilder.appendQuoted(value: String) {
        append('"')
        for (char in value) {
            when {
                // Quotes and backslashes get a backslash prefix, and any other character at or
                // above 0x20 passes through unchanged.
                char == '"' || char == '\\' -> {
                    append('\\')
                    append(char)
                }
                char.code < 0x20 -> {
                    append("\\u00")
                    append(HEX[char.code ushr 4])
                    append(HEX[char.code and 0x0f])
                }
                else -> append(char)
            }
        }
        append('"')
    }

    private const val HEX = "0123456789abcdef"
}
