package com.brivelin.sixfootPro.biz.record

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfoot.overlays.TeamOverlay
import com.brivelin.sixfootPro.beans.TeamUserBean
import com.brivelin.sixfootPro.biz.record.footprint.FootprintEditActivity
import com.brivelin.sixfootPro.biz.record.footprint.RecordFootprintAdapter
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2
import com.brivelin.sixfootPro.immortal.RecordService
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.DashboardDataUtils
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.sixfootPro.utils.TrackDataFormater
import com.obverio.maps.applib.utils.source.MapSourceUtils
import java.io.File
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * On the older record screen: the screen opens idle with its map, data and footprint pages;
 * "start" asks for the sport type, and picking one creates the track, sets the recording status
 * and starts RecordService for it; fixes reach the dashboard through the service; a text footprint
 * is added at the last fix; pause, stop and save end the recording and open the trip.
 */
@RunWith(RobolectricTestRunner::class)
class RecordMainActivityTest {

    /**
     * ButterKnife's click debounce is one static flag, set again by a runnable posted to the main
     * looper; a test class that ended before its looper ran it leaves every bound click dropped.
     */
    @Before
    fun boundClicksEnabled() {
        Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled")
            .apply { isAccessible = true }.setBoolean(null, true)
    }

    /** The screen binds the real RecordService (Robolectric creates it for the binding). */
    @Before
    fun bindRealServices() {
        System.setProperty("robolectric.bindRealServices", "true")
    }

    @After
    fun plainBindings() {
        System.clearProperty("robolectric.bindRealServices")
    }

    /** The store outlives a test: start and end with no recording in progress. */
    @Before
    @After
    fun noRecordingInProgress() {
        val trackId = RecordHelper.getRecordingTrackId()
        if (trackId != -1L) RecordHelper.removeCurrentRecord(trackId)
    }

    private fun fix(latitude: Double, timeMs: Long) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        longitude = 116.0
        altitude = 100.0
        accuracy = 5f
        speed = 8f
        time = timeMs
    }

    /** Hands a fix to the provider and waits past the service's 2 s selection window and minimum gap. */
    private fun feed(manager: LocationManager, location: Location) {
        shadowOf(manager).simulateLocation(location)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(4_300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The older record screen, opened idle, with the map sources the app keeps from the server. */
    private fun openScreen(): ActivityController<RecordMainActivity> {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Like a device, a player started without a source reports an error instead of throwing
        // (the service's keep-alive loop has no sound file here).
        ShadowMediaPlayer.setCreateListener { _, shadow ->
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)
        }
        // The map sources the app keeps from the server's global settings (GlobalInfoInitializer).
        val maps = JSONArray()
        for (id in listOf("mapgaode_satellite", "mapgd_text", "tdtbzmap")) {
            maps.put(JSONObject().put("id", id).put("name", id).put("baseurl", "http://127.0.0.1:9/$id/"))
        }
        MapSourceUtils.getInstance().saveOfficialMaps(app, maps)
        // The one-time background-location notice was already seen.
        EasySharePreference.getEditorInstance(app).putBoolean("KEY_SHOWN_PERMISSION_DIALOG", true).apply()

        val controller = Robolectric.buildActivity(RecordMainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    /** "start", then the first sport type of the picker; answers the name the picker shows for it. */
    private fun startFromPicker(activity: RecordMainActivity): String {
        activity.findViewById<View>(R.id.btnRecordStart)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = activity.supportFragmentManager.fragments.filterIsInstance<TrackTypePickerDialog>().single()
        val grid = picker.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        grid.measure(0, 0)
        grid.layout(0, 0, 1080, 1920)
        val shown = grid.getChildAt(0).findViewById<TextView>(R.id.tvName)!!.text.toString()
        grid.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shown
    }

    private fun distanceShown(activity: RecordMainActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<RecordDataFragment>().single()
            .dashboardViews.first { it.dataPoint == 0 }.dataValue

    @Test
    fun startPicksSportTypeAndStartsRecordService() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val controller = openScreen()
        val activity = controller.get()
        assertEquals(1.toByte(), RecordHelper.getRecordStatus())
        assertNotNull(activity.supportFragmentManager.fragments.filterIsInstance<RecordMapFragment>().singleOrNull())

        val picked = startFromPicker(activity)

        // The screen started RecordService for the new track and bound to it (the bound instance
        // is the real service, created by the binding).
        val started = shadowOf(app).nextStartedService
        assertEquals(RecordService::class.java.name, started.component!!.className)
        assertEquals(0, started.getIntExtra("isContinue", -1))

        assertEquals(2.toByte(), RecordHelper.getRecordStatus())
        val trackId = RecordHelper.getRecordingTrackId()
        assertNotEquals(-1L, trackId)
        // The picker shows the sport's name (徒步) and the track stores its key.
        assertEquals("徒步", picked)
        SixfootRealm.getInstance().realm.use { realm ->
            val track = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()!!
            assertEquals("hiking", track.sportType)
        }

        // Fixes go through the service into the track, and the screen's dashboard shows the distance.
        val manager = app.getSystemService(LocationManager::class.java)!!
        val start = System.currentTimeMillis()
        feed(manager, fix(40.00000, start))
        feed(manager, fix(40.00030, start + 3_000))
        assertEquals("33", distanceShown(activity))

        // A text footprint where the walker is: the type sheet's "text" entry stores it on the track at
        // the last fix and opens its editor.
        activity.findViewById<View>(R.id.btnRecordTakePhoto)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llText)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val editor = shadowOf(app).nextStartedActivity
        assertEquals(FootprintEditActivity::class.java.name, editor.component!!.className)
        assertEquals(0, editor.getIntExtra("p", -1))
        SixfootRealm.getInstance().realm.use { realm ->
            val footprint = realm.where(RMFootprintTable::class.java).equalTo("trackId", trackId).findAll().single()
            assertEquals(3.toByte(), footprint.kind)
            assertEquals(40.00030, footprint.latitude, 1e-9)
            assertEquals(33f, footprint.distance, 1f)
        }

        // Pause (confirmed in the dialog), then stop and save from the sheet: the track keeps its
        // points and the elapsed time, and the trip's info page opens for the end of the trip.
        activity.findViewById<View>(R.id.btnRecordPause)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogButtonOK)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3.toByte(), RecordHelper.getRecordStatus())
        activity.findViewById<View>(R.id.btnRecordPause)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSaveTrip)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val infoRequest = shadowOf(activity).nextStartedActivityForResult
        assertEquals(TrackInfoEditActivity::class.java.name, infoRequest.intent.component!!.className)
        SixfootRealm.getInstance().realm.use { realm ->
            val track = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()!!
            assertEquals(2L, realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId).count())
            assertTrue("duration ${track.duration}", track.duration in 8L..60L)
        }

        // Saving the info page ends the recording; back on the record screen the service stops and
        // the finished trip opens in its detail.
        val info = Robolectric.buildActivity(TrackInfoEditActivity::class.java, infoRequest.intent).setup().get()
        // The page takes clicks once its fields are filled, half a second after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        info.findViewById<View>(R.id.btnSave)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(-1L, RecordHelper.getRecordingTrackId())
        shadowOf(activity).receiveResult(infoRequest.intent, shadowOf(info).resultCode, shadowOf(info).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(RecordService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        val detail = shadowOf(app).nextStartedActivity
        assertEquals(TripDetailActivityV2::class.java.name, detail.component!!.className)
        assertEquals(trackId, detail.getLongExtra("trackId", -1L))
        controller.pause().stop().destroy()
    }

    /**
     * Across a recreation of the screen: a recording paused on the screen is shown paused on the
     * recreated screen (stop and continue); continue resumes it there, and a fix after that adds to
     * the same track and its distance.
     */
    @Test
    fun recreatedScreenKeepsRecordingAndResumes() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val controller = openScreen()
        val activity = controller.get()
        startFromPicker(activity)
        val trackId = RecordHelper.getRecordingTrackId()
        val manager = app.getSystemService(LocationManager::class.java)!!
        val start = System.currentTimeMillis()
        feed(manager, fix(40.00000, start))
        feed(manager, fix(40.00030, start + 3_000))
        assertEquals("33", distanceShown(activity))
        activity.findViewById<View>(R.id.btnRecordPause)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogButtonOK)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val again = controller.get()
        assertNotSame(activity, again)
        assertEquals(trackId, again.trackId)
        assertEquals(View.GONE, again.findViewById<View>(R.id.frameRecordStart)!!.visibility)
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.btnRecordContinue)!!.visibility)

        again.findViewById<View>(R.id.btnRecordContinue)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2.toByte(), RecordHelper.getRecordStatus())
        feed(manager, fix(40.00060, start + 6_000))
        SixfootRealm.getInstance().realm.use { realm ->
            assertEquals(3L, realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId).count())
        }
        // Two steps of 0.0003° (33.4 m each): 66.7 m on the recreated screen.
        assertEquals("67", distanceShown(again))
        controller.pause().stop().destroy()
    }

    /**
     * On the older record screen: a point that arrives without its analysis (the service had
     * none yet) still lets the walker add a text footprint; it is stored at the point, distance 0.
     */
    @Test
    fun textFootprintBeforeAnyAnalysisIsStored() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val activity = openScreen().get()
        startFromPicker(activity)
        val trackId = RecordHelper.getRecordingTrackId()
        app.sendBroadcast(Intent("com.brivelin.sixfoot.NEW_POINT_ADDED_ACTION").putExtra("EXTRA_LOCATION", fix(40.00010, System.currentTimeMillis())))
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<View>(R.id.btnRecordTakePhoto)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llText)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        SixfootRealm.getInstance().realm.use { realm ->
            val footprint = realm.where(RMFootprintTable::class.java).equalTo("trackId", trackId).findAll().single()
            assertEquals(40.00010, footprint.latitude, 1e-9)
            assertEquals(0f, footprint.distance)
        }
    }

    /** The footprint tab of a recording with no footprints yet offers to add one. */
    @Test
    fun theFootprintTabOffersToAddAFootprint() {
        val activity = openScreen().get()
        startFromPicker(activity)
        activity.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(2)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.findViewById<View>(R.id.tvAddFootprint)!!.isShown)
    }

    /** The footprint list: the play button of an audio footprint plays its recording. */
    @Test
    fun playOnAnAudioFootprintPlaysIt() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val audio = File(app.filesDir, "note.m4a").apply { writeBytes(ByteArray(64)) }
        SixfootRealm.getInstance().realm.use { realm ->
            realm.executeTransaction {
                it.createObject(RMFootprintTable::class.java, 737101L).apply { trackId = 737100L; kind = 2; localFilePath = audio.path }
            }
            val list = RecyclerView(app)
            list.layoutManager = LinearLayoutManager(app)
            list.adapter = RecordFootprintAdapter(realm.where(RMFootprintTable::class.java).equalTo("trackId", 737100L).findAll())
            list.measure(0, 0)
            list.layout(0, 0, 1080, 1920)
            val play = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<ImageButton>(R.id.ibPlayAudio)!!
            play.performClick()
            assertEquals(R.drawable.icon_pause, shadowOf(play.drawable).createdFromResId)
            realm.executeTransaction { it.where(RMFootprintTable::class.java).equalTo("trackId", 737100L).findAll().deleteAllFromRealm() }
        }
    }

    /**
     * The dashboard: picking for the first cell the value the second cell shows swaps the two, and
     * the swapped layout is what a new screen shows.
     */
    @Test
    fun swappedDashboardCellsAreKept() {
        val controller = openScreen()
        controller.get().swapDashboardDataPoint(0, DashboardDataUtils.DATA_DURATION)
        try {
            controller.recreate()
            shadowOf(Looper.getMainLooper()).idle()
            val cells = controller.get().supportFragmentManager.fragments.filterIsInstance<RecordDataFragment>().single()
                .dashboardViews.map { it.dataPoint }
            assertEquals(listOf(DashboardDataUtils.DATA_DURATION, DashboardDataUtils.DATA_DISTANCE), cells.take(2))
        } finally {
            // The layout is kept in a static map: back to distance, duration for the other tests.
            controller.get().swapDashboardDataPoint(1, DashboardDataUtils.DATA_DURATION)
            controller.pause().stop().destroy()
        }
    }

    /** A tap on the map as the finger makes it: down, up, then the double-tap wait. */
    private fun tap(view: View, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100L))
    }

    /**
     * On the older record screen: map tools → measure, two taps on the map give the line and its
     * length; save stores it as a "线路规划" track of the two tapped points and opens it in the trip
     * detail.
     */
    @Test
    fun measuredLineIsSavedAsTrack() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        UserInfoInstance.instance.updateUserInfo(ResponseUserInfo().apply { user_id = 7; nickname = "walker" })
        val activity = openScreen().get()
        val mapFragment = activity.supportFragmentManager.fragments.filterIsInstance<RecordMapFragment>().single()

        // Map tools: the measure entry is the fourth.
        activity.findViewById<View>(R.id.mapTools)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val tools = ShadowDialog.getLatestDialog() as AlertDialog
        tools.listView.performItemClick(null, 3, 3L)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(mapFragment.isMeasuring)

        // One frame on screen, then two taps 200 px apart.
        val tileView = mapFragment.mapView.tileView
        tileView.draw(Canvas(Bitmap.createBitmap(tileView.width, tileView.height, Bitmap.Config.ARGB_8888)))
        val first = tileView.projection.fromPixels(40f, 60f)
        val second = tileView.projection.fromPixels(240f, 60f)
        tap(mapFragment.mapView, 40f, 60f)
        tap(mapFragment.mapView, 240f, 60f)

        val expected = FloatArray(1)
        Location.distanceBetween(first.latitude, first.longitude, second.latitude, second.longitude, expected)
        assertEquals(expected[0], mapFragment.measuredDistance, 0.5f)
        val label = activity.findViewById<TextView>(R.id.tvMeasureDistance)!!.text.toString()
        assertTrue(label, label.contains(TrackDataFormater.formatDistanceWithUnit(mapFragment.measuredDistance)))

        activity.findViewById<View>(R.id.btnSaveMeasureTrip)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val opened = shadowOf(app).nextStartedActivity
        assertEquals(TripDetailActivityV2::class.java.name, opened.component!!.className)
        val trackId = opened.getLongExtra("trackId", -1L)
        SixfootRealm.getInstance().realm.use { realm ->
            val track = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()!!
            assertTrue(track.name, track.name.startsWith("线路规划 "))
            assertEquals("measure", track.sportType)
            assertEquals(expected[0], track.distance, 0.5f)
            val points = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId).findAll()
            assertEquals(listOf(first.latitude, second.latitude), points.map { it.latitude })
            assertEquals(listOf(first.longitude, second.longitude), points.map { it.longitude })
        }
    }

    /**
     * A team shown on the older record map: a member's avatar, once it has arrived (and asked for
     * the frame that shows it), is drawn from Glide's memory cache and asks for no further frame.
     */
    @Test
    fun teamAvatarFromTheMemoryCacheAsksForNoFurtherFrame() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val activity = openScreen().get()
        val tileView = activity.supportFragmentManager.fragments.filterIsInstance<RecordMapFragment>().single().mapView.tileView
        val team = tileView.overlays.filterIsInstance<TeamOverlay>().single()
        val avatar = File(app.cacheDir, "member.png")
        avatar.outputStream().use { Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val center = tileView.mapCenter
        team.replaceTeamUsers(listOf(TeamUserBean(0f, "队友", "", center.longitude, 0L, Uri.fromFile(avatar).toString(), false, center.latitude, 1001)))
        val frame = Canvas(Bitmap.createBitmap(tileView.width, tileView.height, Bitmap.Config.ARGB_8888))

        team.onManagedDraw(frame, tileView)
        val image = team.avatarViews[1001]!!.findViewById<ImageView>(R.id.ivTeamPeopleAvatar)!!
        for (i in 0 until 100) {
            if (image.drawable != null) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertNotNull(image.drawable)

        shadowOf(tileView).clearWasInvalidated()
        team.onManagedDraw(frame, tileView)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(shadowOf(tileView).wasInvalidated())
    }
}
