/*
 * Adapts GdtAdSplashLoader to ADSplashInterface by turning MySplashAdListener callbacks into
 * SplashAdListener calls. Each loadAd creates a loader and keeps it in a field, so the callbacks
 * and destroy act on the latest one. The ad is shown in the same container that was passed to
 * loadAd as soon as it loads, so callers need no separate show step.
 */
package com.velneria.ads.gdt.splash

import android.app.Activity
import android.view.ViewGroup
import com.example.gdt_lib.splash.GdtAdSplashLoader
import com.example.gdt_lib.splash.MySplashAdListener
import com.velneria.ads.base.splash.ADSplashInterface
import com.velneria.ads.base.splash.SplashAdListener

class GDTSplashAD : ADSplashInterface {
    private var loader: GdtAdSplashLoader? = null

    override fun loadAd(
        activity: Activity,
        container: ViewGroup,
        splashId: String,
        splashAdListener: SplashAdListener
    ) {
        // A fresh loader is created on each call and replaces the stored one.
        loader = GdtAdSplashLoader()
        loader?.loadAd(
            activity,
            splashId,
            container,
            object : MySplashAdListener {
                override fun onAdClosed() {
                    splashAdListener.onAdDismissed()
                }

                override fun onAdTick(millisUntilExpire: Long) {
                    splashAdListener.onAdLoaded()
                }

                override fun onAdClicked() {
                    splashAdListener.onAdClicked()
                }

                override fun onAdLoaded(code: Int?) {
                    splashAdListener.onAdLoaded()
                    loader?.showAd(container)
                }

                override fun onAdExposed(status: String?) {
                    splashAdListener.onAdShown()
                }

                override fun onAdLoadFailed(code: Int?, message: String?) {
                    // A null code becomes -1 and a null message becomes "load error"; the third
                    // argument is always empty.
                    splashAdListener.onAdFailed(
                        code ?: -1,
                        message ?: "load error",
                        ""
                    )

                    // After a failure is reported, the loader is destroyed straight away.
                    loader?.onDestroy()
                }
            },
            AD_SHOWING_TIME
        )

    }

    override fun destroy() {
        loader?.onDestroy()
    }

    companion object {
        /**
         * Passed as the last argument to GdtAdSplashLoader.loadAd as the display time.
         */
        private const val AD_SHOWING_TIME = 5000
    }
}
