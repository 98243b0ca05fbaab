/*
 * Turns a Logan log file into a readable sibling file. It opens the input for random access and
 * streams it through LoganStreamDecoder into a buffered output, passing the key and IV as bytes.
 */
package com.brivelin.sixfootPro.utils.logan

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile

object LoganParserUtil {
    private const val DEFAULT_KEY = "0123456789012345"
    private const val DEFAULT_IV = "0123456789012345"

    /**
     * 将 Logan 日志文件解密解压为同目录下的 .log 文件。
     * @return 解析后的文件；输入文件不存在时返回 null，出错时删除输出文件并抛出异常
     */
    fun convertToLogFile(inputFile: File, encryptKey: String = DEFAULT_KEY, encryptIv: String = DEFAULT_IV): File? {
        if (!inputFile.exists()) return null
        // Appends ".log" to the full input path, so app.logan becomes app.logan.log; an existing
        // file there is overwritten.
        val outputFile = File("${inputFile.absolutePath}.log")

        try {
            RandomAccessFile(inputFile, "r").use { raf ->
                BufferedOutputStream(FileOutputStream(outputFile), 8192).use { fos ->
                    LoganStreamDecoder.decode(raf, fos, encryptKey.toByteArray(), encryptIv.toByteArray())
                }
            }
            return outputFile
        } catch (e: IOException) {
            // Only IOException is handled. The partial output is removed before the exception is
            // rethrown, so no half-written log remains.
            outputFile.delete()
            throw e
        }
    }
}
