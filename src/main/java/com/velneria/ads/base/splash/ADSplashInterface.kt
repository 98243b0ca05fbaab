/*
 * Contract for a splash-ad provider: loadAd fills the container with the ad for splashId and
 * reports through the listener, and destroy releases it.
 */
package com.velneria.ads.base.splash

import android.app.Activity
import android.view.ViewGroup

interface ADSplashInterface {
    /**
     * 加载闪屏广告
     */
    fun loadAd(
        activity: Activity,
        container: ViewGroup,
        splashId: String,
        splashAdListener: SplashAdListener
    )

    /**
     * 销毁广告
     */
    fun destroy()
}
