/*
 * Callbacks through which both splash loaders report load results, exposure, clicks and closing.
 */
package com.example.gdt_lib.splash

interface MySplashAdListener {
    fun onAdLoaded(adType: Int?)  // 广告加载 adType 代表: 平台、广告样式

    fun onAdLoadFailed(error: Int?,errorMsg:String?)

    fun onAdExposed(adName: String?)

    fun onAdClicked()

    fun onAdClosed()

    fun onAdTick(millisUntilFinished: Long)
}
