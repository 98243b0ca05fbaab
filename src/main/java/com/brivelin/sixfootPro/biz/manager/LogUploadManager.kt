/*
 * Uploads one day's log when shared preferences hold a pending error-log time: uploadPendingLog
 * loads the preferences if needed, turns the stored milliseconds into a yyyy-MM-dd date, flushes
 * LogX and hands that date to LoganUploader. A successful callback overwrites the stored entry
 * with an empty string, and a failed one leaves it for the next call. preferences must be set by
 * initPreferences before the other private methods read or write it.
 */
package com.brivelin.sixfootPro.biz.manager

import android.content.SharedPreferences
import android.util.Log

import androidx.core.content.edit

import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfootPro.utils.LoganUploader

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日志上传相关逻辑：
 */
object LogUploadManager {
    const val TAG = "LogUploadManager"

    const val uploadUrl = "http://test.upload.example/logan/logan/upload.json"

    private lateinit var preferences: SharedPreferences

    /**
     * 检测是否需要上报 -> 需要则上报
     */
    fun uploadPendingLog() {
        initPreferences()
        // Returns early when nothing is pending, so there is no flush and no upload.
        val date = getPendingErrorLogDate() ?: return
        LogX.d(TAG, "主动上报: $date")
        // Flushed first so that buffered entries are written before the uploader reads that day's
        // log.
        LogX.flush()
        // The same date is both the start and the end, so the upload covers exactly one day.
        LoganUploader.uploadLog(date, date, "", "", uploadUrl) {
            onUploadResult(it)
        }
    }

    /**
     * 日志上传结果回调
     */
    private fun onUploadResult(success: Boolean) {
        Log.d(TAG, "upload result, success: $success")
        if (success) {
            clearUploadTime()
        }
    }

    private fun clearUploadTime() {
        preferences.edit {
            putString("need_to_upload_error_log_time", "")
        }
    }

    /**
     * 获取未上报完毕的日志文件日期
     */
    private fun getPendingErrorLogDate(): String? {
        return try {
            // A missing key reads as 0, and 0 or less means nothing is pending; any exception
            // while reading or formatting also gives null.
            val time = preferences.getLong("need_to_upload_error_log_time", 0L)
            if (time > 0L) {
                formatDate(time)
            } else null
        } catch (e: Exception) {
            null
        }
    }

    private fun initPreferences() {
        // Loaded only once, from the SixfootApp instance, so repeated calls reuse the same
        // preferences.
        if (!this::preferences.isInitialized) {
            preferences = EasySharePreference.getPrefInstance(SixfootApp.getInstance())
        }
    }

    private fun formatDate(dateInMillis: Long): String? {
        return try {
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(dateInMillis))
        } catch (e: Exception) {
            null
        }
    }
}
