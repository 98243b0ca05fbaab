/*
 * Shows a splash ad through TobidAdSplashLoader and relays its MySplashAdListener callbacks to the
 * app's SplashAdListener. A new loader is made for every show call and loads into the supplied
 * container. When loading completes, that same loader is asked to draw the ad into the container.
 */
package com.velneria.ads.gdt.splash

import android.app.Activity
import android.view.ViewGroup
import com.example.gdt_lib.splash.MySplashAdListener
import com.example.gdt_lib.splash.TobidAdSplashLoader
import com.velneria.ads.base.splash.IADSplash
import com.velneria.ads.base.splash.SplashAdListener

class TobidSplashIAD : IADSplash {
    private var loader: TobidAdSplashLoader? = null

    override fun show(
        activity: Activity,
        container: ViewGroup,
        splashId: String,
        splashAdListener: SplashAdListener
    ) {
        // Only the loader from the latest show call is kept, and destroy reaches that one.
        loader = TobidAdSplashLoader()
        loader?.loadAd(
            activity,
            splashId,
            container,
            object : MySplashAdListener {
                override fun onAdClicked() {
                    splashAdListener.onAdClicked()
                }

                override fun onAdLoaded(adPriceValue: Int?) {
                    splashAdListener.onAdSkipped()
                    loader?.showAd(container)
                }

                override fun onAdExposed(adPriceValue: String?) {
                    splashAdListener.onAdDismissed()
                }

                override fun onAdLoadFailed(code: Int?, message: String?) {
                    // A null code becomes -1 and a null message becomes "load error"; after
                    // reporting, the failed loader is destroyed.
                    splashAdListener.onAdFailed(code ?: -1, message ?: "load error", "")
                    loader?.onDestroy()
                }

                override fun onAdTick(millisUntilFinished: Long) {
                    splashAdListener.onAdLoaded()
                }

                override fun onAdClosed() {
                    splashAdListener.onAdShown()
                }
            },
            5000)
    }

    override fun destroy() {
        loader?.onDestroy()
    }
}
