package com.velneria.ads.base.interstitial

import android.app.Activity
import com.velneria.ads.base.AdsModelInterface

/**
 * 插屏
 */
interface BaseInterstitialLoader {
    /**
     * @param adUnitId                  广告位id
     * @param width                     广告尺寸
     * @param height                    广告尺寸
     * @param nativeExpressAdListener   渲染监听者
     */
    fun loadInteractionExpressAd(
        adUnitId: String,
        width:Float, height:Float,
        activity:Activity?,
        price:Double?,
        nativeExpressAdListener:BaseNativeExpressAdListener,
        adInteractionListener:BaseAdInteractionListener
    )

    /**
     * 插屏展示
     */
    fun show(activity: Activity?, ami: AdsModelInterface?)

    /**
     * 跳过
     */
    fun skip()

    /**
     * Releases the platform ad. The GDT loader passes this on to its SDK interstitial object.
     */
    fun destroy()
}
