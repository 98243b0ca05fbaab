/*
 * Base settings handed to every adapter: context, platform info, optional size, and waterfall
 * values whose var fields can be changed after construction.
 */
package com.bradedex.sdk.adapters

import android.content.Context
import com.bradedex.ads.AdSize
import com.bradedex.configs.bean.TripartitePlatform

open class AdapterSdkConfiguration (
    val mContext: Context,
    val mTPName: String?,
    val mAdSize: AdSize? = null,
    val adInfo: TripartitePlatform,
    var isHbAd: Boolean = false,
    var waterfallRequestMode: Int? = 0,
    var waterfallConcurrentNum: Int? = 1,
    var waterfallGroupTimeOut: Int? = 1500,
    var placementId: String? = "",
    var requestId: String? = ""
)
