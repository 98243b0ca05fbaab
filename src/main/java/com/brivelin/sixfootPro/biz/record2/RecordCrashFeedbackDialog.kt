/*
 * Provides the record screen's crash-feedback actions. They copy a fixed customer-service WeChat
 * ID to the clipboard, export and share a crash diagnostics log, and clear the stored crash, with
 * storage handled by RecordCrashDiagnostics.
 */
package com.brivelin.sixfootPro.biz.record2

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.utils.LogShareUtils
import com.brivelin.v2.common.dialog.IOSDialog
import kotlin.jvm.JvmStatic

internal object RecordCrashFeedbackDialog {
    const val CUSTOMER_SERVICE_WECHAT_ID = "example_support"

    @JvmStatic
    fun show(activity: Activity) {

    }

    private fun copyCustomerServiceId(activity: Activity, view: View) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The first argument is only the clip's label; the pasted text is the ID alone.
        clipboard.setPrimaryClip(ClipData.newPlainText("客服微信", CUSTOMER_SERVICE_WECHAT_ID))
        ToastGlobal.showToast("已复制")
    }

    private fun shareCrashLog(activity: Activity, dialog: IOSDialog, which: Int) {
        // Export runs before clearing, so stored crash data is removed only after a log file
        // exists and has gone to sharing; a null result returns early and keeps it.
        val logFile = RecordCrashDiagnostics.exportDiagnostics(activity)
        if (logFile == null) {
            ToastGlobal.showToast("日志生成失败，请稍后重试")
            return
        }

        LogShareUtils.shareLogFile(activity, logFile)
        RecordCrashDiagnostics.clearCrash(activity)
    }

    private fun clearCrashDiagnostics(activity: Activity, dialog: IOSDialog, which: Int) {
        RecordCrashDiagnostics.clearCrash(activity)
    }
}
