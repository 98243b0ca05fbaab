/*
 * Deletes regular files in one folder whose names parse as millisecond timestamps more than seven
 * days before reportTime. Other names and subfolders are left alone, and a missing or unlistable
 * folder ends the call.
 */
package com.brivelin.v3.woker

import java.io.File
import java.util.concurrent.TimeUnit

/**
 * 清理日志目录中超过一周的历史文件。
 */
object LogFileCleanup {

    private const val DAYS_TO_KEEP = 7L

    fun deleteOldLogs(directory: File, reportTime: Long) {
        val sevenDaysAgo = reportTime - TimeUnit.DAYS.toMillis(DAYS_TO_KEEP)
        val files = directory.listFiles() ?: return

        for (file in files) {
            val fileNameTime = file.name.toLongOrNull()
            if (file.isFile && fileNameTime != null && fileNameTime < sevenDaysAgo) {
                file.delete()
            }
        }
    }
}
