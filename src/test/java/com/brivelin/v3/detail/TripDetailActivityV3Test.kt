/*
 * Exercises TripDetailActivityV3 end to end under Robolectric, for a track stored in Realm and for
 * trips held by an in-process SixfootServer. The server starts once for the whole class. Cloud
 * tests write users and trips into its store under synchronized(store), then sign in and
 * initialize TrackSyncRuntime. Detail screens are opened through open, which lets
 * TripDetailActivityV3.start record an Intent on a bare host and then starts that Intent with
 * Screens.start. Assertions read the visible texts, the fragment manager, Realm rows or the
 * store's trip fields, polling with waitFor wherever a result arrives later.
 */
package com.brivelin.v3.detail

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.activity.LegacyScreenSupport.signIn
import com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncRuntime
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.v3.detail.fragment.EditTripLocalFragment
import com.brivelin.v3.detail.fragment.EditTripRemoteFragment
import com.brivelin.v3.detail.fragment.TripDetailNativeStatsFragment
import com.brivelin.v3.detail.view.AnalysisChartFullView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The detail V3 of a stored track and of a cloud trip, with the sheet's actions a user taps. */
@RunWith(RobolectricTestRunner::class)
class TripDetailActivityV3Test {

    /**
     * One server shared by every test in the class, started in startServer before the first test
     * runs.
     */
    companion object {
        private lateinit var server: SixfootServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = SixfootServer.startForApp()
        }
    }

    /**
     * isLocal says whether trackId is a Realm track id or a server trip id. The cast fails the
     * test if start launched some other Activity.
     */
    private fun open(trackId: Long, isLocal: Boolean): TripDetailActivityV3 {
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        TripDetailActivityV3.start(list, trackId, isLocal)
        return Screens.start(shadowOf(list).nextStartedActivity) as TripDetailActivityV3
    }

    /**
     * All texts in the window flattened into one collection, used with contains and count.
     */
    private fun texts(activity: Activity) = Screens.texts(activity.window.decorView)

    /**
     * A single pass over one screen instance for a stored track: display, rename, full analysis,
     * then delete.
     */
    @Test
    fun localTrackIsShownEditedAnalysedAndDeleted() {
        val trackId = 7701L
        val realm = SixfootRealm.getInstance().getRealm()
        realm.executeTransaction { r ->
            r.copyToRealm(RMTrackTable().apply {
                setTrackId(trackId)
                setName("West Lake loop")
                setSportType("hiking")
                setDistance(1234f)
                setStartTime(1_700_000_000_000L)
                setEndTime(1_700_000_600_000L)
            })
            // Three points 300,000 ms apart, each 0.005 degrees further north and 1 m higher, so
            // the view model should end up holding exactly 3.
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

        val screen = open(trackId, true)
        assertEquals(3, screen.viewModel.gpsPoints.value?.size)
        assertTrue(texts(screen).contains("West Lake loop"))
        assertNotNull(screen.mapFragment?.view)
        // The native stats fragment must be both present and added, not just created.
        assertTrue(screen.supportFragmentManager.fragments.any { it is TripDetailNativeStatsFragment && it.isAdded })
        // The native stats list shows the stored trip too (its header repeats the name under the title).
        waitFor("the native stats") {
            // Advances the paused main-looper clock 20 ms per poll so delayed posts run. Seeing
            // the name at least twice means both the title and the stats header show it.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            texts(screen).count { it == "West Lake loop" } >= 2
        }

        // Title -> the editor; a new name saved lands in the stored track.
        Screens.tap(screen, "West Lake loop")
        // Tapping the title adds the editor under EditTripLocalFragment.TAG. The cast fails if
        // nothing or another type is found there.
        val editor = screen.supportFragmentManager.findFragmentByTag(EditTripLocalFragment.TAG) as EditTripLocalFragment
        editor.requireView().findViewById<EditText>(R.id.et_title)!!.setText("West Lake dawn loop")
        editor.requireView().findViewById<android.view.View>(R.id.bt_save)!!.performClick()
        // Each poll reads through a new Realm instance, which use closes again, and passes once
        // the stored name equals the edited one.
        waitFor("the new name stored") {
            SixfootRealm.getInstance().getRealm().use { it.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()?.name } == "West Lake dawn loop"
        }

        // Full analysis opens the landscape chart of this track.
        Screens.tap(screen, "完整分析")
        // The full-analysis Intent is read from the detail's shadow, since the detail is the
        // screen that started it.
        val analysis = shadowOf(screen).nextStartedActivity
        assertEquals(FullAnalysisActivity::class.java.name, analysis.component!!.className)
        val full = Screens.start(analysis)
        // The time axis reloads the chart: its data changes on the main thread only, not while a frame is drawn.
        val chart = full.findViewById<AnalysisChartFullView>(R.id.chart_view)!!
        // Keeps the current data object so identities can be compared after the time-axis tap.
        val shown = chart.data
        full.findViewById<android.view.View>(R.id.btn_time)!!.performClick()
        // Half a second of real time passes with the main looper paused, and chart.data must stay
        // the same object. Only the idle after that may swap in the new data, which shows the
        // update arrives as a main-thread post.
        Thread.sleep(500)
        assertSame(shown, chart.data)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotSame(shown, chart.data)

        // Delete asks first, then removes the track and closes the screen.
        Screens.tap(screen, "删除")
        // The first tap opens the confirmation. The second tap hits its confirm button, which
        // carries the same label.
        Screens.tap(screen, "删除")
        waitFor("the track deleted") {
            // Advances the main looper 300 ms per poll. The poll passes only when no row with this
            // trackId is left and the screen is finishing.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
            SixfootRealm.getInstance().getRealm().use { it.where(RMTrackTable::class.java).equalTo("trackId", trackId).count() } == 0L && screen.isFinishing
        }
    }

    @Test
    fun cloudTripShowsTheServersTripItsCommentsAndShareLink() {
        val store = server.store
        // The server's threads also use the store, so the test changes it under the store's lock.
        val trip = synchronized(store) {
            store.newTrip(store.createUser("climber")).apply {
                title = "华山长空栈道"
                activity = "hiking"
                // stats is a JSON object on the trip; distance_meters is added to it as a numeric
                // property.
                stats.addProperty("distance_meters", 8800)
            }
        }
        // The signed-in reader is a different user from climber, who created the trip.
        signIn(store, "reader")
        // What the app start does for the main process (SixfootApp.onCreate).
        TrackSyncRuntime.initialize(ApplicationProvider.getApplicationContext())

        val screen = open(trip.id, false)
        waitFor("the trip from the server") { texts(screen).contains("华山长空栈道") }
        // The native stats list renders the server's trip (its header names the walker).
        waitFor("the native stats") {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            // climber is the creator's user name, so seeing it shows the stats header was built
            // from the server trip.
            texts(screen).contains("climber")
        }

        Screens.tap(screen, "评论")
        // The comment sheet is found by the tag "comment" followed by the trip id.
        assertNotNull(screen.supportFragmentManager.findFragmentByTag("comment${trip.id}"))

        // 分享 opens the poster sheet; its 分享链接 the share board.
        Screens.tap(screen, "分享")
        Screens.tap(screen, "分享链接")
        // The newest dialog shown. WEIXIN among its texts marks it as the share board.
        val board = ShadowDialog.getLatestDialog()
        assertTrue(board.isShowing && Screens.texts(board.window!!.decorView).contains("WEIXIN"))
    }

    /** A cloud trip's points fill the analysis chart on the main thread, not under a frame being drawn. */
    @Test
    fun cloudPointsFillTheAnalysisChartOnTheMainThread() {
        // The chart is built on a bare Activity, with no detail screen behind it.
        val chart = AnalysisChartFullView(Robolectric.buildActivity(Activity::class.java).setup().get())
        chart.setRemoteData(ResponseWayPoints().apply {
            data = listOf(doubleArrayOf(1.7e9, 30.25, 120.15, 10.0, 1.0), doubleArrayOf(1.7e9 + 300, 30.255, 120.15, 12.0, 1.0))
        })
        // While the main looper stays paused, the data must still be null after 500 ms of real
        // time. It is set only when the idle below runs the posted update.
        Thread.sleep(500)
        assertNull(chart.data)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(chart.data)
    }

    /** The owner renames a cloud trip last edited a minute ago: the editor's 保存 reaches the server. */
    @Test
    fun ownCloudTripIsRenamed() {
        val store = server.store
        val owner = signIn(store, "owner")
        // The trip is created for the signed-in owner under the store lock, with infoLastUpdate
        // set 60 below store.now().
        val trip = synchronized(store) { store.newTrip(owner).apply { title = "泰山夜爬"; infoLastUpdate = store.now() - 60 } }
        TrackSyncRuntime.initialize(ApplicationProvider.getApplicationContext())
        val screen = open(trip.id, false)
        waitFor("the trip from the server") { texts(screen).contains("泰山夜爬") }
        // Tapping the current title opens the remote editor, because the screen was opened with
        // isLocal false.
        Screens.tap(screen, "泰山夜爬")
        val editor = screen.supportFragmentManager.findFragmentByTag(EditTripRemoteFragment.TAG) as EditTripRemoteFragment
        editor.requireView().findViewById<EditText>(R.id.et_title)!!.setText("泰山日出")
        editor.requireView().findViewById<android.view.View>(R.id.bt_save)!!.performClick()
        // Reads trip.title under the store lock until the server has applied the rename.
        waitFor("the new title on the server") { synchronized(store) { trip.title } == "泰山日出" }
    }

    /** 续记 on a stored track closes the detail (result 11) and opens the record screen in continue mode. */
    @Test
    fun continueRecordingOpensTheRecordScreen() {
        val start = 1_700_000_000_000L
        SixfootRealm.getInstance().getRealm().use { realm ->
            realm.executeTransaction { r ->
                r.copyToRealm(RMTrackTable().apply { setTrackId(7702L); setName("晨跑"); setSportType("running")
                    setDistance(900f); setStartTime(start); setEndTime(start + 600_000L) })
                // Two points 600,000 ms apart. The second lies at latitude 30.25 + 0.005 = 30.255,
                // the same spot the last known location is set to below.
                for (i in 0 until 2) r.copyToRealm(RMGpsPointTable().apply { setTrackId(7702L); setTime(start + i * 600_000L)
                    setLatitude(30.25 + i * 0.005); setLongitude(120.15) })
            }
        }
        // The walker stands at the track's end (continuing is allowed only near it).
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Location permissions are granted on the application's shadow before the screen opens.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        // A GPS fix stamped with the current wall-clock and elapsed-realtime times, 5 m accuracy,
        // placed at the track's last point.
        shadowOf(app.getSystemService(android.location.LocationManager::class.java)).setLastKnownLocation(
            android.location.LocationManager.GPS_PROVIDER, android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply {
                latitude = 30.255; longitude = 120.15; accuracy = 5f; time = System.currentTimeMillis()
                elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
            })
        val screen = open(7702L, true)
        Screens.tap(screen, "续记")
        // The detail finishing is the signal that the continue action went through.
        waitFor("the record screen opened") { screen.isFinishing }
        assertEquals(11, shadowOf(screen).resultCode)
        // The record-screen Intent is read from the application's shadow, not from the detail's.
        val record = shadowOf(app).nextStartedActivity
        assertEquals("com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2", record.component!!.className)
        // isContinue is read as an int extra with default 0, so a missing extra also fails the
        // check.
        assertEquals(1, record.getIntExtra("isContinue", 0))
    }
}
