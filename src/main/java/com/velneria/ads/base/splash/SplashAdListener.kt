package com.velneria.ads.base.splash

/**
 * Callbacks for one splash request. onAdFailed carries an error message and a second, separate
 * message.
 */
interface SplashAdListener {

    /**
     * remain adLoaded ready
     */
    fun onAdLoaded()

    /**
     * load fail
     */
    fun onAdFailed(errorCode: Int, errorMsg: String, message: String)

    /**
     * 展示时触发
     */
    fun onAdShown()

    /**
     * 脚版被点击
     */
    fun onAdClicked()

    /**
     * A splash ad choice to skip
     */
    fun onAdSkipped()

    /**
     * 广告倒计时结束关闭
     */
    fun onAdDismissed()

}
