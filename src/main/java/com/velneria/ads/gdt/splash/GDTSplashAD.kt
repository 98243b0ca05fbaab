package com.velneria.ads.gdt.splash

import android.app.Activity
import android.view.ViewGroup
import com.example.gdt_lib.splash.GdtAdSplashLoader
import com.example.gdt_lib.splash.MyGdtSplashAdListener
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
        // Each call replaces the loader that destroy() and the callbacks refer to.
        loader = GdtAdSplashLoader()
        loader?.loadSplashAd(
            activity,
            splashId,
            false,
            container,
            object : MyGdtSplashAdListener {
                override fun onAdClosed() {
                    splashAdListener.onAdClosed()
                }

                override fun onCountdownTick(millisUntilExpire: Long) {
                    // The remaining time is dropped; the listener learns only that a tick
                    // happened.
                    splashAdListener.onAdTick()
                }

                override fun onAdClicked() {
                    splashAdListener.onAdClicked()
                }

                override fun onAdLoaded(code: Int?) {
                    splashAdListener.onAdLoaded()
                    // The ad is shown as soon as it loads, into the container passed to loadAd.
                    loader?.showSplashAd(container)
                }

                override fun onAdStatus(status: String?) {
                    splashAdListener.onAdStatus()
                }

                override fun onAdError(code: Int?, message: String?) {
                    // A null code becomes -1 and a null message becomes "load error". The third
                    // argument is always empty.
                    splashAdListener.onAdError(
                        code ?: -1,
                        message ?: "load error",
                        ""
                    )

                    loader?.destroy()
                }
            },
            AD_SHOWING_TIME,
            ""
        )

    }

    override fun destroy() {
        loader?.destroy()
    }

    companion object {
        /**
         * The showing time passed to the loader on every load.
         */
        private const val AD_SHOWING_TIME = 5000
    }
}
