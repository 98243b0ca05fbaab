package com.velneria.ads.base.interstitial

import android.view.View

interface BaseAdInteractionListener {
    /**
     * 广告展现
     */
    fun onAdExposure(container: View?, type: Int)

    /**
     * 广告点击
     */
    fun onAdClicked(container: View?, type: Int)

    /**
     * msg may be null. The GDT interstitial loader reports render failure here with a null msg and
     * code -1.
     */
    fun onRenderFail(container: View?, msg: String?, code: Int)

    fun onAdClosed()

    /**
     * 广告跳过
     * @param container         view
     * @param progressRatio     观看进度
     * @param currentPosition   当前位置
     */
    fun onAdSkipped(container: View?, progressRatio:Float, currentPosition:Float)
}
