/*
 * Base for splash ad adapters: subclasses draw the ad in renderAdView, while this class keeps the
 * splash listener, the ad configuration and lazily cached adapter info that goes with every
 * reported event. createAdView inflates a splash layout and pushes its click area higher when the
 * ad container fills most of the screen. It also starts endless pulsing animations on the
 * call-to-action, and clearListener later cancels the stored fade animation. Events go through
 * fireEvent, with the hosting view group, or fireEventWithAd, with the network's ad object.
 */
package com.bradedex.sdk.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import com.bradedex.base.AdEventReporter
import com.bradedex.base.AdObjectEventReporter
import com.bradedex.base.AdType
import com.bradedex.base.InternalAdapterInfo
import com.bradedex.base.R
import com.bradedex.utils.Log
import com.bradedex.utils.ViewUtil

abstract class BMaxBaseSplashAdapter : BMaxBaseAdAdapter<BMaxBaseAdapterListener> {
    private val tag = BMaxBaseSplashAdapter::class.java.simpleName
    var adConfiguration: AdapterAdConfiguration? = null
    var adContainerHeight: Int = 0

    open var splashListener: BMaxSplashAdapterListener? = null

    abstract fun renderAdView( adViewConfiguration: AdViewConfiguration)

    val timeoutMillis: Long = 6000

    private var adapterInfo: InternalAdapterInfo? = null
    override fun setListener(adapterListener: BMaxBaseAdapterListener?) {
        // The cast throws ClassCastException for a non-null listener that is not a
        // BMaxSplashAdapterListener.
        splashListener = adapterListener as BMaxSplashAdapterListener?
    }
    override fun clearListener() {
        super.clearListener()
        // fadeAnimation stays null until createAdView runs, so clearing the listener before a view
        // exists only calls the base.
        if (fadeAnimation!=null){
            fadeAnimation?.cancel()
        }
    }
    override fun getListener(): BMaxBaseAdapterListener? {
        return  splashListener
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
                // When adInfo is null nothing is cached and the next call tries again.
                adConfiguration!!.adInfo?.let { platform ->
                    adapterInfo = InternalAdapterInfo(
                        adType = AdType.toAdTypeCode(AdType.SplashAdType),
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
            // A failure is logged, and the cached value, possibly null, is returned.
            Log.error(tag, "getAdapterInfo err ", e)
        }
        return adapterInfo
    }

    fun fireEvent(adType: Long, adEvent: Int, startWatchTime: Double,endWatchTime: Double,group: ViewGroup) {
        AdEventReporter.report(adType, adEvent,startWatchTime.toFloat(),  endWatchTime.toFloat(),group, createAdapterInfo())
    }
    fun fireEventWithAd(adType: Long, adEvent: Int, startWatchTime: Double,endWatchTime: Double,ad: Any) {
        AdObjectEventReporter.reportSplash(adType, adEvent,startWatchTime.toFloat(),  endWatchTime.toFloat(),ad, createAdapterInfo())
    }


    var fadeAnimation: AlphaAnimation? = null
    var adHeight = 0
    var screenHeight = 0
    /**
     * Reads its adContainerHeight parameter, not the property of the same name. If setting margins
     * or animations fails, the error is logged and the inflated view is still returned without
     * them.
     */
    fun createAdView(context: Context, adContainerHeight: Int): View {
        val adView = LayoutInflater.from(context).inflate(R.layout.splash_native_ad_view, null)
        try{
            val mCTAView: View = adView.findViewById(R.id.tv_btn)
            val mClickLayoutView = adView.findViewById<View>(R.id.ll_btn_lin)
            // Screen height is looked up once and then reused from the field while it stays
            // positive.
            if (screenHeight <= 0) {
                screenHeight = ViewUtil.getScreenHeight(context)
            }
            // r is the share of the screen taken by the container, and zero when either height is
            // zero; for example, 1800 over 2000 gives 0.9.
            val r = if (adContainerHeight == 0 || screenHeight == 0) 0f else adContainerHeight * 1f / screenHeight
            //根据高度调整安全区域
            val logoParams = mClickLayoutView.layoutParams as FrameLayout.LayoutParams
            Log.debugChunked(tag,"createNativeAdView "+" r:"+r+"   adContainerHeight:"+adContainerHeight+"   sereenHeight:"+screenHeight)
            // At or below 0.85, including r = 0, the click area gets an 80dp bottom margin; above
            // that, as with 0.9, it gets 160dp.
            if (r <= 0.85f) {
                logoParams.bottomMargin = ViewUtil.dpToPx(context, 80f)
            } else {
                logoParams.bottomMargin = ViewUtil.dpToPx(context, 160f)
            }
            // The CTA fades between half and full opacity while scaling to 120% about its centre,
            // each on a 500 ms cycle that reverses forever.
            val animSet = AnimationSet(true)
            //创建alpha 渐变动画
            fadeAnimation = AlphaAnimation(0.5f, 1.0f)
            // The fade is kept in a field so that clearListener can cancel it later.
            fadeAnimation!!.duration = 500

            //设置加速器
            fadeAnimation!!.interpolator = LinearInterpolator()

            //设置动画无限重复
            fadeAnimation!!.repeatCount = Animation.INFINITE

            //设置动画的重复模式，这里设置为翻转
            fadeAnimation!!.repeatMode = Animation.REVERSE
            animSet.addAnimation(fadeAnimation)


            //添加缩放动画
            val scaleAnimation = ScaleAnimation(
                1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            scaleAnimation.duration = 500
            scaleAnimation.repeatCount = Animation.INFINITE
            scaleAnimation.repeatMode = Animation.REVERSE
            animSet.addAnimation(scaleAnimation)

            //开始动画
            mCTAView.startAnimation(animSet)

            //添加缩放动画
            val scale2Animation = ScaleAnimation(
                1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            // The click area pulses more gently, up to 110%, on the same 500 ms reversing cycle.
            scale2Animation.duration = 500
            scale2Animation.repeatCount = Animation.INFINITE
            scale2Animation.repeatMode = Animation.REVERSE
            mClickLayoutView.startAnimation(scale2Animation)
        }catch (e:Exception){
            Log.error(tag,"createAdView error ",e)
        }

        return adView
    }
}
