/*
 * Per-request ad configuration that takes the platform info as its second required argument and
 * forwards every value, reordered, to the shared adapter base configuration.
 */
package com.bradedex.sdk.adapters

import android.content.Context
import com.bradedex.ads.AdSize
import com.bradedex.configs.bean.TripartitePlatform

class AdapterAdConfiguration(
    context: Context,
    adInfo: TripartitePlatform,
    tpName: String?,
    adSize: AdSize? = null,
    isHbAd: Boolean = false,
    waterfallRequestMode: Int? = 0,
    waterfallConcurrentNum: Int? = 1,
    waterfallGroupTimeOut: Int? = 1500,
    placementId: String? = "",
    requestId: String? = "",
) : AdapterSdkConfiguration(context, tpName, adSize, adInfo, isHbAd, waterfallRequestMode, waterfallConcurrentNum, waterfallGroupTimeOut, placementId, requestId)
