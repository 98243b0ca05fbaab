/*
 * Receives callbacks from the Tencent XG push SDK, and only the notification-click callback does
 * any work. On a click, it logs the message and may launch an intent URI carried in the activity
 * name, restricted to this app's package and started in a fresh task; the other callbacks are
 * empty.
 */
package com.brivelin.v2.biz.receiver

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage
import com.brivelin.sixfoot.utils.LogUtils
import java.net.URISyntaxException

class MixPushReceiver : XGPushBaseReceiver() {

    override fun onTextMessage(context: Context?, message: XGPushTextMessage?) {
    }

    @Throws(URISyntaxException::class)
    override fun onNotifactionClickedResult(context: Context?, message: XGPushClickedResult?) {
        if (context == null || message == null) {
            return
        }
        LogUtils.log("notifaction:msg=" + message.content)
        LogUtils.log("notifaction:msg2=" + message.customContent)
        LogUtils.log("notifaction:msg3=" + message.activityName)

        // The activity name may carry a full intent URI to open on click
        if (message.actionType.toInt() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            if (!TextUtils.isEmpty(message.activityName)) {
                val activityName: String = message.activityName
                // Only activity names in intent URI form are parsed; any other value is ignored.
                if (activityName.startsWith("intent:#Intent")) {
                    // A malformed URI throws URISyntaxException, which propagates to the caller as
                    // the annotation declares.
                    val intent = Intent.parseUri(message.activityName, Intent.URI_INTENT_SCHEME)
                    // Dropping the selector leaves only the intent's own fields to decide which
                    // activity resolves.
                    intent.selector = null
                    val component = intent.component
                    // An explicit component naming another package ends handling without launching
                    // anything.
                    if (component != null && component.packageName != context.packageName) {
                        return
                    }
                    // Pinning the package limits implicit resolution to this app's activities.
                    intent.`package` = context.packageName
                    // NEW_TASK is required when starting an activity from a non-activity context,
                    // and CLEAR_TASK discards the target task's existing activities first.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }
            }
        }
    }

    override fun onNotifactionShowedResult(context: Context?, notifiShowedRlt: XGPushShowedResult?) {
        if (context == null || notifiShowedRlt == null) {
            return
        }
    }

    override fun onUnregisterResult(context: Context?, errorCode: Int) {
    }

    override fun onSetTagResult(context: Context?, errorCode: Int, tagName: String?) {
    }

    override fun onDeleteTagResult(context: Context?, errorCode: Int, tagName: String?) {
    }

    override fun onRegisterResult(context: Context?, errorCode: Int, result: XGPushRegisterResult?) {
    }
}
