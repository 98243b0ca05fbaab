/*
 * Hosts WebViewVueFragment on a live TripDetailActivityV3 for a Realm track and drives its
 * JavaScript bridge by hand through Robolectric's shadow WebView. Each test stores a track with
 * three points and opens the detail. It then adds the fragment over android.R.id.content with
 * commitNow, idles the looper and finds the WebView by a recursive search. The calls the page's
 * JavaScript would make are made directly on the WebAppInterface registered as android. Results
 * are read from the shadow's last evaluated script or from the map camera.
 */
package com.brivelin.v3.detail.fragment

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.v3.detail.TripDetailActivityV3
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The H5 half of the track detail: the page loads in Robolectric's WebView with the JS bridge "android"; when the
 * page says it is ready (onRunningStatsReady) the stored track's data goes to it through receiveAppData.
 */
@RunWith(RobolectricTestRunner::class)
class WebViewVueFragmentTest {

    @Test
    fun pageGetsTheTracksDataOnceItsBridgeSaysReady() {
        val trackId = 79451L
        SixfootRealm.getInstance().getRealm().executeTransaction { r ->
            r.copyToRealm(RMTrackTable().apply {
                setTrackId(trackId); setName("九溪十八涧"); setSportType("hiking"); setDistance(5200f)
                setStartTime(1_700_000_000_000L); setEndTime(1_700_003_600_000L)
            })
            for (i in 0 until 3) {
                r.copyToRealm(RMGpsPointTable().apply {
                    setTrackId(trackId); setTime(1_700_000_000_000L + i * 600_000L)
                    setLatitude(30.20 + i * 0.003); setLongitude(120.11); setAltitude(20.0 + i)
                })
            }
        }
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        TripDetailActivityV3.start(list, trackId, true)
        val screen = Screens.start(shadowOf(list).nextStartedActivity) as TripDetailActivityV3
        // The URL is only compared with what the shadow records as loaded.
        val url = "https://h5.example/trip/detail"
        val fragment = WebViewVueFragment.newInstance(url)
        // commitNow attaches the fragment at once, so its view exists for the search below.
        screen.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val webView = (fragment.view as android.view.ViewGroup).let { findWebView(it) }!!
        val shadow = shadowOf(webView)
        assertEquals(url, shadow.lastLoadedUrl)
        // The shadow WebView runs no real page load, so onPageFinished is called by hand before
        // the bridge reports ready.
        shadow.webViewClient.onPageFinished(webView, url)
        val bridge = shadow.getJavascriptInterface("android") as WebViewVueFragment.WebAppInterface

        // Called from the test as the page's script would call it. The data reaches the page
        // later, hence the poll.
        bridge.onRunningStatsReady()
        waitFor("the track's data sent to the page") {
            // orEmpty covers the null that lastEvaluatedJavascript holds before any script has
            // been evaluated.
            shadow.lastEvaluatedJavascript.orEmpty().let { it.contains("receiveAppData") && it.contains("baseInfo") && it.contains("九溪十八涧") }
        }
        // The payload is JSON with isLocalTrack true, matching the true passed to
        // TripDetailActivityV3.start.
        assertTrue(shadow.lastEvaluatedJavascript.contains("\"isLocalTrack\":true"))
    }

    @Test
    fun tappingTheStartOfALocalTrackInThePageShowsItOnTheMap() {
        val trackId = 79452L
        SixfootRealm.getInstance().getRealm().executeTransaction { r ->
            r.copyToRealm(RMTrackTable().apply {
                setTrackId(trackId); setName("龙井问茶"); setSportType("hiking"); setDistance(3100f)
                setStartTime(1_700_000_000_000L); setEndTime(1_700_003_600_000L)
            })
            for (i in 0 until 3) {
                r.copyToRealm(RMGpsPointTable().apply {
                    setTrackId(trackId); setTime(1_700_000_000_000L + i * 600_000L)
                    // The first point is at 30.23, 120.12, and the later ones move away from it,
                    // so the camera can match only the first.
                    setLatitude(30.23 + i * 0.004); setLongitude(120.12 + i * 0.002); setAltitude(60.0 + i)
                })
            }
        }
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        TripDetailActivityV3.start(list, trackId, true)
        val screen = Screens.start(shadowOf(list).nextStartedActivity) as TripDetailActivityV3
        val url = "https://h5.example/trip/detail"
        val fragment = WebViewVueFragment.newInstance(url)
        screen.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val webView = (fragment.view as android.view.ViewGroup).let { findWebView(it) }!!
        val bridge = shadowOf(webView).getJavascriptInterface("android") as WebViewVueFragment.WebAppInterface

        // A stored track has no server way points: the start comes from its first recorded point.
        bridge.onEvent("{\"event\":\"startLocationClick\"}")
        shadowOf(Looper.getMainLooper()).idle()

        // mapFragment!! and aMap!! fail the test if the map is not there after the idle.
        val target = screen.mapFragment!!.aMap!!.cameraPosition.target
        assertEquals(30.23, target.latitude, 1e-6)
        assertEquals(120.12, target.longitude, 1e-6)
    }

    /**
     * Depth-first search over the view tree that returns the first WebView found, or null when
     * there is none.
     */
    private fun findWebView(group: android.view.ViewGroup): WebView? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is WebView) return child
            if (child is android.view.ViewGroup) findWebView(child)?.let { return it }
        }
        return null
    }
}
