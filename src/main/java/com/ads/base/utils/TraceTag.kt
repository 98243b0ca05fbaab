/*
 * Holds the string tags that label trace output for splash, flow and banner ad paths.
 */
package com.ads.base.utils

/**
 * Tag definitions for traces
 */
object TraceTag {
    const val splashAppTag = "ads_splash_app"
    const val splashSdkTag = "ads_splash_sdk"
    const val flowSdkTag = "ads_flow_sdk"
    const val bannerSdkTag = "ads_banner_sdk"
}
