package com.velneria.ads

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.brivelin.sixfoot.lib.bean.AdModel
import com.brivelin.sixfoot.lib.bean.AdsV5
import com.velneria.ads.base.splash.IADSplash
import com.velneria.ads.base.splash.SplashAdListener
import com.velneria.ads.gdt.splash.GDTSplashIAD
import com.velneria.ads.gdt.splash.TobidSplashIAD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The splash's ad request, as SplashActivity makes it, ends in "no ad" for either channel. */
@RunWith(RobolectricTestRunner::class)
class SplashAdPathTest {

    @Test
    fun splashAdRequestEndsInNoAdForEachChannel() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        for (channel in listOf(AdsChannel.GDT, AdsChannel.TOBID)) {
            AdsV5Manager.instance.setAdsV5(AdsV5(AdModel("splash-1", channel, 12, null), null, null, null, null))
            val container = FrameLayout(activity)
            val events = mutableListOf<String>()
            val splashAd: IADSplash? = when (AdsV5Manager.instance.splashSource) {
                "gdt" -> GDTSplashIAD()
                "tobid" -> TobidSplashIAD()
                else -> null
            }
            splashAd!!.show(activity, container, AdsV5Manager.instance.splashId, object : SplashAdListener {
                override fun onAdLoaded() { events += "loaded" }
                override fun onAdFailed(errorCode: Int, errorMsg: String, message: String) { events += "failed:$errorMsg" }
                override fun onAdShown() { events += "shown" }
                override fun onAdClicked() { events += "clicked" }
                override fun onAdSkipped() { events += "skipped" }
                override fun onAdDismissed() { events += "dismissed" }
            })
            shadowOf(Looper.getMainLooper()).idle()

            assertEquals(channel, listOf("failed:no ad"), events)
            assertTrue(channel, container.childCount == 0)
            splashAd.destroy()
        }
    }
}
