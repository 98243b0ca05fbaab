package com.velneria.ads.base.interstitial

import com.velneria.ads.base.AdsModelInterface

/**
 * The GDT interstitial loader calls onAdLoaded with null, so implementations must accept a null
 * list.
 */
interface BaseNativeExpressAdListener {
    /**
     * 渲染成功回调
     */
    fun onAdLoaded(ads: List<AdsModelInterface>?)

    /**
     * 渲染失败回调
     * @param code     错误码
     * @param msg      错误信息
     */
    fun onError(code: Int, msg: String?)
}
