package com.velneria.ads

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.brivelin.sixfoot.lib.bean.AdModel
import com.brivelin.sixfoot.lib.bean.AdsV5
import com.velneria.ads.base.splash.IADSplash
import com.velneria.ads.base.splash.SplashAdListener
import com.velneria.ads.gdt.banner.BannerModel
import com.velneria.ads.gdt.banner.GdtBannerRequest
import com.velneria.ads.gdt.feed.GdtFeedAdRequest
import com.velneria.ads.gdt.feed.TobidFeedAdRequest
import com.velneria.ads.gdt.splash.GDTSplashIAD
import com.velneria.ads.gdt.splash.TobidSplashIAD
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The ad requests of the splash and of the home feed, made as those screens make them, end in "no ad". */
@RunWith(RobolectricTestRunner::class)
class AdPathsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun clearConfig() = AdsV5Manager.instance.setAdsV5(null)

    @Test
    fun splashAdRequestEndsInNoAdForEachChannel() {
        for (channel in listOf(AdsChannel.GDT, AdsChannel.TOBID)) {
            AdsV5Manager.instance.setAdsV5(AdsV5(AdModel("splash-1", channel, 12, null), null, null, null, null))
            val container = FrameLayout(activity)
            val events = mutableListOf<String>()
            val splashAd: IADSplash = when (AdsV5Manager.instance.splashSource) {
                "gdt" -> GDTSplashIAD()
                else -> TobidSplashIAD()
            }
            splashAd.show(activity, container, AdsV5Manager.instance.splashId, object : SplashAdListener {
                override fun onAdLoaded() { events += "loaded" }
                override fun onAdFailed(errorCode: Int, errorMsg: String, message: String) { events += "failed:$errorMsg" }
                override fun onAdShown() { events += "shown" }
                override fun onAdClicked() { events += "clicked" }
                override fun onAdSkipped() { events += "skipped" }
                override fun onAdDismissed() { events += "dismissed" }
            })
            shadowOf(Looper.getMainLooper()).idle()

            assertEquals(channel, listOf("failed:no ad"), events)
            assertEquals(channel, 0, container.childCount)
            splashAd.destroy()
        }
    }

    @Test
    fun homeFeedAdSlotsGetNoAds() {
        val events = mutableListOf<String>()
        for (source in listOf(AdsChannel.GDT, AdsChannel.TOBID)) {
            val model = AdsModel(sdkId = "flow-1")
            val request = if (source == AdsChannel.GDT) GdtFeedAdRequest(model) else TobidFeedAdRequest(model)
            request.requestAd(activity, object : AdRequestCallback {
                override fun onAdsLoaded(adsList: MutableList<AdsModel>) { events += "$source:loaded ${adsList.size}" }
                override fun onAdFailed(code: Int, message: String?) { events += "$source:failed" }
            }, null)
        }
        GdtBannerRequest().requestBanner(activity, "banner-1") { model: BannerModel? -> events += "banner:$model" }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("gdt:failed", "tobid:failed", "banner:null"), events)
    }

    @Test
    fun missingAdConfigMeansNoSplashIdAndTobidSources() {
        AdsV5Manager.instance.setAdsV5(null)
        assertEquals("", AdsV5Manager.instance.splashId)
        assertEquals(AdsChannel.TOBID, AdsV5Manager.instance.splashSource)
        assertEquals(emptyList<Int>(), AdsV5Manager.instance.flowPositions)

        val positions = mutableListOf(2, 5)
        AdsV5Manager.instance.setAdsV5(AdsV5(null, AdModel("flow-1", null, null, positions), null, null, null))
        val read = AdsV5Manager.instance.flowPositions
        positions.add(9)
        assertEquals(listOf(2, 5), read)
        assertEquals(AdsChannel.TOBID, AdsV5Manager.instance.flowSource)
        assertEquals(12, AdsV5Manager.instance.interstitialInterval)
    }
}
