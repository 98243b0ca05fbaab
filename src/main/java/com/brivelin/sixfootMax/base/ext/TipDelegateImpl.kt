/*
 * Implements TipDelegate by turning messages into either a ToastModalDialog shown through the
 * activity's supportFragmentManager or a toast through ToastHelper. Server errors enter through
 * showResponseError, which passes valid ones to showInfoTip and can defer them with doWhenResumed
 * until the lifecycle is resumed. Every dialog path except showErrorTip first checks
 * isActivityAlive and does nothing for a finishing or destroyed activity. showWarningTip, and
 * through it showInfoTip, pass a null message on unchanged, while the other dialog methods replace
 * it with an empty string.
 */
package com.brivelin.sixfootMax.base.ext

import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope

import com.brivelin.sixfootMax.base.dialog.ToastModalDialog
import com.brivelin.sixfootMax.base.net.response.IResponseError
import com.brivelin.sixfootMax.utils.ToastHelper

class TipDelegateImpl : TipDelegate {

    /**
     * 当发现服务端错误时，使用infoTip的方式弹出提示
     * 传入lifecycle时，弹窗会在RESUMED后执行
     * 没有有效错误时，执行resumedFunction
     *
     * @param activity 传入的Activity对象
     * @param lifecycle 传入了交由lifecycle，将在lifecycle生命周期为resume的时候执行弹窗操作。如果不传入，将直接执行弹窗操作
     * @param resumedFunction 没有有效错误时执行的操作
     * @return 如果是有效的服务端错误，将返回true，否则返回false
     */
    override fun showResponseError(
        activity: FragmentActivity,
        lifecycle: Lifecycle?,
        e: IResponseError?,
        resumedFunction: (() -> Unit)?
    ): Boolean {
        //有效错误
        if (e != null && !e.isEmptyError) {
            // Returns true as soon as the tip is scheduled, even while it still waits for RESUMED;
            // resumedFunction is not run on this path.
            doWhenResumed(lifecycle) {
                showInfoTip(activity, e.errorMessage)
            }
            return true
        }
        // Runs immediately, without going through doWhenResumed.
        resumedFunction?.invoke()
        return false
    }

    /**
     * 弹出一个普通信息通知弹窗
     *
     * @param activity 传入的Activity对象
     * @param message 提示信息
     */
    override fun showCharTip(activity: FragmentActivity, message: CharSequence?) {
        if (!activity.isActivityAlive()) {
            return
        }
        val content = message?.toString() ?: ""
        ToastModalDialog.createWithContent(content)
            .onShow(activity.supportFragmentManager)
    }

    /**
     * 弹出一个错误提示弹窗
     *
     * @param activity 传入的Activity对象
     * @param message 提示信息
     */
    override fun showErrorTip(activity: FragmentActivity, message: String?) {
        ToastModalDialog.createWithContent(message ?: "")
            .onShow(activity.supportFragmentManager)
    }

    /**
     * 显示toast
     */
    override fun showToast(message: String, context: Context?) {
        if (context == null) {
            return
        }
        ToastHelper.showPrimaryToast(context, message)
    }

    /**
     * 显示toast
     */
    override fun showToastResource(resId: Int, context: Context?) {
        if (context == null) {
            return
        }
        // The id is resolved against the given context's resources, so an unknown id throws before
        // any toast is shown.
        ToastHelper.showPrimaryToast(context, getStringById(resId, context))
    }

    /**
     * 弹出一个提示弹窗
     *
     * @param activity 传入的Activity对象
     * @param message 提示信息
     */
    override fun showInfoTip(activity: FragmentActivity, message: String?) {
        showWarningTip(activity, message)
    }

    override fun dismissTip() {
        // Cancels only ToastHelper toasts; dialogs already shown by the tip methods are not
        // dismissed here.
        ToastHelper.cancelToasts()
    }

    /**
     * 弹出一个普通信息通知弹窗
     *
     * @param activity 传入的Activity对象
     * @param message 提示信息
     */
    override fun showLongTip(activity: FragmentActivity, message: CharSequence?) {
        if (!activity.isActivityAlive()) {
            return
        }
        val content = message?.toString() ?: ""
        ToastModalDialog.createWithContent(content)
            .onShow(activity.supportFragmentManager)
    }

    /**
     * 弹出一个信息通知弹窗，包含资源信息
     *
     * @param activity 传入的Activity对象
     * @param messageId 提示信息的资源id
     */
    override fun showTipResource(activity: FragmentActivity, messageId: Int) {
        if (!activity.isActivityAlive()) {
            return
        }
        // The message id is resolved before the dialog is created, so an unknown id throws here.
        ToastModalDialog.createWithContent(getStringById(messageId, activity))
            .onShow(activity.supportFragmentManager)
    }

    /**
     * 弹出一个信息通知弹窗
     *
     * @param activity 传入的Activity对象
     * @param message 提示信息
     */
    override fun showWarningTip(activity: FragmentActivity, message: String?) {
        if (!activity.isActivityAlive()) {
            return
        }
        ToastModalDialog.createWithContent(message)
            .onShow(activity.supportFragmentManager)
    }

    /**
     * 弹出一个信息通知弹窗
     *
     * @param activity 传入的Activity对象
     * @param message 提示信息
     */
    override fun showSuccessTip(activity: FragmentActivity, message: String?) {

        if (!activity.isActivityAlive()) {
            return
        }
        ToastModalDialog.createWithContent(message ?: "")
            .onShow(activity.supportFragmentManager)
    }

    private fun doWhenResumed(lifecycle: Lifecycle?, block: () -> Unit) {
        if (lifecycle == null) {
            // Without a lifecycle the block runs synchronously on the caller's thread.
            block.invoke()
            return
        }
        // launchWhenResumed starts the block only once the lifecycle reaches RESUMED, and the
        // coroutine is cancelled if the lifecycle is destroyed first, so the tip is then never
        // shown.
        lifecycle.coroutineScope.launchWhenResumed {
            block.invoke()
        }
    }
}
