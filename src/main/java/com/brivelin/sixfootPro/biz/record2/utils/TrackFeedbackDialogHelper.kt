/*
 * Shows a feedback survey dialog at most once every seven days until the user picks the
 * no-more-tips option. The opt-out flag and the shown count go through SharedPrefrenceUtils, while
 * the last shown time lives in a separate "feedback_dialog" preferences file. showFeedbackDialog
 * reads both before building the dialog, and each button writes back its own state.
 */
package com.brivelin.sixfootPro.biz.record2.utils

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils

/**
 * App 内部轨迹反馈调查问卷弹窗帮助类
 * 
 * 使用方法：
 * TrackFeedbackDialogHelper.showFeedbackDialog(context, onFeedbackClick)
 */
@NBSInstrumented
object TrackFeedbackDialogHelper {
    
    private const val LAST_SHOWN_TIME_KEY = "feedback_dialog_last_shown_time"
    private const val SHOWN_COUNT_KEY = "feedback_dialog_shown_count"
    private const val NO_MORE_TIPS_KEY = "feedback_dialog_no_more_tips"
    /**
     * Equals 604,800,000 ms; a stored time of 0, meaning never shown, always passes the check.
     */
    private const val SHOW_INTERVAL_MS = 7L * 24 * 60 * 60 * 1000 // 7天间隔
    
    /**
     * 显示轨迹反馈问卷弹窗
     * 
     * @param context 上下文
     * @param onFeedbackClick 点击"提交反馈"按钮的回调
     */
    fun showFeedbackDialog(
        context: Context,
        onFeedbackClick: () -> Unit
    ) {
        // 检查是否已经选择"不再提示"
        val noMoreTips = SharedPrefrenceUtils.getBoolean(context, NO_MORE_TIPS_KEY, false)
        if (noMoreTips) {
            return
        }
        
        // 检查是否需要显示
        val prefs = context.getSharedPreferences("feedback_dialog", Context.MODE_PRIVATE)
        val lastShownTime = prefs.getLong(LAST_SHOWN_TIME_KEY, 0L)
        val currentTime = System.currentTimeMillis()
        
        // 如果距离上次显示不足7天，不显示
        if (currentTime - lastShownTime < SHOW_INTERVAL_MS) {
            return
        }
        
        val dialog = Dialog(context).apply {
            window?.apply {
                setBackgroundDrawable(ColorDrawable(0))
                // Requested before setContentView, since a window feature must be set before
                // content is added.
                requestFeature(Window.FEATURE_NO_TITLE)
            }
            setContentView(R.layout.dialog_track_feedback)
            setCancelable(true)
        }
        
        val displayMetrics = context.resources.displayMetrics
        // The width is 80% of the screen, e.g. 864 px on a display 1080 px wide.
        dialog.window?.setLayout(
            (displayMetrics.widthPixels * 0.8).toInt(),
            android.view.WindowManager.LayoutParams.WRAP_CONTENT
        )
        
        // 稍后再说按钮
        dialog.findViewById<QMUIRoundButton>(R.id.btn_later)?.setOnClickListener { 
            dialog.dismiss()
            // 更新最后显示时间
            prefs.edit().putLong(LAST_SHOWN_TIME_KEY, currentTime).apply()
        }

        
        // 提交反馈按钮
        dialog.findViewById<QMUIRoundButton>(R.id.btn_feedback)?.setOnClickListener { 
            dialog.dismiss()
            onFeedbackClick()
            // 更新最后显示时间
            prefs.edit().putLong(LAST_SHOWN_TIME_KEY, currentTime).apply()
        }

        // 不再提示文本点击事件
        dialog.findViewById<TextView>(R.id.tv_no_more_tips)?.setOnClickListener {
            dialog.dismiss()
            // 保存"不再提示"状态
            SharedPrefrenceUtils.saveBoolean(context, NO_MORE_TIPS_KEY, true)
        }

        
        dialog.show()
        
        // 更新显示次数
        val count = SharedPrefrenceUtils.getInt(context, SHOWN_COUNT_KEY, 0)
        SharedPrefrenceUtils.saveInt(context, SHOWN_COUNT_KEY, count + 1)
    }
    
    /**
     * 重置"不再提示"状态
     */
    fun resetNoMoreTips(context: Context) {
        // Clears the opt-out only; the seven-day wait from the last recorded time still applies.
        SharedPrefrenceUtils.saveBoolean(context, NO_MORE_TIPS_KEY, false)
    }
}
