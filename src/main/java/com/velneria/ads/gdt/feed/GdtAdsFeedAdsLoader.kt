/*
 * Loads GDT native express feed ads and wraps each returned view in a GdtExpressAd. loadAds keeps
 * the caller's listener and requests count full-width, auto-height ads with this class as the SDK
 * listener. onADLoaded tags each view with its position in ads and passes on only the new batch.
 * Click callbacks are routed back to the wrapper's own listener through that tag; the other SDK
 * events only log. stop destroys every held view and drops the listener.
 */
package com.velneria.ads.gdt.feed

import android.content.Context
import com.ads.base.utils.Trace
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError
import com.velneria.ads.base.feed.AdsFeedLoaderFace
import com.velneria.ads.base.feed.FeedAdsLoadListener

class GdtAdsFeedAdsLoader : NativeExpressAD.NativeExpressADListener,
    AdsFeedLoaderFace<GdtExpressAd> {

    private var listener: FeedAdsLoadListener<GdtExpressAd>? = null
    /**
     * Holds every wrapper since the last stop, across load calls; the view tags index into it.
     */
    private val ads = mutableListOf<GdtExpressAd>()

    override fun loadAds(
        context: Context,
        count: Int,
        posId: String,
        adType: Int,
        loadListener: FeedAdsLoadListener<GdtExpressAd>?,
        extras: Map<String, Any?>?
    ) {
        // Replaced on each call, so results of an earlier request still in flight go to the newest
        // listener.
        listener = loadListener

        val adSize = ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT)
        NativeExpressAD(context, adSize, posId, this).loadAD(count)
    }

    override fun stop() {
        Trace.debug("ads_splash_sdk", "【GdtAdsFeedAdsLoader】[onDestroy]")
        ads.forEach { (it.view as? NativeExpressADView)?.destroy() }
        ads.clear()
        listener = null
    }

    override fun onNoAD(error: AdError?) {
        Trace.debug("ads_splash_sdk", "【GdtAdsFeedAdsLoader】[onNoAD] code: ${error?.errorCode} & msg: ${error?.errorMsg}")
        // A null error is reported as code -1 with a null message.
        listener?.onAdError(error?.errorCode?:-1, error?.errorMsg, null)
    }

    override fun onADLoaded(adList: MutableList<NativeExpressADView>?) {
        Trace.debug("ads_splash_sdk", "【GdtAdsFeedAdsLoader】[onADLoaded] count: ${adList?.size}")

        // Starting from ads.size keeps tags unique across loads: with 2 ads held, a batch of 3
        // gets tags 2, 3 and 4.
        var index = ads.size
        val loaded = mutableListOf<GdtExpressAd>()
        adList?.forEach {
            val ad = GdtExpressAd()
            // The tag holds the view's index in ads, so getListener can map SDK callbacks
            // that pass only the view back to its wrapper.
            it.tag = index
            ad.view = it
            ads.add(ad)
            loaded.add(ad)
            index ++
        }

        listener?.onAdLoaded(loaded)
    }

    override fun onRenderFail(view: NativeExpressADView?) {
        Trace.debug("ads_splash_sdk", "【GdtAdsFeedAdsLoader】[onRenderFail]")
    }

    override fun onRenderSuccess(view: NativeExpressADView?) {
        Trace.debug("ads_splash_sdk", "【GdtAdsFeedAdsLoader】[onRenderSuccess]")
    }

    override fun onADExposure(view: NativeExpressADView?) {
        Trace.debug("ads_splash_sdk", "【GdtAdsFeedAdsLoader】[onADExposure]")
    }

    override fun onADClicked(view: NativeExpressADView?) {
        Trace.debug("ads_splash_sdk", "【GdtAdsFeedAdsLoader】[onADClicked]")
        getListener(view)?.onADClicked(view)
    }

    override fun onADClosed(view: NativeExpressADView?) {
        Trace.debug("ads_splash_sdk", "【GdtAdsFeedAdsLoader】[onADClosed]")
    }

    override fun onADLeftApplication(view: NativeExpressADView?) {
        Trace.debug("ads_splash_sdk", "【GdtAdsFeedAdsLoader】[onADLeftApplication]")
    }

    /**
     * Returns the listener of the wrapper at the view's Int tag, or null for a null view, a
     * non-Int tag or a tag past the end of ads, as after stop.
     */
    private fun getListener(view: NativeExpressADView?):NativeExpressAD.NativeExpressADListener? {
        var listener:NativeExpressAD.NativeExpressADListener? = null
        view?.tag.run {
            if (this is Int && ads.size > this){
                listener = ads[this].listener
            }
        }
        return listener
    }

}
