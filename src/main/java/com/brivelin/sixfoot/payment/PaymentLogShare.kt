/*
 * Turns a text view on the VIP payment screen into a button that exports diagnostics. It flushes
 * the logs, zips them with a short device and version summary in the cache directory, and opens
 * the system share sheet for the zip. The work runs in the activity's lifecycle scope, and the zip
 * is built on the IO dispatcher. The share intent starts only while the activity is still resumed.
 * The temp file is deleted on cancellation, on failure, or when the screen has left the
 * foreground. The entry's label and enabled state are restored in the finally block, whether the
 * export succeeds, fails or is cancelled.
 */
package com.brivelin.sixfoot.payment

import android.content.ClipData
import android.content.Intent
import android.os.Build
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.brivelin.sixfoot.activity.PayVipActivity
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.utils.LogShareUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.File
import java.util.Date
import java.util.concurrent.CancellationException
import kotlin.jvm.JvmStatic

internal object PaymentLogShare {
    @JvmStatic
    fun attachDiagnosticsExport(activity: PayVipActivity, entry: TextView) {
        entry.setOnClickListener {
            // Disabling the entry stops a second tap from starting another export while this one
            // runs.
            entry.isEnabled = false
            entry.text = "正在准备日志…"
            activity.lifecycleScope.launch {
                // Declared outside the IO block so every exit path below can delete the zip. It
                // stays null if creating the temp file throws.
                var export: File? = null
                try {
                    Timber.tag("VipPayment").i("diagnostics_export_requested")
                    withContext(Dispatchers.IO) {
                        LogX.flush()
                        val output = File.createTempFile("trailmap_payment_", ".zip", activity.cacheDir)
                        // Assigned before buildLogsZip runs, so the file is known for cleanup even
                        // if building it throws.
                        export = output
                        // A null result is turned into an exception by error(). Control then goes
                        // to the generic catch, which deletes the file and shows a toast.
                        LogShareUtils.buildLogsZip(
                            activity.applicationContext,
                            output,
                            buildString {
                                appendLine("山径会员支付诊断")
                                appendLine("导出时间: ${Date()}")
                                appendLine("版本: 4.41.0 (670)")
                                appendLine("机型: ${Build.MANUFACTURER} ${Build.MODEL}")
                                appendLine("Android: ${Build.VERSION.RELEASE}")
                                appendLine("入口: 开通会员 → 支付遇到问题?")
                                appendLine("请提供支付失败的大致时间与操作步骤，交由技术人员分析。")
                                appendLine("timber_logs 为当前文本日志；logan_logs 为既有加密日志。")
                                appendLine("历史日志可能轮转或缺失；没有回调日志不能证明微信已受理支付。")
                            },
                        ) ?: error("export_failed")
                    }
                    // The coroutine can resume after the user has left the screen. The chooser is
                    // started only while the activity is resumed; otherwise the zip is discarded.
                    if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        // export is non-null here, because it is set before buildLogsZip can
                        // return.
                        val fileUri = FileProvider.getUriForFile(
                            activity,
                            "com.brivelin.sixfootPro.fileprovider",
                            export!!,
                        )
                        val intent = Intent(Intent.ACTION_SEND).apply {
                            type = "application/zip"
                            putExtra(Intent.EXTRA_STREAM, fileUri)
                            putExtra(Intent.EXTRA_SUBJECT, "山径支付问题日志")
                            putExtra(Intent.EXTRA_TEXT, "支付问题诊断日志，请发送给技术人员，并说明支付失败的大致时间。")
                            // Setting clipData as well as EXTRA_STREAM lets the read grant flag
                            // reach the URI when the intent is wrapped in a chooser.
                            clipData = ClipData.newRawUri("支付问题日志", fileUri)
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        activity.startActivity(
                            Intent.createChooser(intent, "分享支付日志（可选择微信）")
                        )
                    } else {
                        export?.delete()
                    }
                } catch (cause: CancellationException) {
                    // Cancellation is rethrown after cleanup, so the coroutine still ends as
                    // cancelled instead of falling into the generic failure branch.
                    export?.delete()
                    throw cause
                } catch (cause: Exception) {
                    export?.delete()
                    // Only the exception's class name is logged, not its message.
                    Timber.tag("VipPayment").i(
                        "diagnostics_export_failed type=%s",
                        cause.javaClass.simpleName,
                    )
                    // No toast is shown once the screen is no longer in the foreground.
                    if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        ToastGlobal.showToast("日志分享失败，请稍后重试")
                    }
                } finally {
                    entry.text = "支付遇到问题?"
                    entry.isEnabled = true
                }
            }
        }
    }
}
