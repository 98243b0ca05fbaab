/*
 * Implements BannerAdListener with empty bodies, so the load, show, click and error events from
 * the banner SDK are received and dropped without any reaction.
 */
package com.brivelin.sixfootPro.biz.ad

import android.view.View

import com.touchxd.fusionsdk.ads.banner.BannerAd
import com.touchxd.fusionsdk.ads.banner.BannerAdListener

class EmptyBannerAdListener internal constructor() : BannerAdListener {

    override fun onBannerAdLoad(banner: BannerAd?) {
    }

    override fun onAdShow() {
    }

    override fun onAdClicked(view: View?) {
    }

    override fun onError(code: Int, subCode: Int, msg: String?) {
    }
}
