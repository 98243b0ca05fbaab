/*
 * Runs the export from the trip detail screen end to end. A track with three points is put into
 * Realm and the detail screen is opened for it. A long press on the title and a tap on the KMZ
 * item start the export, and the toast that announces it gives the file's path. That file is then
 * imported with KMLSixfootTrackParse, and the resulting track's name and latitudes are compared
 * with the stored ones.
 */
package com.brivelin.sixfootPro.gpx

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfootPro.gpx.parser.KMLSixfootTrackParse
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.v3.detail.TripDetailActivityV3
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Exporting a stored track from its detail screen: the export choices -> KMZ writes the archive the toast names, and the
 * app's own KMZ import reads it back as a track of the same name with the same points.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class TrackExportScreenTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            // Started once for the class, before any test opens a screen.
            SixfootServer.startForApp()
        }
    }

    /**
     * Depth-first search for a long-clickable TextView that shows exactly this text; children are
     * tried in order and the first match wins. Requiring long-clickable keeps a plain label with
     * the same text from being chosen.
     */
    private fun titled(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text && view.isLongClickable -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { titled(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun trackExportedAsKmzFromItsDetailIsReadBack() {
        val trackId = 88641L
        SixfootRealm.getInstance().getRealm().use { realm ->
            realm.executeTransaction { r ->
                r.copyToRealm(RMTrackTable().apply {
                    setTrackId(trackId)
                    setName("Bamboo path")
                    setSportType("hiking")
                    setDistance(1100f)
                    setStartTime(1_700_000_000_000L)
                    setEndTime(1_700_000_600_000L)
                })
                for (i in 0 until 3) {
                    r.copyToRealm(RMGpsPointTable().apply {
                        setTrackId(trackId)
                        setTime(1_700_000_000_000L + i * 300_000L)
                        setLatitude(30.25 + i * 0.005)
                        setLongitude(120.15)
                        setAltitude(10.0 + i)
                    })
                }
            }
        }
        // A bare activity serves only as the context that start launches from. Screens.start then
        // builds the intent it recorded into the real detail screen.
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        TripDetailActivityV3.start(list, trackId, true)
        val screen = Screens.start(shadowOf(list).nextStartedActivity)

        // A long press on the track's title opens the export choices.
        waitFor("the track's title") { titled(screen.window.decorView, "Bamboo path") != null }
        // The search runs again after the wait to get the view itself.
        titled(screen.window.decorView, "Bamboo path")!!.performLongClick()
        // Idles the main looper so the choices opened by the long press exist before itemKmz is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle()
        Screens.tap(screen, "itemKmz")
        waitFor("the exported file") { ShadowToast.getTextOfLatestToast()?.startsWith("已导出：") == true }
        // Everything in the toast after its prefix is taken as the exported file's path.
        val file = File(ShadowToast.getTextOfLatestToast().removePrefix("已导出："))

        val result = KMLSixfootTrackParse.parseKMZWithResult(file)
        // single() fails unless the archive imports as exactly one track.
        val imported = result.trackIds.single()
        SixfootRealm.getInstance().getRealm().use { realm ->
            assertEquals("Bamboo path", realm.where(RMTrackTable::class.java).equalTo("trackId", imported).findFirst()!!.name)
            val points = realm.where(RMGpsPointTable::class.java).equalTo("trackId", imported).findAll().sortedBy { it.time }
            // The latitudes, in time order, are the stored values 30.25 + i * 0.005 for i = 0, 1
            // and 2.
            assertEquals(listOf(30.25, 30.255, 30.26), points.map { it.latitude })
        }
    }
}
