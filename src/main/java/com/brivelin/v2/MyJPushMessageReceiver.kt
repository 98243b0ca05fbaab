/*
 * Receives the JPush SDK's push callbacks and logs each one at error level with its name and
 * payload. Notification button taps are sorted by the action extra string attached to the tapped
 * button. A successful registration sends an app-wide broadcast. The tag, alias, mobile-number and
 * notification-settings results are also handed to the base receiver's own implementation.
 */
package com.brivelin.v2

import android.content.Context
import android.content.Intent
import android.util.Log

import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

class MyJPushMessageReceiver : JPushMessageReceiver() {
    companion object {
        /**
         * Every callback below writes under this one tag, so the whole receiver can be filtered
         * with a single log tag.
         */
        private const val LOG_TAG = "PushMessageReceiver"
    }
    override fun onMessage(context: Context, customMessage: CustomMessage) {
        Log.e(LOG_TAG, "[onMessage] $customMessage")

    }

    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        Log.e(LOG_TAG, "[onNotifyMessageOpened] $message")
    }

    override fun onMultiActionClicked(context: Context?, intent: Intent) {
        Log.e(LOG_TAG, "[onMultiActionClicked] 用户点击了通知栏按钮")
        // Reads the action extra set on the tapped notification button; a missing value ends
        // handling at the early return below.
        val nActionExtra = intent.extras!!.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA")
        if (nActionExtra == null) {
            Log.d(LOG_TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null")
            return
        }

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == "my_extra1") {
            // The extra values "my_extra1" to "my_extra3" must match the extras set on the
            // notification's buttons when it is built.
            Log.e(LOG_TAG, "[onMultiActionClicked] 用户点击通知栏按钮一")
        } else if (nActionExtra == "my_extra2") {
            Log.e(LOG_TAG, "")
        } else if (nActionExtra == "my_extra3") {
            Log.e(LOG_TAG, "[onMultiActionClicked] 用户点击通知栏按钮三")
        } else {
            // Reached for any extra value other than the three matched above.
            Log.e(LOG_TAG, "")
        }
    }

    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage) {
        Log.e(LOG_TAG, "[onNotifyMessageArrived] $message")
    }

    override fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage) {
        Log.e(LOG_TAG, "[onNotifyMessageDismiss] $message")
    }

    override fun onRegister(context: Context, registrationId: String) {
        Log.e(LOG_TAG, "[onRegister] $registrationId")
        // The broadcast carries no extras, so receivers only learn that registration finished; the
        // registration ID appears only in the log line above.
        val intent = Intent("com.jiguang.demo.register")
        context.sendBroadcast(intent)

    }

    override fun onConnected(context: Context?, isConnected: Boolean) {
        Log.e(LOG_TAG, "[onConnected] $isConnected")
    }

    override fun onCommandResult(context: Context?, cmdMessage: CmdMessage) {
        Log.e(LOG_TAG, "[onCommandResult] $cmdMessage")
    }

    override fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        Log.e(LOG_TAG, "[onTagOperatorResult] $jPushMessage")
        // Logs first, then lets the base receiver handle the tag result as well.
        super.onTagOperatorResult(context, jPushMessage)
    }

    override fun onCheckTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        Log.e(LOG_TAG, "[onCheckTagOperatorResult] $jPushMessage")
        super.onCheckTagOperatorResult(context, jPushMessage)
    }

    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        Log.e(LOG_TAG, "[onAliasOperatorResult] $jPushMessage")
        super.onAliasOperatorResult(context, jPushMessage)
    }

    override fun onMobileNumberOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        Log.e(LOG_TAG, "[onMobileNumberOperatorResult] $jPushMessage")
        super.onMobileNumberOperatorResult(context, jPushMessage)
    }

    override fun onNotificationSettingsCheck(context: Context?, isOn: Boolean, source: Int) {
        // Unlike the operator-result callbacks, the base implementation runs before the log line
        // here.
        super.onNotificationSettingsCheck(context, isOn, source)
        Log.e(LOG_TAG, "[onNotificationSettingsCheck] isOn:$isOn,source:$source")
    }

}
