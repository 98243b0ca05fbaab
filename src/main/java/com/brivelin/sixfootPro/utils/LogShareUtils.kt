/*
 * Packs the app's diagnostic material into one ZIP in the cache directory and hands files to a
 * share chooser. buildLogsZip gathers the current text log, the logan_v1 folder under external
 * files, optional payment text and a recording snapshot. writeLogsZip then streams these into
 * entries in a fixed order, recursing through folders via zipDirectory and zipFileEntry. All of
 * this is blocking I/O, so the caller chooses the thread. Any failure deletes the partial ZIP and
 * yields null.
 */
package com.brivelin.sixfootPro.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.google.gson.Gson
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.v2.recording.diagnostics.RecordingStabilitySnapshot
import com.brivelin.v2.recording.diagnostics.RecordingStabilitySnapshotCollector
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object LogShareUtils {

    /**
     * 在 IO 线程中调用。将所有日志文件打包为 ZIP，返回文件，失败返回 null。
     */
    @JvmOverloads
    fun buildLogsZip(
        context: Context,
        zipFile: File = File(context.cacheDir, "logs_export.zip"),
        paymentDiagnostics: String? = null
    ): File? {
        // getLogFile returns null when there is no logging tree, no current file or an empty file,
        // so an empty log adds no entry.
        val timberFile = getLogFile()
        // getExternalFilesDir can return null when external storage is unavailable; loganDir is
        // then null and writeLogsZip skips the Logan folder.
        val loganDir   = context.getExternalFilesDir(null)?.let { File(it, "logan_v1") }
        return writeLogsZip(
            zipFile,
            timberFile,
            loganDir,
            paymentDiagnostics,
            RecordingStabilitySnapshotCollector.capture(context)
        )
    }

    /**
     * Copies each footprint row into a plain map keyed by field name and serializes the whole map
     * with Gson; a failing query prints the trace and returns null instead of partial JSON.
     */
    private fun getRealmDataJson(context: Context): String? {
        val realm = SixfootRealm.getInstance().realm
        val gson = Gson()
        val data = mutableMapOf<String, Any>()

        try {
            val results = realm.where(RMFootprintTable::class.java).findAll()
            data["RMFootprintTable"] = results.map { it -> mapOf(
                "id" to it.id,
                "trackId" to it.trackId,
                "latitude" to it.latitude,
                "longitude" to it.longitude,
                "altitude" to it.altitude,
                "speed" to it.speed,
                "bearing" to it.bearing,
                "accuracy" to it.accuracy,
                "time" to it.time,
                "distance" to it.distance,
                "description" to it.description,
                "address" to it.address,
                "localFilePath" to it.localFilePath,
                "serviceUrl" to it.serviceUrl,
                "webId" to it.webId,
                "syncStatus" to it.syncStatus,
                "kind" to it.kind,
                "audioDuration" to it.audioDuration,
                "isContinue" to it.isContinue
            ) }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            // The Realm is closed in finally, so it is released on both paths; the values were
            // already copied into plain maps before this runs.
            realm.close()
        }

        val json = gson.toJson(data)
        return json
    }

    /**
     * Entry names nest by path: a file sub/a.log inside the folder becomes "logan_logs/sub/a.log".
     * If listFiles returns null, for example on an unreadable folder, nothing is added.
     */
    private fun zipDirectory(zos: ZipOutputStream, dir: File, baseName: String) {
        dir.listFiles()?.forEach { file ->
            val entryName = "$baseName/${file.name}"
            if (file.isDirectory) zipDirectory(zos, file, entryName)
            else zipFileEntry(zos, file, entryName)
        }
    }

    /**
     * Copies the file in 4096-byte chunks; use closes the input even if a write throws, and the
     * exception reaches writeLogsZip's catch.
     */
    private fun zipFileEntry(zos: ZipOutputStream, file: File, entryName: String) {
        BufferedInputStream(FileInputStream(file)).use { input ->
            zos.putNextEntry(ZipEntry(entryName))
            val buffer = ByteArray(4096)
            while (true) {
                val read = input.read(buffer)
                if (read == -1) break
                zos.write(buffer, 0, read)
            }
            zos.closeEntry()
        }
    }

    /** Hands a log file to the app the user picks (share sheet), read through the app's file provider. */
    fun shareLogFile(activity: Activity, file: File) {
        // The authority must match a provider the app declares, and the file must lie under its
        // configured paths, or getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(activity, "com.brivelin.sixfootPro.fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The read-URI flag lets whichever app the user picks open the content URI without storage
        // permission.
        activity.startActivity(Intent.createChooser(intent, "分享日志"))
    }

    /**
     * 获取日志文件位置
     */
    fun getLogFile(): File? {
        val tree = SixfootApp.getInstance().getFileLoggingTree()
        if (tree != null) {
            val file = tree.currentFile
            if (file != null && file.exists() && file.length() > 0) {
                return file
            }
        }
        return null
    }

    /**
     * Takes every input explicitly and needs no Context. Entry order: snapshot files,
     * payment_diagnostics.txt, timber_logs/<name>, then logan_logs/....
     */
    internal fun writeLogsZip(
        zipFile: File,
        logFile: File?,
        loganDir: File?,
        paymentDiagnostics: String? = null,
        snapshot: RecordingStabilitySnapshot? = null
    ): File? {
        return try {
            java.util.zip.ZipOutputStream(zipFile.outputStream().buffered()).use { zos ->

                // Recording stability snapshot files
                snapshot?.archiveFiles()?.forEach { (name, bytes) ->
                    zos.putNextEntry(java.util.zip.ZipEntry(name))
                    // Snapshot names are used as given; a name repeated by a later entry makes
                    // putNextEntry throw ZipException, which discards the whole archive.
                    zos.write(bytes)
                    zos.closeEntry()
                }

                // Payment diagnostics
                paymentDiagnostics?.let { content ->
                    zos.putNextEntry(java.util.zip.ZipEntry("payment_diagnostics.txt"))
                    // Encoded as UTF-8 explicitly, so the bytes do not depend on the platform
                    // default charset.
                    zos.write(content.toByteArray(Charsets.UTF_8))
                    zos.closeEntry()
                }

                // Timber text log
                if (logFile != null && logFile.exists()) {
                    zipFileEntry(zos, logFile, "timber_logs/${logFile.name}")
                }

                // Logan v1 logs (whole directory)
                if (loganDir != null && loganDir.exists()) {
                    zipDirectory(zos, loganDir, "logan_logs")
                }
            }
            // Returned only after use has closed the stream, which finishes the ZIP's trailing
            // directory.
            zipFile
        } catch (e: Exception) {
            e.printStackTrace()
            // The partial archive is removed, so callers get either a complete ZIP or null, never
            // a truncated file.
            zipFile.delete()
            null
        }
    }

}
