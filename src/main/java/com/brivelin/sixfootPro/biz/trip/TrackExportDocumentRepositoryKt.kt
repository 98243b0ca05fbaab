/*
 * Copies an export file into an output stream opened on demand, checks for cancellation before
 * opening and between reads, and returns the bytes written. It throws IOException for a missing or
 * empty source or a null stream. It also throws if the source length changes during the copy.
 */
package com.brivelin.sixfootPro.biz.trip

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream

/**
 * 将源文件复制到目标输出流
 */
internal fun copyToDocument(
    source: File,
    openDestination: () -> OutputStream?,
    checkCancelled: () -> Unit = {},
): Long {
    val sourceLength = source.length()
    // A missing file reports a length of 0, so it fails here as well.
    if (!source.isFile || sourceLength <= 0L) throw IOException("Export source is missing or empty")

    var copiedBytes = 0L
    FileInputStream(source).use { input ->
        checkCancelled()
        // The destination opens only after the source is open and the cancellation check has
        // passed, so a cancelled save leaves the document untouched.
        val output = openDestination()
            ?: throw IOException("Document provider returned no output stream")
        output.use { destination ->
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (true) {
                checkCancelled()
                val bytes = input.read(buffer)
                if (bytes < 0) break
                destination.write(buffer, 0, bytes)
                copiedBytes += bytes
            }
            destination.flush()
            // Example: a 1000-byte source that grows to 1200 mid-copy fails one of the two
            // comparisons and throws.
            if (copiedBytes != sourceLength || source.length() != sourceLength) {
                throw IOException("Export source changed during save")
            }
        }
    }
    // A cancellation that arrives during flush or close still surfaces instead of reporting
    // success.
    checkCancelled()
    return copiedBytes
}
