/*
 * Turns a shadow checkpoint into a lowercase hex string and back, using a fixed binary layout
 * written with DataOutputStream and read with DataInputStream. encode writes a magic tag, state
 * version, completion flag, policy version, mode name, the two optional evaluator samples, nine
 * summary counters and the reason counts. decode reads the same fields in the same order and
 * checks each bound, then rejects trailing bytes and rebuilds the checkpoint. Malformed, oversized
 * or inconsistent input makes decode return null instead of throwing.
 */
package com.brivelin.v2.recording.experiment

import com.brivelin.v2.recording.engine.RecordingLocationQualityState
import com.brivelin.v2.recording.engine.RecordingLocationSample
import com.brivelin.v2.recording.model.RecordingMode
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

/**
 * Versioned, bounded binary codec for experiment checkpoints, stored as a hex string.
 */
object RecordingLocationQualityCheckpointCodec : RecordingLocationQualityCheckpointCodecPort {
    /**
     * Written first and checked first on decode, so input in another format fails at once.
     */
    private const val MAGIC = 0x36514631
    /**
     * A limit on hex characters, not bytes: 32768 characters decode to at most 16384 bytes.
     */
    private const val MAX_PAYLOAD_CHARS = 32 * 1024
    /**
     * This bound and MAX_REASON_COUNT are checked only while decoding, in readBoundedText and
     * readReasons.
     */
    private const val MAX_TEXT_CHARS = 128
    private const val MAX_REASON_COUNT = 64
    private const val HEX_DIGITS = "0123456789abcdef"

    override fun encode(checkpoint: RecordingLocationQualityShadowCheckpoint): String {
        // The inner DataOutputStream is closed before toByteArray, which flushes its buffered
        // bytes; closing the ByteArrayOutputStream leaves its contents readable.
        val bytes = ByteArrayOutputStream().use { output ->
            DataOutputStream(output).use { stream ->
                stream.writeInt(MAGIC)
                stream.writeInt(checkpoint.stateVersion)
                stream.writeBoolean(checkpoint.complete)
                // Policy version and mode are written once; the summary's copies are not
                // serialized, and decode reuses these values for both, which the checkpoint's init
                // requires to match.
                stream.writeUTF(checkpoint.policyVersion)
                stream.writeUTF(checkpoint.mode.name)
                stream.writeSample(checkpoint.evaluatorState.lastAccepted)
                stream.writeSample(checkpoint.evaluatorState.pendingReanchor)
                with(checkpoint.summary) {
                    stream.writeLong(candidateCount)
                    stream.writeLong(legacyAcceptedCount)
                    stream.writeLong(candidateAcceptedCount)
                    stream.writeLong(candidateRejectedCount)
                    stream.writeLong(agreementCount)
                    stream.writeLong(legacyOnlyAcceptedCount)
                    stream.writeLong(candidateOnlyAcceptedCount)
                    stream.writeLong(boundaryAcceptedCount)
                    stream.writeLong(reanchorAcceptedCount)
                    // The entry count is written before the pairs so readReasons knows how many
                    // follow.
                    val reasons = reasonCounts.toMap()
                    stream.writeInt(reasons.size)
                    reasons.forEach { (reason, count) ->
                        stream.writeUTF(reason)
                        stream.writeLong(count)
                    }
                }
            }
            output.toByteArray()
        }
        return bytes.toHex()
    }

    override fun decode(serialized: String?): RecordingLocationQualityShadowCheckpoint? {
        // Null, blank or over-long input is rejected before any hex parsing.
        if (serialized.isNullOrBlank() || serialized.length > MAX_PAYLOAD_CHARS) return null
        // runCatching maps every failed require, bad hex digit, unknown mode name, short read or
        // constructor check to null.
        return runCatching {
            DataInputStream(ByteArrayInputStream(serialized.fromHex())).use { stream ->
                require(stream.readInt() == MAGIC)
                val version = stream.readInt()
                require(version == RecordingLocationQualityShadowCheckpoint.STATE_VERSION)
                val complete = stream.readBoolean()
                val policyVersion = stream.readBoundedText()
                // valueOf throws for a name not in RecordingMode, which becomes a null result.
                val mode = RecordingMode.valueOf(stream.readBoundedText())
                val lastAccepted = stream.readSample()
                val pendingReanchor = stream.readSample()
                // Counters are read in exactly the order encode wrote them; reordering one side
                // swaps values silently rather than failing.
                val summary = RecordingLocationQualityShadowSummary(
                    policyVersion = policyVersion,
                    mode = mode,
                    candidateCount = stream.readLong(),
                    legacyAcceptedCount = stream.readLong(),
                    candidateAcceptedCount = stream.readLong(),
                    candidateRejectedCount = stream.readLong(),
                    agreementCount = stream.readLong(),
                    legacyOnlyAcceptedCount = stream.readLong(),
                    candidateOnlyAcceptedCount = stream.readLong(),
                    boundaryAcceptedCount = stream.readLong(),
                    reanchorAcceptedCount = stream.readLong(),
                    reasonCounts = stream.readReasons()
                )
                // Any bytes left after the last reason entry make the payload invalid.
                require(stream.available() == 0)
                RecordingLocationQualityShadowCheckpoint(
                    stateVersion = version,
                    complete = complete,
                    policyVersion = policyVersion,
                    mode = mode,
                    evaluatorState = RecordingLocationQualityState(lastAccepted, pendingReanchor),
                    summary = summary
                )
            }
        }.getOrNull()
    }

    /**
     * A presence flag comes first; a null sample costs one byte, a present one two doubles, three
     * flagged doubles, two longs and a UTF string.
     */
    private fun DataOutputStream.writeSample(sample: RecordingLocationSample?) {
        writeBoolean(sample != null)
        sample ?: return
        writeDouble(sample.latitude)
        writeDouble(sample.longitude)
        writeNullableDouble(sample.altitudeMeters)
        writeNullableDouble(sample.horizontalAccuracyMeters)
        writeNullableDouble(sample.reportedSpeedMetersPerSecond)
        writeLong(sample.wallTimeMs)
        writeLong(sample.elapsedRealtimeMs)
        writeUTF(sample.sourceId)
    }

    private fun DataInputStream.readSample(): RecordingLocationSample? {
        if (!readBoolean()) return null
        return RecordingLocationSample(
            latitude = readDouble(),
            longitude = readDouble(),
            altitudeMeters = readNullableDouble(),
            horizontalAccuracyMeters = readNullableDouble(),
            reportedSpeedMetersPerSecond = readNullableDouble(),
            wallTimeMs = readLong(),
            elapsedRealtimeMs = readLong(),
            sourceId = readBoundedText()
        )
    }

    /**
     * Null writes one false byte; a value writes true followed by eight bytes.
     */
    private fun DataOutputStream.writeNullableDouble(value: Double?) {
        writeBoolean(value != null)
        value?.let(::writeDouble)
    }

    private fun DataInputStream.readNullableDouble(): Double? =
        if (readBoolean()) readDouble() else null

    /**
     * Counts outside 0..64 and repeated reason keys are rejected; the linked map keeps entries in
     * stream order.
     */
    private fun DataInputStream.readReasons(): Map<String, Long> {
        val count = readInt()
        require(count in 0..MAX_REASON_COUNT)
        val values = linkedMapOf<String, Long>()
        repeat(count) {
            val reason = readBoundedText()
            require(reason !in values)
            values[reason] = readLong()
        }
        return values
    }

    /**
     * readUTF reads a two-byte length prefix and modified UTF-8; the result must be non-blank and
     * at most 128 characters.
     */
    private fun DataInputStream.readBoundedText(): String {
        val value = readUTF()
        require(value.isNotBlank() && value.length <= MAX_TEXT_CHARS)
        return value
    }

    /**
     * Each byte becomes two digits: byte -1 masks to 255 and gives ff; byte 26 gives 1 (26 ushr 4)
     * and a (26 and 15 = 10), so 1a.
     */
    private fun ByteArray.toHex(): String {
        val chars = StringBuilder(size * 2)
        forEach { byte ->
            val value = byte.toInt() and 0xFF
            chars.append(HEX_DIGITS[value ushr 4])
            chars.append(HEX_DIGITS[value and 0x0F])
        }
        return chars.toString()
    }

    /**
     * Odd lengths are rejected; each pair forms one byte, so 1a or 1A gives (1 shl 4) or 10 = 26.
     */
    private fun String.fromHex(): ByteArray {
        require(length % 2 == 0)
        return ByteArray(length / 2) { index ->
            val offset = index * 2
            val high = hexValue(get(offset))
            val low = hexValue(get(offset + 1))
            ((high shl 4) or low).toByte()
        }
    }

    /**
     * Upper-case digits are accepted although toHex emits lower case; any other character throws.
     */
    private fun hexValue(value: Char): Int = when (value) {
        in '0'..'9' -> value - '0'
        in 'a'..'f' -> value - 'a' + 10
        in 'A'..'F' -> value - 'A' + 10
        else -> throw IllegalArgumentException("invalid hex character")
    }
}
