/*
 * Builds a splash image ad from GlobalInfo only when both its image URL and scheme are present
 * after trimming.
 */
package com.brivelin.sixfootPro.biz.splash

import com.brivelin.sixfoot.lib.bean.GlobalInfo

/**
 * 启动页图片广告数据
 *
 * 来源：[GlobalInfo.splash_ad_url] 与 [GlobalInfo.splash_ad_scheme]
 */
data class SplashImageAd(
    val imageUrl: String,
    val scheme: String
) {
    companion object {
        /** 由 [GlobalInfo] 构建广告模型；图片地址或 scheme 为空时返回 null */
        fun fromGlobalInfo(info: GlobalInfo?): SplashImageAd? {
            val url = info?.splash_ad_url?.trim().orEmpty()
            val sch = info?.splash_ad_scheme?.trim().orEmpty()
            // A null info or whitespace-only fields become empty strings, so they also yield null.
            if (url.isEmpty() || sch.isEmpty()) return null
            return SplashImageAd(url, sch)
        }
    }
}
