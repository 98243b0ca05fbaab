/*
 * Runs a foreground service that keeps a low-importance notification up while track video is
 * recorded, and tells the caller whether the service reached the foreground. The caller can put a
 * ResultReceiver in the start Intent under EXTRA_FOREGROUND_READY_RECEIVER. onStartCommand makes
 * the channel, builds the notification and promotes the service. It then sends
 * RESULT_FOREGROUND_READY or RESULT_FOREGROUND_FAILED, so the caller can wait for the ready result
 * before it starts capturing.
 */
package com.brivelin.sixfootPro.immortal

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.os.ResultReceiver
import androidx.core.app.NotificationCompat
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.brivelin.sixfoot.R

class RecordMediaService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        // The channel must exist before the notification is posted, and creating it again with the
        // same ID on each start is harmless.
        createNotificationChannel()
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("轨迹视频录制中")
            .setSmallIcon(R.drawable.icon)
            .build()
        // The receiver is read before the try so both branches can report, and it is null when the
        // caller sent none.
        val readyReceiver = foregroundReadyReceiver(intent)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Q on, the media projection type is declared so this service may hold screen
                // capture.
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
            } else {
                startForeground(NOTIFICATION_ID, notification)
            }
            readyReceiver?.send(RESULT_FOREGROUND_READY, null)
        } catch (_: RuntimeException) {
            // stopSelf(startId) stops the service only if no newer start request has arrived since
            // this one.
            readyReceiver?.send(RESULT_FOREGROUND_FAILED, null)
            stopSelf(startId)
        }
        // The system does not recreate the service after it is killed, so the caller must start it
        // again.
        return START_NOT_STICKY
    }

    private fun createNotificationChannel() {
        val channel = NotificationChannel(CHANNEL_ID, "录屏服务", NotificationManager.IMPORTANCE_LOW)
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }

    @Suppress("DEPRECATION")
    private fun foregroundReadyReceiver(intent: Intent?): ResultReceiver? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        intent?.getParcelableExtra(EXTRA_FOREGROUND_READY_RECEIVER, ResultReceiver::class.java)
    } else {
        intent?.getParcelableExtra<ResultReceiver>(EXTRA_FOREGROUND_READY_RECEIVER)
    }

    companion object {
        private const val CHANNEL_ID = "record_channel"
        private const val NOTIFICATION_ID = 1
        const val EXTRA_FOREGROUND_READY_RECEIVER = "foreground_ready_receiver"

        /**
         * The values 1 and 2 are the resultCode seen by the receiver, and the bundle is always
         * null.
         */
        const val RESULT_FOREGROUND_READY = 1
        const val RESULT_FOREGROUND_FAILED = 2
    }
}
