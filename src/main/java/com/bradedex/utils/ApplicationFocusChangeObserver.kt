package com.bradedex.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Tells the BMax init manager when the app comes to the foreground (an activity of it starts) and
 * when it leaves it (its last started activity stops) (absent from the tree; written from its caller
 * AbstractInitManager).
 */
object ApplicationFocusChangeObserver {

    interface FocusChangedListener {
        fun onFocusChanged(hasFocus: Boolean)
    }

    fun register(scope: CoroutineScope, context: Context, listener: FocusChangedListener) {
        val app = context.applicationContext as? Application ?: return
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            private var started = 0

            override fun onActivityStarted(activity: Activity) {
                if (started++ == 0) scope.launch { listener.onFocusChanged(true) }
            }

            override fun onActivityStopped(activity: Activity) {
                if (started > 0 && --started == 0) scope.launch { listener.onFocusChanged(false) }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
