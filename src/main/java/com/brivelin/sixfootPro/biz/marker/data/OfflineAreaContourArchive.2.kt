package com.brivelin.sixfootPro.biz.marker.data

import java.io.ByteArrayOutputStream
import java.io.InputStream

internal fun ByteArray.toHexString(): String =
    joinToString(separator = "") { byte -> "%02x".format(byte.toInt() and 0xFF) }

internal fun InputStream.readTileBytes(size: Int, checkCancellation: () -> Unit): ByteArray =
    readExactBytes(size, checkCancellation)

private fun InputStream.readExactBytes(size: Int, checkCancellation: () -> Unit): ByteArray {
    // Initial capacity is capped at 64 KiB, so a large declared size does not preallocate memory
    // before any data arrives.
    val output = ByteArrayOutputStream(minOf(size.toLong(), 64L * 1024L).toInt())
    val buffer = ByteArray(64 * 1024)
    while (true) {
        checkCancellation()
        val read = read(buffer)
        if (read < 0) {
            break
        }
        // Checked before writing, so a stream longer than size fails without buffering the excess.
        require(output.size() <= size - read) { "等高线瓦片实际容量超限" }
        output.write(buffer, 0, read)
    }
    // A stream that ends early is rejected, so the result always has exactly size bytes.
    require(output.size() == size) { "等高线瓦片不完整" }
    return output.toByteArray()
}
