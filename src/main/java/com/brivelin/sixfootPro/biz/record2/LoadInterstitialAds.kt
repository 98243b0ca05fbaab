/*
 * Loads one express interstitial ad for the record screen through the GDT loader and shows it as
 * soon as it loads. Two listeners receive the results: the load listener reports success or error,
 * and the interaction listener reports render failure, exposure, click and close. Each of these
 * outcomes is sent to analytics with the ad id and the same page tag, and exposure also stores the
 * current time in shared preferences.
 */
package com.brivelin.sixfootPro.biz.record2

import android.view.View
import com.velneria.ads.base.AdsModelInterface
import com.velneria.ads.base.interstitial.BaseAdInteractionListener
import com.velneria.ads.base.interstitial.BaseNativeExpressAdListener
import com.velneria.ads.gdt.interstitial.GdtInterstitialLoader
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfoot.utils.AnalyticsUtil
import org.json.JSONObject

internal fun RecordMainActivityV2.loadInterstitialAds(adId: String) {
    // Each call makes a new loader, and the load listener captures it so that show runs on the
    // same instance that loaded the ad.
    val interstitialLoader = GdtInterstitialLoader()
    
    interstitialLoader.loadInteractionExpressAd(
        adId,
        340f,
        480f,
        this,
        50.0,
        object : BaseNativeExpressAdListener {
            override fun onAdLoaded(ads: List<AdsModelInterface>?) {
                AnalyticsUtil.trackEvent("Interstitial_Ad_Load_Success", JSONObject().apply {
                    put("ad_id", adId)
                    put("page", "记录页")
                })
                // The ad is shown only from this callback, so a load error leaves nothing on
                // screen and nothing here retries.
                interstitialLoader.show(this@loadInterstitialAds, null)
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                AnalyticsUtil.trackEvent("Interstitial_Ad_Load_Failed", JSONObject().apply {
                    put("ad_id", adId)
                    put("error_code", errorCode)
                    // A null message is stored as an empty string so the error_msg field is always
                    // present in the event.
                    put("error_msg", errorMsg ?: "")
                    put("page", "记录页")
                })
            }
        },
        object : BaseAdInteractionListener {
            override fun onRenderFail(view: View?, tag: String?, errorCode: Int) {
                AnalyticsUtil.trackEvent("Interstitial_Ad_Render_Failed", JSONObject().apply {
                    put("ad_id", adId)
                    // The render-fail tag is reported under the error_msg key.
                    put("error_msg", tag ?: "")
                    put("error_code", errorCode)
                    put("page", "记录页")
                })
            }

            override fun onAdClosed() {
                AnalyticsUtil.trackEvent("Interstitial_Ad_Dismiss", JSONObject().apply {
                    put("ad_id", adId)
                    put("page", "记录页")
                })
            }

            override fun onAdClicked(view: View?, clickId: Int) {
                AnalyticsUtil.trackButtonClick("插屏广告", "记录页", mapOf(
                    "ad_id" to adId,
                    "action" to "click"
                ))
            }

            // The interstitial listener reports no render success; this stays for a loader that would.
            fun onRenderSuccess(view: View?, width: Float, height: Float) {
                AnalyticsUtil.trackEvent("Interstitial_Ad_Render_Success", JSONObject().apply {
                    put("ad_id", adId)
                    put("width", width)
                    put("height", height)
                    put("page", "记录页")
                })
            }

            // The timestamp is written on exposure, not on load, so an ad that loads but fails to
            // render leaves the stored time unchanged.
            override fun onAdExposure(view: View?, clickId: Int) {
                LogX.d("RecordMainActivity2", "【排查记录黑屏问题】RecordMainActivity2-loadInterstitialAds-加载广告-成功")

                AnalyticsUtil.trackEvent("Interstitial_Ad_Show", JSONObject().apply {
                    put("ad_id", adId)
                    put("page", "记录页")
                })
                
                // 保存插屏广告展示时间
                EasySharePreference.saveInterstitialAdInterval(this@loadInterstitialAds, System.currentTimeMillis())
            }

            // Skip progress is ignored and sends no event.
            override fun onAdSkipped(view: View?, progressRatio: Float, currentPosition: Float) = Unit
        }
    )
}
