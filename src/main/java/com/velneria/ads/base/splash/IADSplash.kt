/*
 * Splash ad contract: show into a container under a position id, reporting to SplashAdListener.
 */
package com.velneria.ads.base.splash

import android.app.Activity
import android.view.ViewGroup

interface IADSplash {
    fun show(activity: Activity, container: ViewGroup, posId:String, listener: SplashAdListener)

    /**
     * call when onDestroy
     */
    fun destroy()
}
