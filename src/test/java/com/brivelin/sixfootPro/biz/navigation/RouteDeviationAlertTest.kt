package com.brivelin.sixfootPro.biz.navigation

import android.content.Context
import android.location.Location
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.brivelin.sixfootPro.biz.tts.SpeechUtils
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTextToSpeech

/**
 * A route saved by the navigation screen is loaded by the record screen's monitor; a fix on the
 * track passes quietly, a fix away from it is reported as off route and warned by voice.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class RouteDeviationAlertTest {

    /** The app keeps one speech engine; an earlier test's engine belongs to a finished environment. */
    @Before
    fun freshSpeechEngine() = SpeechUtils.getInstance().shutdown()

    @After
    fun clear() = NavigationStore.clear()

    private fun fix(lat: Double, lng: Double) = Location("gps").apply { latitude = lat; longitude = lng }

    @Test
    fun leavingTheFollowedTrackIsReportedAndWarnedByVoice() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        // the navigation screen's "start": the track's route is saved for the record screen
        NavigationStore.save(
            NavigationEstimatedData(
                id = 5, type = "hiking",
                points = listOf(arrayListOf(39.900, 116.400), arrayListOf(39.910, 116.400), arrayListOf(39.910, 116.410))
            )
        )
        assertTrue(NavigationStore.hasPendingNavigation())

        val monitor = RouteMonitorManager.getInstance()
        monitor.attach(app)
        assertTrue(NavigationStore.hasNavigation())
        assertEquals(5L, NavigationStore.navigatingTrackId())

        val seen = mutableListOf<Boolean>()
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { monitor.deviationFlow.collect { seen += it } }
        try {
            // on the track (a few metres beside the first leg): on route, nothing said
            monitor.onLocationChanged(fix(39.905, 116.40003))
            assertEquals(listOf(false), seen)
            assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it).lastSpokenText })

            // about 900 m west of the track: off route, and the voice warns
            monitor.onLocationChanged(fix(39.905, 116.3895))
            assertEquals(listOf(false, true), seen)
            assertEquals("您已偏离航线", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)

            // the next fix within the back-off interval is not checked again
            monitor.onLocationChanged(fix(39.905, 116.3890))
            assertEquals(2, seen.size)
            assertFalse(monitor.isOffRoute(fix(39.910, 116.405)))
        } finally {
            collector.cancel()
        }
    }
}
