/*
 * Configures XML export: a JAXP Transformer gets UTF-8, indented XML 1.0 output, and the export
 * file is written through a buffering writer that rewrites each decimal surrogate entity pair into
 * one hexadecimal code point entity. createXmlOutput opens the file, wraps it in that writer and
 * exposes it as a StreamResult for the transform. Closing the XmlOutput is what writes the
 * writer's held-back tail and closes the file, so it must be closed after transforming.
 */
package com.brivelin.sixfootPro.gpx

import java.io.Closeable
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.io.Writer
import java.nio.charset.StandardCharsets
import java.util.Locale
import javax.xml.transform.OutputKeys
import javax.xml.transform.Result
import javax.xml.transform.Transformer
import javax.xml.transform.stream.StreamResult

internal object TrackExportXmlConfig {
    private val SURROGATE_PAIR_REGEX = Regex("&#(\\d+);&#(\\d+);")
    private val TRAILING_ENTITY_REGEX = Regex("&#(\\d+);$")

    fun configureTransformer(transformer: Transformer) {
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8")
        transformer.setOutputProperty(OutputKeys.INDENT, "yes")
        // Namespace-qualified key for a two-space indent; Transformer.setOutputProperty does not
        // throw IllegalArgumentException for unsupported namespace-qualified keys.
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2")
        transformer.setOutputProperty(OutputKeys.VERSION, "1.0")
        transformer.setOutputProperty(OutputKeys.METHOD, "xml")
    }

    /** Replaces pairs of decimal surrogate entities with a single hexadecimal code point entity. */
    fun normalizeSurrogateEntities(value: String): String {
        var searchStart = 0
        var lastEnd = 0
        val result = StringBuilder()

        while (true) {
            // Example: "&#55357;&#56832;" is high 0xD83D plus low 0xDE00, giving code point
            // 0x1F600 and written as "&#x1F600;".
            val match = SURROGATE_PAIR_REGEX.find(value, searchStart) ?: break
            val high = match.groupValues[1].toIntOrNull()
            val low = match.groupValues[2].toIntOrNull()

            // Invalid pairs stay as they are; restarting one character past this match lets a
            // valid pair that begins at its second entity still be found, as in
            // "&#65;&#55357;&#56832;".
            if (high == null || low == null ||
                high !in 0xD800..0xDBFF || low !in 0xDC00..0xDFFF
            ) {
                searchStart = match.range.first + 1
                continue
            }

            val codePoint = Character.toCodePoint(high.toChar(), low.toChar())
            result.append(value, lastEnd, match.range.first)
            result.append("&#x")
                .append(codePoint.toString(16).uppercase(Locale.ROOT))
                .append(';')

            lastEnd = match.range.last + 1
            searchStart = lastEnd
        }

        // Appends the text after the last replacement, so input with no valid pair comes back
        // unchanged.
        result.append(value, lastEnd, value.length)
        return result.toString()
    }

    /**
     * Round-trips through UTF-8 text; malformed input bytes become replacement characters while
     * decoding.
     */
    fun normalizeSurrogateBytes(value: ByteArray): ByteArray {
        return normalizeSurrogateEntities(String(value, Charsets.UTF_8))
            .toByteArray(Charsets.UTF_8)
    }

    fun createNormalizingWriter(delegate: Writer): Writer {
        return SurrogateEntityNormalizingWriter(delegate)
    }

    /**
     * A null path fails with IllegalArgumentException before anything is opened; FileOutputStream
     * creates or truncates the file.
     */
    fun createXmlOutput(path: String?): XmlOutput {
        requireNotNull(path) { "XML export path is required" }
        val writer = createNormalizingWriter(
            OutputStreamWriter(FileOutputStream(path), StandardCharsets.UTF_8)
        )
        return XmlOutput(writer)
    }

    class XmlOutput internal constructor(private val writer: Writer) : Closeable {
        val result: Result = StreamResult(writer)

        override fun close() {
            writer.close()
        }
    }

    /**
     * Only the char-array write is overridden; java.io.Writer routes its other write methods to
     * it, so all text goes through the buffer.
     */
    private class SurrogateEntityNormalizingWriter(
        private val delegate: Writer,
    ) : Writer() {
        private val buffer = StringBuilder()

        override fun write(chars: CharArray, off: Int, len: Int) {
            buffer.append(chars, off, len)
            flushBuffer(finish = false)
        }

        /**
         * Flushing still holds back the tail, so the last characters reach the delegate only on
         * close.
         */
        override fun flush() {
            flushBuffer(finish = false)
            delegate.flush()
        }

        override fun close() {
            flushBuffer(finish = true)
            delegate.close()
        }

        // Unless finishing, keeps the buffer tail back so entities split across writes stay intact.
        private fun flushBuffer(finish: Boolean) {
            // Example, not finishing, with 100 buffered chars: endIndex starts at 68; if the last
            // '&' before that is at 60 it moves to 60, and if the text before 60 ends with a high
            // surrogate entity such as "&#55357;" it moves to that entity's start so the low half
            // can pair with it later.
            var endIndex = if (finish) {
                buffer.length
            } else {
                (buffer.length - LOOKBEHIND_LENGTH).coerceAtLeast(0)
            }

            if (!finish && endIndex > 0) {
                val lastAmpersand = buffer.lastIndexOf("&", endIndex - 1)
                if (lastAmpersand >= (endIndex - LOOKBEHIND_LENGTH).coerceAtLeast(0)) {
                    endIndex = lastAmpersand
                }

                val trailingEntity = TRAILING_ENTITY_REGEX.find(
                    buffer.substring(0, endIndex)
                )
                val codePoint = trailingEntity?.groupValues?.get(1)?.toIntOrNull()
                if (trailingEntity != null && codePoint != null && codePoint in 0xD800..0xDBFF) {
                    endIndex = trailingEntity.range.first
                }
            }

            // With 32 or fewer buffered chars, or a held-back entity at index 0, nothing is
            // written yet.
            if (endIndex <= 0) {
                return
            }

            val segment = buffer.substring(0, endIndex)
            delegate.write(normalizeSurrogateEntities(segment))
            buffer.delete(0, endIndex)
        }

        companion object {
            private const val LOOKBEHIND_LENGTH = 32
        }
    }
}
