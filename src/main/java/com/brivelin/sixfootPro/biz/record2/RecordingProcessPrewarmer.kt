/*
 * Warms the recording process by holding a binding to RecordingPreparationService through a lease.
 * On the first startPrewarm, it also loads the startup class list on a one-off thread in this
 * process.
 */
package com.brivelin.sixfootPro.biz.record2

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log

import java.util.concurrent.Executors

internal class RecordingProcessPrewarmer(context: Context) {
    private val appContext = context.applicationContext
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            Log.i("RecordingPrewarm", "bound")
        }

        override fun onServiceDisconnected(name: ComponentName?) = Unit

        // A dead or null binding releases the lease, so the next startPrewarm binds again.
        override fun onBindingDied(name: ComponentName?) = onConnectionLost()

        override fun onNullBinding(name: ComponentName?) = onConnectionLost()
    }
    private val lease = RecordingPrewarmLease(
        bind = {
            appContext.bindService(
                Intent(appContext, RecordingPreparationService::class.java),
                connection,
                Context.BIND_AUTO_CREATE
            )
        },
        unbind = { appContext.unbindService(connection) }
    )
    private var started = false

    fun startPrewarm() {
        // The lease is requested on every call and ignores it while already bound. The class
        // loading below runs only once per instance.
        lease.acquire()
        if (started) return
        started = true
        try {
            val executor = Executors.newSingleThreadExecutor { runnable ->
                Thread(runnable, "record-ui-class-preparation")
            }
            try {
                executor.execute {
                    val loadedCount = RecordingStartupClasses.loadAll { className ->
                        Class.forName(className, true, appContext.classLoader)
                    }
                    Log.i("RecordingPrewarm", "ui_classes_ready count=$loadedCount")
                }
            } finally {
                // shutdown right after execute lets the submitted task finish, after which the
                // thread ends.
                executor.shutdown()
            }
        } catch (e: RuntimeException) {
            Log.w("RecordingPrewarm", "ui_class_preparation_failed")
        }
    }

    fun onConnectionLost() {
        lease.release()
    }
}
