package com.velneria.ads

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.lib.bean.AdModel
import com.brivelin.sixfoot.lib.bean.Ads
import com.brivelin.sixfoot.lib.bean.AdsV5
import com.brivelin.sixfoot.lib.bean.GlobalInfo
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfootPro.biz.home.ProMainActivity
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils
import com.velneria.ads.gdt.banner.BannerModel
import com.velneria.ads.gdt.banner.GdtBannerRequest
import com.velneria.ads.gdt.feed.GdtFeedAdRequest
import com.velneria.ads.gdt.feed.TobidFeedAdRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The ad requests of the splash (as the app starts) and of the home feed end in "no ad", and the app goes on. */
@RunWith(RobolectricTestRunner::class)
class AdPathsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun clearConfig() = AdsV5Manager.instance.setAdsV5(null)

    @Test
    fun aLaterStartWithASplashAdGetsNoAdAndGoesOnToTheMainScreen() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        SharedPrefrenceUtils.saveBoolean(context, "privacyDialog", false)
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        for (channel in listOf(AdsChannel.GDT, AdsChannel.TOBID)) {
            // The ad settings an earlier start fetched and cached.
            val ads = Ads(AdsV5(AdModel("splash-1", channel, 12, null), null, null, null, null))
            EasySharePreference.saveGlobalInfo(context, GlobalInfo(ads, null, 0, null))

            val splash = Screens.start(launcher)

            // "No ad" sends it on at once: neither the 2 s of a start without ad nor the 5 s ad timeout pass.
            assertEquals(channel, 0, splash.findViewById<ViewGroup>(R.id.mAdsContainer)!!.childCount)
            assertEquals(channel, ProMainActivity::class.java.name,
                shadowOf(splash.application).nextStartedActivity.component!!.className)
            assertTrue(channel, splash.isFinishing)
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
