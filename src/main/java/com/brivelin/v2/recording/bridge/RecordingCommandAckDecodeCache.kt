/*
 * Memoizes the latest decode of an encoded acknowledgement string and reruns the decoder only when
 * the string changes.
 */
package com.brivelin.v2.recording.bridge

import com.brivelin.v2.recording.protocol.RecordingCommandAck

class RecordingCommandAckDecodeCache {

    private var encodedWindow: String? = null
    private var decodedWindow: List<RecordingCommandAck> = emptyList()

    @Synchronized
    fun decode(
        encoded: String,
        decoder: (String) -> List<RecordingCommandAck>,
    ): List<RecordingCommandAck> {
        val currentEncodedWindow = encodedWindow
        // If the decoder throws, both fields keep their previous values, because they are assigned
        // only after it returns.
        if (currentEncodedWindow != encoded) {
            val decoded = decoder(encoded)
            encodedWindow = encoded
            decodedWindow = decoded.toList()
        }
        return decodedWindow.toList()
    }
}
