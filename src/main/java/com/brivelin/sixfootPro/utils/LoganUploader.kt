/*
 * Packages one day's Logan log for upload and posts it with OkHttp, reporting the outcome through
 * a callback that fires at most once. uploadLog hands the work to a preparation dispatcher.
 * prepareUpload then finds and converts the dated file, captures a stability snapshot and builds a
 * binary body. That body holds the snapshot chunks first, then up to 500 log lines, each gzipped,
 * AES-encrypted and framed with a type byte and a length. The decode and the build steps are each
 * timed into a JSON diagnostic log.
 */
package com.brivelin.sixfootPro.utils

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfoot.network.SixfootNetworkBridge
import com.brivelin.sixfootPro.utils.logan.LoganParserUtil
import com.brivelin.v2.recording.diagnostics.RecordingStabilitySnapshot
import com.brivelin.v2.recording.diagnostics.RecordingStabilitySnapshotCollector
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.GZIPOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets

object LoganUploader {
    private val preparation = LoganPreparationDispatcher()

    /**
     * 上传指定日期的日志文件，callback 最多只会被回调一次
     */
    fun uploadLog(
        time: String,
        fileDate: String,
        content: String,
        phone: String,
        url: String = URL,
        callback: (Boolean) -> Unit
    ) {
        // Shared by both paths given to the dispatcher and by the OkHttp callbacks. Whichever
        // calls complete first wins, and every later call is ignored.
        val completed = AtomicBoolean(false)
        val complete: (Boolean) -> Unit = { result ->
            if (completed.compareAndSet(false, true)) {
                callback(result)
            }
        }

        // The first lambda reports failure and the second runs the whole preparation and upload.
        // Either way the result goes through the once-only guard.
        preparation.submit(
            { complete(false) },
            {
                prepareUpload(time, fileDate, content, phone, url, complete)
            }
        )
    }

    private fun prepareUpload(
        time: String,
        fileDate: String,
        content: String,
        phone: String,
        url: String,
        callback: (Boolean) -> Unit
    ) {
        val logFile = withRecordingDiagnosticCost("logan_decode") {
            val context = SixfootLibApplication.getInstance().applicationContext
            getLogFileByDate(context, time)
        } ?: run {
            callback(false)
            return
        }
        // The snapshot is taken before serialization so its lines become the first chunks of the
        // body, ahead of the log lines.
        val diagnosticSnapshot = RecordingStabilitySnapshotCollector
            .capture(SixfootLibApplication.getInstance().applicationContext)

        // 构建协议数据（gzip + AES）
        val protocolBytes = withRecordingDiagnosticCost("logan_serialize_compress_encrypt") {
            buildProtocolFile(
                file = logFile,
                recordingSnapshot = diagnosticSnapshot
            )
        }
        val body = protocolBytes.toRequestBody("binary/octet-stream".toMediaType())

        // A guest user is sent as a fixed label and anyone else as their nickname. The value is
        // URL-encoded so the header stays ASCII. Any exception while reading the user info leaves
        // the header empty.
        val unionIdString = try {
            val userInfo = UserInfoInstance.instance
            URLEncoder.encode(if (userInfo.isGuestUser) "游客" else userInfo.userInfo.nickname, "utf-8")
        } catch (e: Exception) { "" }

        val request = Request.Builder()
            .url(url)
            .post(body)
            .addHeader("appId", "YOUR_APP_ID")
            .addHeader("unionId", unionIdString)
            .addHeader("deviceId", android.os.Build.BRAND)
            .addHeader("appVersion", "4.41.0")
            .addHeader("buildVersion", android.os.Build.VERSION.BASE_OS)
            .addHeader("platform", "1")
            .addHeader("fileDate", fileDate)
            .addHeader("content", java.net.URLEncoder.encode(content, "utf-8"))
            .addHeader("phone", java.net.URLEncoder.encode(phone, "utf-8"))
            .build()

        // The request is enqueued, so the callback runs later on an OkHttp thread, not on the
        // caller's thread.
        SixfootNetworkBridge.client().newCall(request)
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e(TAG, "请求错误: ${e.message}")
                    callback(false)
                }

                override fun onResponse(call: Call, response: Response) {
                    val code = response.code
                    // The response is closed right after reading the code because the body is
                    // never used. Only exactly 200 counts as success: a 201 still reports false
                    // and keeps the file.
                    response.close()
                    if (code == 200) {
                        // The file deleted is the converted file returned by getLogFileByDate. It
                        // is removed only after a confirmed upload.
                        logFile.delete() // 上传成功后删除日志文件
                    }
                    Log.d(TAG, "响应状态: $code")
                    callback(code == 200)
                }
            })
    }

    // 执行 block 并记录耗时诊断日志，失败时同样记录后继续抛出
    private inline fun <T> withRecordingDiagnosticCost(operation: String, block: () -> T): T {
        // Elapsed realtime keeps counting during deep sleep and uptime does not. Comparing the two
        // durations shows whether the device slept during the step.
        val startElapsed = SystemClock.elapsedRealtime()
        val startUptime = SystemClock.uptimeMillis()
        val result = try {
            block()
        } catch (e: Throwable) {
            logRecordingDiagnosticCost(operation, startElapsed, startUptime, false)
            throw e
        }
        logRecordingDiagnosticCost(operation, startElapsed, startUptime, true)
        return result
    }

    private fun logRecordingDiagnosticCost(
        operation: String,
        startElapsed: Long,
        startUptime: Long,
        success: Boolean
    ) {
        // The durations are clamped to zero or more. The slow flag marks any step of 50 ms or
        // longer: 72 ms gives slow=true and 49 ms gives false. runCatching keeps a logging failure
        // from breaking the upload.
        val durationMs = (SystemClock.elapsedRealtime() - startElapsed).coerceAtLeast(0L)
        val uptimeDurationMs = (SystemClock.uptimeMillis() - startUptime).coerceAtLeast(0L)
        runCatching {
            LogX.d(
                "RecordingDiagnosticCost",
                JSONObject()
                    .put("event", "diagnostic_cost")
                    .put("operation", operation)
                    .put("duration_ms", durationMs)
                    .put("uptime_duration_ms", uptimeDurationMs)
                    .put("slow", durationMs >= 50L)
                    .put("success", success)
                    .put("thread", Thread.currentThread().name)
                    .put("timestamp_ms", System.currentTimeMillis())
                    .toString()
            )
        }
    }

    /**
     * 根据日期在 logan_v1 目录中查找对应的日志文件，并转换为可读日志文件
     */
    fun getLogFileByDate(context: Context, dateStr: String): File? {
        val logDir = File(context.getExternalFilesDir(null), "logan_v1")
        // File names are treated as epoch-millisecond timestamps. They are formatted in the
        // device's default time zone, so the date a file matches depends on that zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        if (!logDir.exists()) return null

        // Names that do not parse as numbers, and conversions that throw, are skipped silently.
        // The first file whose date matches is returned. Since listFiles has no defined order,
        // which file wins among several with the same date is not fixed.
        for (file in logDir.listFiles() ?: emptyArray()) {
            try {
                val timestamp = file.name.toLong()
                val date = sdf.format(Date(timestamp))
                if (date == dateStr) {
                    return LoganParserUtil.convertToLogFile(file)
                }
            } catch (_: Exception) { }
        }
        return null
    }

    @Throws(FileNotFoundException::class)
    internal fun buildProtocolFile(
        file: File,
        recordingSnapshot: RecordingStabilitySnapshot? = null
    ): ByteArray {
        val output = ByteArrayOutputStream()
        recordingSnapshot?.let { snapshot ->
            writeDiagnostic(output, snapshot.logLine(), snapshot.capturedAtMs)
            snapshot.processDiagnostics?.let { processSnapshot ->
                writeDiagnostic(output, processSnapshot.logLine(), processSnapshot.capturedAtMs)
            }
        }
        // The sequence is lazy, so reading stops once 500 non-blank trimmed lines have been taken.
        // useLines closes the reader even on early exit.
        file.inputStream().bufferedReader().useLines { lines ->
            lines.map { it.trim() }
                .filter { it.isNotEmpty() }
                .take(500)
                .forEach { line ->
                    try {
                        output.write(createLoganChunk(line))
                    } catch (e: OutOfMemoryError) {
                        Log.e(TAG, "buildProtocolFile OOM at line, stopping: ${e.message}")
                        return@useLines
                    }
                }
        }
        return output.toByteArray()
    }

    private fun createLoganChunk(line: String): ByteArray {
        // 每行独立 gzip + AES 加密，按 [类型 1 字节][长度 4 字节][数据] 组成分块
        val lineBytes = (line + "\n").toByteArray()
        val gzBytes = gzip(lineBytes)
        // With PKCS5 padding, CBC output rounds up to the next multiple of 16. A 30-byte gzip
        // result becomes 32 bytes, and the framed chunk is then 1 + 4 + 32 = 37 bytes.
        val encBytes = aesEncrypt(gzBytes, "0123456789012345", "0123456789012345")

        val buffer = ByteBuffer.allocate(1 + 4 + encBytes.size)
        buffer.order(ByteOrder.BIG_ENDIAN)
        // Type byte 0x01 is followed by the encrypted length as a 4-byte big-endian int, which
        // tells a reader where the next chunk starts.
        buffer.put(0x01.toByte())
        buffer.putInt(encBytes.size)
        buffer.put(encBytes)
        return buffer.array()
    }

    private fun writeDiagnostic(
        output: ByteArrayOutputStream,
        message: String,
        timestampMs: Long
    ) {
        val thread = Thread.currentThread()
        // The snapshot text is stored under c, a fixed 4 under f and the capture time under l. The
        // thread name and id follow, and m is true only when the calling thread is the main
        // looper's thread.
        val info = JSONObject()
            .put("c", message)
            .put("f", 4)
            .put("l", timestampMs)
            .put("n", thread.name)
            .put("i", thread.id)
            .put("m", Looper.getMainLooper()?.thread === thread)
            .toString()
        output.write(createLoganChunk(info))
    }

    private const val URL = "https://logserver.example/logan/logan/upload.json"

    private const val TAG = "LoganUploader"
}

/**
 * Key and IV are taken as UTF-8 bytes. AES needs a 16, 24 or 32-byte key and a 16-byte IV here, or
 * init throws. A new cipher is created on each call, so no cipher state is shared between chunks.
 */
fun aesEncrypt(data: ByteArray, key: String, iv: String): ByteArray {
    val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
    val keySpec = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
    val ivSpec = IvParameterSpec(iv.toByteArray(Charsets.UTF_8))
    cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
    return cipher.doFinal(data)
}

@Throws(IOException::class)
fun gzip(data: ByteArray): ByteArray {
    val bos = ByteArrayOutputStream()
    var gzos: GZIPOutputStream? = null
    try {
        gzos = GZIPOutputStream(bos)
        gzos.write(data)
        // finish writes the gzip trailer into bos. Without it the returned bytes would not form a
        // complete gzip stream.
        gzos.finish()
    } catch (e: OutOfMemoryError) {
        Log.e("LoganUploader", "gzip OOM: ${e.message}")
        // The error is rethrown so buildProtocolFile's OutOfMemoryError handler can stop adding
        // lines.
        throw e
    } finally {
        try {
            // Errors from close are ignored. Data already finished in bos is still returned.
            gzos?.close()
        } catch (e: Exception) {
        }
    }
    return bos.toByteArray()
}
