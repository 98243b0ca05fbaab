/*
 * Keeps a running text record of suspected straight-line track problems in shared preferences,
 * alongside a flag, and sends it through LoganUploader. record appends a block and sets the flag.
 * upload sends up to 500 characters for today's date and, on success, removes what it read. clear
 * wipes both keys when a trip is too short.
 */
package com.brivelin.sixfootPro.utils

import android.content.Context
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * LogX日志上报助手
 * 提供日志上报的统一入口，包括异常记录和上传功能
 */
object LogXHelper {

    private const val EXCEPTION_TAG = "exception_log"
    private const val EXCEPTION_DETAIL_TAG = "exception_detail_log"
    private const val TAG = "LogXHelper"

    /**
     * 记录发送疑似拉直线问题的异常信息
     */
    fun record(context: Context, recordId: Long, distance: Int, reason: String, usesAmap: Boolean) {
        // Appends rather than overwrites, so several events accumulate until upload or clear.
        val oldLog = EasySharePreference.getPrefInstance(context).getString(EXCEPTION_DETAIL_TAG, "") ?: ""
        val newLog = oldLog + "\n发送疑似拉直线问题\n使用高德: " + usesAmap + "\n可能的原因: " + reason + "\n" +
                "recordId: " + recordId + "\n" +
                "distance: " + distance + "\n"

        // The flag and the text are put on one editor and committed together.
        EasySharePreference.getEditorInstance(context)
            .putBoolean(EXCEPTION_TAG, true)
            .putString(EXCEPTION_DETAIL_TAG, newLog)
            .commit()
    }

    /**
     * 上传日志
     */
    fun upload(context: Context, trackId: Long) {
        val exceptionStatus = EasySharePreference.getPrefInstance(context).getBoolean(EXCEPTION_TAG, false)
        LogX.d(TAG, "【自动上报】自动上报状态：$exceptionStatus")

        // The same yyyy-MM-dd day is passed as both start and end of the upload range.
        val currentDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(System.currentTimeMillis()))
        val content = EasySharePreference.getPrefInstance(context).getString(EXCEPTION_DETAIL_TAG, "") ?: ""

        val userInfo = UserInfoInstance.instance
        LogX.d(TAG, "【自动上报】昵称: ${userInfo.getUserInfo().nickname}")
        LogX.d(TAG, "【自动上报】trackId: $trackId")
        LogX.d(TAG, "【自动上报】是否有异常: $exceptionStatus")
        // 只记录 sessionId 前缀，避免凭证写入日志
        LogX.d(TAG, "【自动上报】sessionId: ${userInfo.getUserInfo().session_id?.take(4)}***")
        LogX.d(TAG, "【自动上报】content: $content")
        LogX.flush()

        // 检查并截断字符串
        val processedContent = if (content.length > 500) {
            // Only the first 500 characters are sent; a 730-character record sends characters 0 to
            // 499.
            content.take(500)
        } else {
            content
        }

        LoganUploader.uploadLog(currentDate, currentDate, processedContent, "") { success ->
            // 上传完成后清除状态
            if (success) {
                val latest = EasySharePreference.getPrefInstance(context).getString(EXCEPTION_DETAIL_TAG, "") ?: ""
                // removePrefix uses the full content read before the upload, not the truncated
                // text, so the whole earlier record is dropped. Text appended by record during the
                // upload survives and keeps the flag true. If the stored text no longer starts
                // with content, it is kept unchanged.
                val remaining = latest.removePrefix(content)
                EasySharePreference.getEditorInstance(context)
                    .putBoolean(EXCEPTION_TAG, remaining.isNotEmpty())
                    .putString(EXCEPTION_DETAIL_TAG, remaining)
                    .commit()
            }
        }
    }

    /**
     * 清除异常状态
     */
    fun clear(context: Context) {
        // Resets both keys at once, so a later upload finds no flag and an empty record.
        LogX.d(TAG, "【自动上报】行程不足取消上传")
        EasySharePreference.getEditorInstance(context)
            .putBoolean(EXCEPTION_TAG, false)
            .putString(EXCEPTION_DETAIL_TAG, "")
            .commit()
    }
}
