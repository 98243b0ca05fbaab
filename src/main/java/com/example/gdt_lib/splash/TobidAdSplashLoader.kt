/*
 * Wraps the WindMill WMSplashAd in the same load-then-show flow as the GDT loader. loadAd builds a
 * request sized to the screen and loads without showing, and showAd then renders into a container.
 * SDK callbacks map onto MySplashAdListener events. onDestroy drops the ad and clears the
 * container given to loadAd.
 */
package com.example.gdt_lib.splash

import android.app.Activity
import android.view.ViewGroup
import com.ads.base.utils.Trace
import com.example.gdt_lib.SystemUtils
import com.velrilio.sdk.WindMillError
import com.velrilio.sdk.models.AdInfo
import com.velrilio.sdk.splash.IWMSplashEyeAd
import com.velrilio.sdk.splash.WMSplashAd
import com.velrilio.sdk.splash.WMSplashAdListener
import com.velrilio.sdk.splash.WMSplashAdRequest

class TobidAdSplashLoader {
    private var listener: MySplashAdListener? = null
    private var splashAd: WMSplashAd? = null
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
        Trace.log("ads_splash_sdk", "【TobidAdSplashLoader】[Tobid]请求开始----")

        val adConfig = HashMap<String, Any>()
        adConfig["ad_key_width"] = SystemUtils.getScreenWidth(context)
        // The requested height adds the status bar height to the screen height. For example, a
        // screen height of 2340 and a status bar of 80 give 2420.
        adConfig["ad_key_height"] = SystemUtils.getScreenHeight(context)+ SystemUtils.getStatusBarHeight(context)
        Trace.log("ads_splash_sdk","屏幕宽高：${adConfig["ad_key_width"]} & ${adConfig["ad_key_height"]}")
        val request =  WMSplashAdRequest(unitId, null,adConfig,true)
        splashAd = WMSplashAd(context,request,object : WMSplashAdListener {
            override fun onSplashAdSuccessLoad(placementId: String) {
                Trace.logEvent("ads_splash_sdk", "【TobidAdSplashLoader】[onSplashAdSuccessLoad]")
                adReady = true
                // Loaded is reported as 9999, where the GDT loader reports 0. Unlike that loader,
                // no expiry check is made before reporting.
                listener?.onAdLoaded(9999)

            }

            override fun onSplashAdFailToLoad(error: WindMillError?, placementId: String) {
                adReady = false
                // A null error is still reported to the listener, as code -1 with "no ad".
                error?.let {
                    Trace.logEvent(
                        "ads_splash_sdk",
                        "【TobidAdSplashLoader】[onSplashAdFailToLoad] errorCode = ${it.errorCode} errorMessage = ${it.message}"
                    )
                    listener?.onAdLoadFailed(it.errorCode, it.message)

                } ?: listener?.onAdLoadFailed(-1, "no ad")
            }

            override fun onSplashAdSuccessPresent(adInfo: AdInfo?) {
                Trace.logEvent("ads_splash_sdk", "【TobidAdSplashLoader】[onSplashAdSuccessPresent]")
                listener?.onAdExposed("tobid")
            }

            override fun onSplashClosed(info: AdInfo?, splashEyeAd: IWMSplashEyeAd?) {
                Trace.logEvent("ads_splash_sdk", "【TobidAdSplashLoader】[onSplashClosed]")
                // A clicked ad is not reported as closed afterwards, so listeners see onAdClicked
                // alone for it.
                if (!clicked){
                    listener?.onAdClosed()
                }
            }

            override fun onSplashAdClicked(adInfo: AdInfo?) {
                Trace.logEvent("ads_splash_sdk", "【TobidAdSplashLoader】[onSplashAdClicked]")
                clicked = true
                listener?.onAdClicked()
            }
        })
        // loadAdOnly fetches the ad without displaying it; the ad appears only when showAd is
        // called with a container.
        splashAd?.loadAdOnly()
    }

    fun showAd(container: ViewGroup) {
        Trace.log("ads_splash_sdk", "【TobidAdSplashLoader】[showAd]")
        splashAd?.showAd(container)
    }

    fun onDestroy(){
        Trace.log("ads_splash_sdk", "【TobidAdSplashLoader】[onDestroy] ")
        try {
            splashAd = null
            // Only the container passed to loadAd is cleared, and the listener reference is kept.
            splashContainer?.let {
                it.removeAllViews()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
