/*
 * Wraps the GDT SplashAD in a two-step flow. loadAd fetches an ad without showing it and reports
 * the result to a MySplashAdListener, and showAd then renders it into a container. SDK callbacks
 * are translated into the listener's loaded, failed, exposed, clicked and closed events. onDestroy
 * drops the ad and clears the container given to loadAd.
 */
package com.example.gdt_lib.splash

import android.app.Activity
import android.os.SystemClock
import android.view.ViewGroup
import com.ads.base.utils.Trace
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

class GdtAdSplashLoader {
    private var listener: MySplashAdListener? = null
    private var splashAd: SplashAD? = null
    private var splashContainer: ViewGroup? = null
    private var startTime:Long = 0
    private var adReady:Boolean = false
    private var clicked:Boolean = false
    fun loadAd(context: Activity, unitId: String, adContainer: ViewGroup, adListener: MySplashAdListener?, fetchDelay:Int) {

        this.listener = adListener
        this.splashContainer = adContainer
        startTime = System.currentTimeMillis()
        // clicked is reset on each load, so a click on an earlier ad does not suppress this ad's
        // close event.
        clicked = false
        Trace.log("ads_splash_sdk", "【GdtAdSplashLoader】[GDT]请求开始----")
        splashAd = SplashAD(context, unitId, object : SplashADListener {
            override fun onADLoaded(expireTimestamp: Long) {
                Trace.logEvent("ads_splash_sdk", "【GdtAdSplashLoader】[onSuccess]")
                // The ad counts as loaded only if more than one second remains before it expires,
                // measured on the elapsedRealtime clock. For example, with 800 ms left, the
                // listener gets failure -1 with "load error".
                if (expireTimestamp - SystemClock.elapsedRealtime() > 1000){
                    adReady = true
                    listener?.onAdLoaded(0)
                }else{
                    adReady = false
                    listener?.onAdLoadFailed(-1,"load error")
                }
            }

            override fun onADExposure() {
                Trace.logEvent("ads_splash_sdk", "【GdtAdSplashLoader】[onADExposure]")
                listener?.onAdExposed("gdt")
            }

            override fun onADTick(l: Long) {
                Trace.logEvent("ads_splash_sdk", "【GdtAdSplashLoader】[onADTick] $l")

            }

            override fun onADDismissed() {
                Trace.logEvent("ads_splash_sdk", "【GdtAdSplashLoader】[onADDismissed]")
                // After a click, dismissal is not reported as a close, so a clicked ad ends with
                // onAdClicked alone.
                if (!clicked){
                    listener?.onAdClosed()
                }
            }

            override fun onNoAD(adError: AdError?) {
                adReady = false
                // A null adError is still reported to the listener, as code -1 with "no ad".
                adError?.let {
                    Trace.logEvent("ads_splash_sdk", "【GdtAdSplashLoader】[onNoAD] errorCode = ${it.errorCode} errorMessage = ${it.errorMsg}")
                    listener?.onAdLoadFailed(it.errorCode,it.errorMsg)

                }?: listener?.onAdLoadFailed(-1,"no ad")

            }

            override fun onADPresent() {
                Trace.logEvent("ads_splash_sdk", "【GdtAdSplashLoader】[onADPresent]")
            }

            override fun onADClicked() {
                Trace.logEvent("ads_splash_sdk", "【GdtAdSplashLoader】[onADClicked]")
                clicked = true
                listener?.onAdClicked()
            }
        }, fetchDelay)
        // fetchAdOnly loads the ad without displaying it; the ad is displayed later by showAd.
        splashAd?.fetchAdOnly()
    }

    fun showAd(container: ViewGroup) {
        Trace.log("ads_splash_sdk", "【GdtAdSplashLoader】[showAd]")
        splashAd?.showAd(container)
    }

    fun onDestroy(){
        Trace.log("ads_splash_sdk", "【GdtAdSplashLoader】[onDestroy] ")
        try {
            splashAd = null
            // Only the container passed to loadAd is cleared, not a different one passed to
            // showAd.
            splashContainer?.let {
                it.removeAllViews()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
