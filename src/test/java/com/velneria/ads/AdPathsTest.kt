package com.velneria.ads

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import com.bradedex.ads.BMaxAdRequestStatus
import com.bradedex.ads.BMaxRewardedVideoAd
import com.bradedex.ads.listeners.BMaxRewardedVideoAdListener
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.activity.LegacyScreenSupport.signIn
import com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor
import com.brivelin.sixfoot.lib.bean.AdModel
import com.brivelin.sixfoot.lib.bean.Ads
import com.brivelin.sixfoot.lib.bean.AdsV5
import com.brivelin.sixfoot.lib.bean.GlobalInfo
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfootPro.biz.home.ProMainActivity
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils
import com.velneria.ads.ui.AdsFeedExpressView
import com.velneria.ads.ui.AdsGdtBannerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** The ad requests of the splash (as the app starts) and of the home feed end in "no ad", and the app goes on. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own, so that Retrofit is loaded after the test app names the VM Dalvik (as DiscoveryTabTest).
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["retrofit2"])
class AdPathsTest {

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
    fun theHomeFeedShowsItsTripsWithItsAdSlotsLeftEmpty() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        SharedPrefrenceUtils.saveBoolean(context, "privacyDialog", false)
        val store = SixfootServer.startForApp().store
        synchronized(store) {
            val trip = store.newTrip(signIn(store, "feeder")).apply { title = "灵山古道"; isPublic = 1 }
            store.putObject("covers", "${trip.id}.jpg", byteArrayOf(1), "image/jpeg")
            trip.coverKey = "covers/${trip.id}.jpg"
        }
        // The ad settings the splash hands on: a feed ad after the first row, and a banner.
        AdsV5Manager.instance.setAdsV5(AdsV5(null, AdModel("flow-1", AdsChannel.GDT, null, listOf(1)),
            AdModel("banner-1", AdsChannel.GDT, null, null, 1), null, null))

        val main = Screens.start(Intent(context, ProMainActivity::class.java))
        val feed = main.findViewById<ViewGroup>(R.id.recyclerView)!!
        // The page shows only once the feed ad and the banner have answered (HomePageFragment.whenDataReady).
        waitFor("the trip in the feed") { Screens.texts(feed).contains("灵山古道") }

        assertEquals(0, adViews(main.window.decorView))
    }

    @Test
    fun aPausedRewardedAdStillAnswersItsNextLoad() {
        val ad = BMaxRewardedVideoAd(ApplicationProvider.getApplicationContext(), "reward-1")
        var failed: BMaxAdRequestStatus? = null
        ad.setAdListener(object : BMaxRewardedVideoAdListener() {
            override fun onAdLoadFailed(ad: BMaxRewardedVideoAd, status: BMaxAdRequestStatus) { failed = status }
        })
        ad.pause()
        ad.load()
        // No placement is configured, so the load ends in "invalid response" rather than never answering.
        waitFor("the load's answer") { failed == BMaxAdRequestStatus.InvalidResponseError }
    }

    private fun adViews(view: View): Int = (if (view is AdsFeedExpressView || view is AdsGdtBannerView) 1 else 0) +
        ((view as? ViewGroup)?.let { g -> (0 until g.childCount).sumOf { adViews(g.getChildAt(it)) } } ?: 0)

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
