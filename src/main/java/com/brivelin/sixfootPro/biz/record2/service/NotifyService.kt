/*
 * Keeps an ongoing foreground notification in step with a RecordViewModel held by
 * CustomViewModelStoreOwner, showing the recording time, distance, speed and state. onCreate runs
 * before onStartCommand: it gets the notification manager and subscribes to three LiveData values.
 * onStartCommand then posts a zeroed placeholder through startForeground with id 1. Each update
 * method builds a fresh custom view, sets its own field from its argument, fills the other fields
 * from the view model's last values, and reposts under id 1.
 */
package com.brivelin.sixfootPro.biz.record2.service

import android.content.Intent
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.ViewModelProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.record2.CustomViewModelStoreOwner
import com.brivelin.sixfootPro.biz.record2.RecordFragmentSimpleData
import com.brivelin.sixfootPro.biz.record2.RecordStateType
import com.brivelin.sixfootPro.biz.record2.RecordViewModel

class NotifyService : LifecycleService() {
    /**
     * Any other code that asks the same owner for RecordViewModel gets this same instance, so the
     * service shows whatever that code publishes into it.
     */
    private val viewModel by lazy {
        // 通过自定义的 ViewModelStoreOwner 获取 RecordViewModel
        val vm = ViewModelProvider(
            CustomViewModelStoreOwner.INSTANCE,
            ViewModelProvider.NewInstanceFactory()
        )
        vm[RecordViewModel::class.java]
    }
    /**
     * Assigned in onCreate before any observer is registered, so the update methods never run with
     * it uninitialized.
     */
    private lateinit var notificationManager: NotificationManagerCompat

    /**
     * Only Record and Pause change the view, and null or any other type leaves the layout
     * defaults. The button icon shows the opposite action: while recording it shows pause, and
     * while paused it shows start.
     */
    private fun setState(views: RemoteViews, type: RecordStateType?) {
        if (type == RecordStateType.Record.INSTANCE) {
            views.setTextViewText(R.id.tv_current_state, "记录中")
            views.setImageViewResource(R.id.bt_pause, R.drawable.pause_record_v2)
        } else if (type == RecordStateType.Pause.INSTANCE) {
            views.setTextViewText(R.id.tv_current_state, "暂停中")
            views.setImageViewResource(R.id.bt_pause, R.drawable.start_record_v2)
        }
    }

    fun updateDataNotification(data: RecordFragmentSimpleData) {
        val views = RemoteViews(
            packageName,
            R.layout.record_ing_notice_layout
        )
        views.setTextViewText(R.id.tv_mileage, data.distance)
        views.setTextViewText(R.id.tv_speed, data.speed)
        // Before the first time value arrives, tv_time keeps the layout default rather than the
        // placeholder's "00:00:00", because each call starts from a new RemoteViews.
        viewModel.timeText.value?.let { views.setTextViewText(R.id.tv_time, it) }
        setState(views, viewModel.recordState.value)
        val notification = NotificationCompat.Builder(
            this,
            "sixfoot_notice_channel_id"
        )
            .setSmallIcon(R.drawable.icon)
            .setCustomContentView(views)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(true)
            .build()
        // Id 1 matches startForeground, so this replaces the foreground notification. Each call
        // sends a new RemoteViews, so the time and state last published are set again with the
        // new mileage and speed.
        notificationManager.notify(1, notification)
    }

    fun updateStateNotification(type: RecordStateType) {
        val views = RemoteViews(
            packageName,
            R.layout.record_ing_notice_layout
        )
        setState(views, type)
        viewModel.timeText.value?.let { views.setTextViewText(R.id.tv_time, it) }
        // With no distance and speed data yet, mileage and speed fall back to the layout defaults.
        viewModel.simpleData.value?.let {
            views.setTextViewText(R.id.tv_mileage, it.distance)
            views.setTextViewText(R.id.tv_speed, it.speed)
        }
        val notification = NotificationCompat.Builder(
            this,
            "sixfoot_notice_channel_id"
        )
            .setSmallIcon(R.drawable.icon)
            .setCustomContentView(views)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(true)
            .build()
        notificationManager.notify(1, notification)
    }

    fun updateTimeNotification(time: String) {
        val views = RemoteViews(
            packageName,
            R.layout.record_ing_notice_layout
        )
        views.setTextViewText(R.id.tv_time, time)
        viewModel.simpleData.value?.let {
            views.setTextViewText(R.id.tv_mileage, it.distance)
            views.setTextViewText(R.id.tv_speed, it.speed)
        }
        // A null state leaves the state label and button at their layout defaults.
        setState(views, viewModel.recordState.value)
        val notification =
            NotificationCompat.Builder(
            this,
                "sixfoot_notice_channel_id"
        )
            .setSmallIcon(R.drawable.icon)
            .setCustomContentView(views)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(true)
            .build()
        notificationManager.notify(1, notification)
    }

    override fun onCreate() {
        super.onCreate()
        notificationManager = NotificationManagerCompat.from(this);
        // These observers fire only while the service lifecycle is active. A value the view model
        // already holds is delivered when the service becomes active, and it then replaces the
        // zeroed placeholder.
        viewModel.simpleData.observe(this) { updateDataNotification(it) }
        viewModel.timeText.observe(this) { updateTimeNotification(it) }
        viewModel.recordState.observe(this) { updateStateNotification(it) }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        val views = RemoteViews(
            packageName,
            R.layout.record_ing_notice_layout
        )
        // The state is not set here, so the label and button start at their layout defaults until
        // recordState emits.
        views.setTextViewText(R.id.tv_time, "00:00:00")
        views.setTextViewText(R.id.tv_mileage, "0")
        views.setTextViewText(R.id.tv_speed, "0")
        val notification =
            NotificationCompat.Builder(
                this,
                "sixfoot_notice_channel_id"
            )
                .setSmallIcon(R.drawable.icon)
                .setCustomContentView(views)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .build()

        // The id must match the one used by notificationManager.notify, or the updates would
        // appear as a second notification.
        startForeground(1, notification)

        // After the system kills the service it recreates it and calls this method again, possibly
        // with a null intent. The intent is never read, so that case changes nothing.
        return START_STICKY
    }
}
