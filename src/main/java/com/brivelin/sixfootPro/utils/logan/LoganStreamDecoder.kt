/*
 * Scans a file for frames made of a marker byte 1, a four-byte big-endian length and a payload. A
 * candidate frame counts only if it fits in the file and is followed by 0, 1 or the end of the
 * file; otherwise scanning resumes one byte after its marker. Each accepted payload is read
 * through FrameInput, so decryption never runs into the next frame. It is decrypted with AES/CBC
 * using a fresh cipher and the same IV, then gunzipped, and the text is appended to the output.
 */
package com.brivelin.sixfootPro.utils.logan

import java.io.EOFException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile
import java.util.zip.GZIPInputStream
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Logan 日志流式解析器：容错扫描数据块，逐块 AES 解密、GZip 解压后写入输出流
 */
object LoganStreamDecoder {

    /**
     * Starts at the source's current file pointer. Neither source nor output is closed here; the
     * caller owns both.
     */
    fun decode(source: RandomAccessFile, output: OutputStream, key: ByteArray, iv: ByteArray) {
        // 内部缓冲区，用于流转发，避免大文件全部加载进内存 (1024 字节)
        val copyBuffer = ByteArray(1024)
        val length = source.length()

        while (source.filePointer < length) {
            val markerPos = source.filePointer

            val marker = source.read() // 读取 1 字节标识

            if (marker < 0) break // EOF
            // Any other byte is passed over one at a time, which lets stray data between frames be
            // skipped.
            if (marker != 1) continue // 容错标记 != 1，跳过

            val size = try {
                // Fewer than four bytes left ends all decoding, not just this frame.
                source.readInt()
            } catch (_: EOFException) {
                return
            }
            // Unlike the checks below, this resumes after the length field rather than one byte
            // after the marker.
            if (size <= 0) continue

            // 容错：越界检查与数据后标记嗅探
            val dataStart = source.filePointer
            // For a marker at 0 with size 100: dataStart is 5 and dataEnd is 105.
            val dataEnd = dataStart + size

            if (dataEnd > length) {
                // Rewinds to just after the marker, so a real frame that starts inside the
                // rejected bytes can still be found.
                source.seek(markerPos + 1)
                continue
            }

            val nextMarker = if (dataEnd == length) -1 else {
                source.seek(dataEnd)
                source.read()
            }
            // A 0 is padding after the frame; a 1 starts the next frame.
            if (nextMarker != -1 && nextMarker != 0 && nextMarker != 1) {
                source.seek(markerPos + 1)
                continue
            }

            // 解密解压后直接写入输出流
            source.seek(dataStart)
            val limitedIn = FrameInput(source, size)
            // A new cipher per frame, because each frame is decrypted separately from the same IV.
            val cipher = Cipher.getInstance("AES/CBC/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))

            // 避免在初始化 GZIP 头部阶段因为数据脏或 Key 不对导致的崩溃，提前捕获
            val gz = try {
                // GZIPInputStream reads the gzip header in its constructor, so a wrong key or
                // damaged data fails here and the frame gives no output.
                GZIPInputStream(CipherInputStream(limitedIn, cipher))
            } catch (_: IOException) {
                null
            }

            // 按 1024 缓冲区从流中提取解压缩的日志文字
            if (gz != null) {
                try {
                    while (true) {
                        val len = try {
                            gz.read(copyBuffer)
                        } catch (_: IOException) {
                            // 数据损坏或 ZIP 末端截断时停止读取，已读出的内容保留
                            break
                        }
                        if (len < 0) break
                        output.write(copyBuffer, 0, len)
                    }
                } finally {
                    // Closing gz also reaches FrameInput, whose close does nothing, so the
                    // RandomAccessFile stays open for the next frame.
                    try { gz.close() } catch (_: IOException) {}
                }
            }

            // 跳到数据块末尾；紧跟的 0 字节一并跳过
            source.seek(dataEnd + if (nextMarker == 0) 1 else 0)
        }
    }

    // 受限字节读取流
    class FrameInput(
        private val source: RandomAccessFile,
        private var remaining: Int
    ) : InputStream() {

        override fun read(): Int {
            // Reports end of stream once the frame's byte budget is spent, even if the file goes
            // on.
            if (remaining == 0) return -1
            val b = source.read()
            if (b < 0) {
                // Early end of file also drains the budget, so later calls return -1 at once.
                remaining = 0
                return b
            }
            remaining--
            return b
        }

        override fun read(bytes: ByteArray, off: Int, len: Int): Int {
            if (len == 0) return 0
            if (remaining == 0) return -1
            // Caps the request at the bytes left, so reads never go past dataEnd.
            val toRead = minOf(len, remaining)
            val n = source.read(bytes, off, toRead)
            if (n < 0) {
                remaining = 0
                return n
            }
            remaining -= n
            return n
        }

        override fun close() { /* 不关闭底层 source，由调用方负责 */ }
    }
}
