/*
 * Base for rewarded ad adapters: subclasses supply readiness and showing, while this class keeps
 * the rewarded listener and the ad configuration. Events go out through fireEvent or
 * fireEventWithAd, which turn watch times into floats and attach adapter info. That info is built
 * from adConfiguration on first use and then cached, so adConfiguration should be set before the
 * first event.
 */
package com.bradedex.sdk.adapters

import com.bradedex.base.AdEventReporter
import com.bradedex.base.AdObjectEventReporter
import com.bradedex.base.AdType
import com.bradedex.base.InternalAdapterInfo
import com.bradedex.utils.Log

abstract class BMaxBaseRewardedAdapter : BMaxBaseAdAdapter<BMaxBaseAdapterListener> {
    
    val tag: String = BMaxBaseRewardedAdapter::class.java.simpleName
    
    private var listener: BMaxRewardedAdapterListener? = null
    var adConfiguration: AdapterAdConfiguration? = null
    private var adapterInfo: InternalAdapterInfo? = null
    
    abstract fun isReady(): Boolean
    
    abstract fun show()
    
    override fun setListener(adapterListener: BMaxBaseAdapterListener?) {
        // The cast throws ClassCastException for a non-null listener that does not implement
        // BMaxRewardedAdapterListener; null is stored as is.
        setRewardedListener(adapterListener as BMaxRewardedAdapterListener?)
    }

    override fun clearListener() {
        super.clearListener()
    }
    override fun getListener(): BMaxBaseAdapterListener? {
        return getRewardedListener()
    }
    
    override fun getPrice2(): Int {
        return super.getPrice2()
    }
    

    override fun notifyPrice(winPrice: Int, loseBidPrice: Int) {
        super.notifyPrice(winPrice, loseBidPrice)
    }
    
    override fun notifyWinLoss(winPrice: Int, loserPrice: Int?) {
        super.notifyWinLoss(winPrice, loserPrice)
    }

    private fun createAdapterInfo(): InternalAdapterInfo? {
        try {
            // Once built, the cached info is returned even if adConfiguration changes later.
            if (adapterInfo != null) {
                return adapterInfo
            }
            if (adConfiguration != null) {
                // When adInfo is null nothing is cached and the next call tries again; the network
                // name fills both channelName and adnName.
                adConfiguration!!.adInfo?.let { platform ->
                    adapterInfo = InternalAdapterInfo(
                        adType = AdType.toAdTypeCode(AdType.RewardedAdType),
                        channelName = platform.name,
                        adnName = platform.name,
                        placementId = adConfiguration?.placementId,
                        requestId = adConfiguration!!.requestId,
                        isHbAd = adConfiguration!!.isHbAd,
                        appId = platform.appId, url = platform.url, packageName = platform.packageName
                    )
                }
            }
        } catch (e: Throwable) {
            // A failure is logged, and the method falls back to whatever is cached, which may be
            // null.
            Log.error(tag, "getAdapterInfo err ", e)
        }
        return adapterInfo
    }
    fun fireEvent(adType: Long, adEvent: Int, startWatchTime: Double,endWatchTime: Double) {
        AdEventReporter.report(adType, adEvent,startWatchTime.toFloat(),  endWatchTime.toFloat(), createAdapterInfo())
    }
    fun fireEventWithAd(adType: Long, adEvent: Int, startWatchTime: Double,endWatchTime: Double,ad: Any) {
        AdObjectEventReporter.reportRewarded(adType, adEvent,startWatchTime.toFloat(),  endWatchTime.toFloat(),ad, createAdapterInfo())
    }
    open fun getRewardedListener(): BMaxRewardedAdapterListener? {
        return listener
    }
    open fun setRewardedListener(adapterListener: BMaxRewardedAdapterListener?) {
        listener = adapterListener
    }
}
