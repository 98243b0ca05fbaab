package com.brivelin.sixfoot.utils

import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.Looper
import com.brivelin.sixfoot.lib.utils.LogX
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

/**
 * Crash Handler
 *
 *
 * UncaughtException handler which write exception stack trace to a log file.
 */
class CrashHandler// prevent others to create an instance
/**
 * Private so the only instance comes from INSTANCE; init must be called on it to install the
 * handler.
 */
private constructor() : Thread.UncaughtExceptionHandler {

    // default UncaughtException handler
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null
    private var context: Context? = null

    // store device info ubiquitously
    private val deviceInfo = HashMap<String, String>()

    private var logFile: File? = null
    private val dateFormat = SimpleDateFormat(
            "yyyy-MM-dd-HH-mm-ss")

    /**
     * init CrashHandler
     */
    fun init(d: Context?) {
        context = d
        if (d == null) return
        // Without an external files dir the method returns here, so no handler is installed and
        // logPath stays unset.
        val externFilesDir = d.getExternalFilesDir(null) ?: return
        logPath = externFilesDir.absolutePath + File.separator + "v_log//log.txt"
        // The previous handler is kept so uncaughtException can pass the crash on to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        // set the default UncaughtExceptionHandler
        Thread.setDefaultUncaughtExceptionHandler(this)

        // logFile stays null while storage is unmounted; saveCrashInfo rebuilds it from logPath
        // later.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            logFile = File(logPath)
        }
    }

    // call this to handle Exception
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        // The log is written before delegating, because the default handler may end the process.
        handleException(ex)
        defaultHandler?.uncaughtException(thread, ex)
        ex.printStackTrace()
    }

    // Collects device info when the log file is missing, then writes the crash info.
    private fun handleException(e: Throwable?): Boolean {
        if (e == null) {
            // if throwable is NULL, return false
            return false
        }
        // Device info is gathered only when the log file does not exist yet, so later appends to
        // it carry only stack traces.
        if (logFile != null && !logFile!!.exists()) {
            collectDeviceInfo()
        }

        // start a thread running its own Looper
        object : Thread() {
            override fun run() {
                Looper.prepare()
                Looper.loop()
            }
        }.start()

        saveCrashInfo(e)
        return true
    }

    /**
     * collect device info <br></br>
     * first store the app's version info <br></br>
     * then collect device info, query class Build
     */
    private fun collectDeviceInfo() {
        // app's versionName and versionCode
        deviceInfo["versionName"] = "4.17.9"
        deviceInfo["versionCode"] = "611"

        // reflect the fields of class Build to get device info
        val buildfields = Build::class.java.declaredFields
        for (field in buildfields) {
            try {
                field.setAccessible(true)
                // get(null) reads static fields; a field that cannot be read this way throws, and
                // the catch logs it and moves on.
                deviceInfo[field.getName()] = field.get(null).toString()
                LogX.d(TAG, field.getName() + " : " + field.get(null))
                LogX.flush()
            } catch (e: Exception) {
                LogX.e(TAG, "an error occured when collect crash info $e")
                LogX.flush()
            }
        }
    }

    /**
     * save exception info in a string and then write it into the file
     */
    private fun saveCrashInfo(ex: Throwable): String? {
        val sb = StringBuffer()

        // store the app's version info and device info
        for ((key, value) in deviceInfo) {
            sb.append(key + "=" + value + "\n")
        }

        val writer = StringWriter()
        val printWriter = PrintWriter(writer)
        ex.printStackTrace(printWriter)

        // store Exception info into the sb
        var cause: Throwable? = ex.cause
        while (cause != null) {
            cause.printStackTrace(printWriter)
            cause = cause.cause
        }
        // Closing flushes the PrintWriter so the StringWriter holds the full trace.
        printWriter.close()
        val result = writer.toString()
        sb.append(result)
        LogX.e(TAG, sb.toString())
        LogX.flush()

        var out: FileOutputStream? = null
        try {
            val time = dateFormat.format(Date())

            // Storage is checked again at crash time; when unmounted, nothing is written to file.
            if (Environment.MEDIA_MOUNTED == Environment
                            .getExternalStorageState()) {
                // check if the file exists and create the file
                if (logFile == null) {
                    logFile = if (logPath != null) {
                        File(logPath!!)
                    } else {
                        null
                    }
                }

                logFile?.parentFile?.mkdirs()
                // Append mode keeps earlier crash entries. Any failure here, including a null
                // logFile, is caught and logged so the crash still reaches the default handler.
                out = FileOutputStream(logFile, true)
                out.write("\n\r".toByteArray())
                out.write(time.toByteArray())
                out.write("=======================".toByteArray())
                out.write("com.brivelin.sixfoot".toByteArray())
                out.write("\n\r".toByteArray())
                out.write(sb.toString().toByteArray())

                onLogFileWritten(logFile!!)
            }
        } catch (e: Exception) {
            LogX.e(TAG, "an error occured while writing file...$e")
            LogX.flush()
        } finally {
            // Closing in finally releases the stream even when a write fails.
            try {
                if (out != null) {
                    out.close()
                }
            } catch (e: IOException) {
                LogX.e(TAG, "an error occured while close stream...$e")
                LogX.flush()
            }

        }
        // Always returns null; the caller does not use the result.
        return null
    }

    // Called after the log file has been written; does nothing.
    private fun onLogFileWritten(logFileThatCreated: File) {

    }

    companion object {

        // log tag
        const val TAG = "CrashHandler"

        // A mirror CrashHandler instance in CrashHandler class
        private var instance: CrashHandler? = null

        var logPath: String? = null

        /**
         * A static method maintaining a global point of access to CrashHandler
         *
         * @return SingleInstance of CrashHandler
         */
        val INSTANCE: CrashHandler?
            get() {
                // Created on first access and reused afterwards.
                if (instance == null) {
                    instance = CrashHandler()
                }
                return instance
            }
    }
}
