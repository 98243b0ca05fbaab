package com.brivelin.sixfootPro.biz.record2

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Point
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.amap.api.maps.TextureMapView
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.marker.SessionMarkerOwnerProvider
import com.brivelin.sixfootPro.biz.mine.MyTracksActivity
import com.brivelin.sixfootPro.biz.mine.TrackCategoryActivity
import com.brivelin.sixfootPro.biz.marker.data.OfflineFirstMarkerRepository
import com.brivelin.sixfootPro.biz.marker.data.RealmMarkerLocalDataSource
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.record2.fragment.EditTripFragment
import com.brivelin.sixfootPro.biz.record2.fragment.RecordAMapFragmentV2
import com.brivelin.sixfootPro.biz.record2.fragment.RecordFirstFragment
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressInfoFragment
import com.brivelin.sixfootPro.biz.record2.fragment.RecordingDetailFirstFragment
import com.brivelin.sixfootPro.biz.record2.geojson.GeoJSONManagerActivity
import com.brivelin.sixfootPro.biz.record2.overlay.SelectTrackActivity
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsRepository
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncRuntime
import com.brivelin.sixfootPro.models.RMCustomMapSource
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMTrackKilometerSegmentTable
import com.brivelin.sixfootPro.models.RMTrackPostprocessTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.RecordHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brivelin.v3.detail.TripDetailActivityV3
import com.brivelin.v3.detail.fragment.TextInputBottomFragment
import io.realm.RealmList
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/** The jobs of the current record screen (RecordMainActivityV2), run as a user runs them. */
@RunWith(RobolectricTestRunner::class)
class RecordMainActivityV2Test {

    /** The screen binds the real RecordService (Robolectric creates it for the binding). */
    @Before
    fun bindRealServices() {
        System.setProperty("robolectric.bindRealServices", "true")
    }

    @After
    fun plainBindings() {
        System.clearProperty("robolectric.bindRealServices")
        UserInfoInstance.instance.updateUserInfo(null)
    }

    /** The store outlives a test: start and end with no recording in progress. */
    @Before
    @After
    fun noRecordingInProgress() {
        val trackId = RecordHelper.getRecordingTrackId()
        if (trackId != -1L) RecordHelper.removeCurrentRecord(trackId)
    }

    private fun openScreen(): RecordMainActivityV2 {
        allowRecording()
        val activity = Robolectric.buildActivity(RecordMainActivityV2::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun allowRecording() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS
        )
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Like a device, a player started without a source reports an error instead of throwing.
        ShadowMediaPlayer.setCreateListener { _, shadow ->
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)
        }
        // The background-location notice and the keep-alive advice were already seen.
        EasySharePreference.getEditorInstance(app).putBoolean("KEY_SHOWN_PERMISSION_DIALOG", true)
            .putBoolean("record_keep_alive_advice_acknowledged_v2", true).apply()
    }

    private fun RecordMainActivityV2.panel(type: Class<out Fragment>): View =
        supportFragmentManager.fragments.filterIsInstance(type).single().requireView()

    /** Hands a fix to the provider and waits past the service's 2 s selection window and minimum gap. */
    private fun feed(latitude: Double, timeMs: Long) {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; longitude = 116.0; altitude = 100.0; accuracy = 5f; speed = 1.5f; time = timeMs
        })
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(4_300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Over RecordService: start from the start panel, fixes through the location provider, pause
     * and continue on the recording panel, hold the stop button, a text footprint and save on
     * the trip editor; the track is kept with its points and the footprint, and the trip opens.
     */
    @Test
    fun recordsPausesContinuesStopsAndSavesATrack() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // What the app's start does for the finished track's upload (SixfootApp.onCreate).
        TrackSyncRuntime.initialize(app)
        val activity = openScreen()
        activity.panel(RecordFirstFragment::class.java).findViewById<View>(R.id.bt_start)!!.performClick()
        waitFor("recording") { RecordHelper.getRecordStatus() == 2.toByte() }
        val trackId = RecordHelper.getRecordingTrackId()
        assertNotEquals(-1L, trackId)
        val start = System.currentTimeMillis()
        feed(40.0, start)
        feed(40.0003, start + 3_000)
        SixfootRealm.getInstance().realm.use { realm ->
            assertEquals(2L, realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId).count())
            // A track is kept from 21 points on: the rest of the walk, already stored.
            realm.executeTransaction {
                for (i in 1..19) realm.createObject(RMGpsPointTable::class.java).apply {
                    this.trackId = trackId; latitude = 40.0003 + i * 0.0003; longitude = 116.0; accuracy = 5f
                    time = start + 3_000 + i * 3_000L
                }
            }
        }

        activity.panel(RecordingDetailFirstFragment::class.java).findViewById<View>(R.id.bt_pause)!!.performClick()
        waitFor("paused") { RecordHelper.getRecordStatus() == 3.toByte() }
        activity.panel(RecordingDetailFirstFragment::class.java).findViewById<View>(R.id.bt_start)!!.performClick()
        waitFor("continued") { RecordHelper.getRecordStatus() == 2.toByte() }

        // Stop is held for a second, then the trip editor takes the panel; save ends the recording.
        val now = SystemClock.uptimeMillis()
        activity.panel(RecordingDetailFirstFragment::class.java).findViewById<View>(R.id.bt_stop)!!
            .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_200))
        waitFor("trip editor") { activity.supportFragmentManager.fragments.any { it is EditTripFragment } }
        // A text footprint from the editor's 添加文字, placed on the first recorded point.
        activity.panel(EditTripFragment::class.java).findViewById<View>(R.id.layout_add_txt)!!.performClick()
        val textRequest = shadowOf(activity).nextStartedActivityForResult
        val text = Robolectric.buildActivity(AddTextFootprintActivity::class.java, textRequest.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        text.findViewById<View>(R.id.tv_save)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val input = text.supportFragmentManager.findFragmentByTag("TextInputBottomFragment") as TextInputBottomFragment
        input.dialog!!.findViewById<EditText>(R.id.et_input)!!.setText("山顶有风")
        input.dialog!!.findViewById<View>(R.id.btn_done)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(activity).receiveResult(textRequest.intent, shadowOf(text).resultCode, shadowOf(text).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        activity.panel(EditTripFragment::class.java).findViewById<View>(R.id.bt_save)!!.performClick()
        waitFor("trip opened") { activity.isFinishing }

        val detail = shadowOf(app).nextStartedActivity
        assertEquals(TripDetailActivityV3::class.java.name, detail.component!!.className)
        SixfootRealm.getInstance().realm.use { realm ->
            val track = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()!!
            assertEquals(21L, realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId).count())
            assertTrue("duration ${track.duration}", track.duration > 0)
            val footprint = realm.where(RMFootprintTable::class.java).equalTo("trackId", trackId).findAll().single()
            assertEquals("山顶有风", footprint.description)
            assertEquals(3.toByte(), footprint.kind)
            assertEquals(40.0, footprint.latitude, 1e-9)
        }
    }

    /** Clicks the Compose node under [view] that shows or names [text] and takes clicks. */
    private fun clickText(view: View, text: String) {
        fun find(v: View): ViewRootForTest? =
            v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        fun texts(n: SemanticsNode): List<String> =
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() + n.children.flatMap { texts(it) }
        fun node(n: SemanticsNode): SemanticsNode? =
            n.children.firstNotNullOfOrNull { node(it) } ?: n.takeIf { SemanticsActions.OnClick in it.config && text in texts(it) }
        node(find(view)!!.semanticsOwner.unmergedRootSemanticsNode)!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * On the record map: a long press opens the point sheet for the pressed place; 存为标记
     * stores it as the signed-in user's marker there, queues its sync and closes with 已保存地点.
     */
    @Test
    fun aLongPressOnTheMapSavesThePlaceAsAMarker() {
        val user = com.brivelin.sixfoot.activity.LegacyScreenSupport.signIn(com.brivelin.sixfoot.server.SixfootServer.startForApp().store, "walker")
        val activity = openScreen()
        val map = activity.supportFragmentManager.fragments.filterIsInstance<RecordAMapFragmentV2>().single()
            .requireView().findViewById<TextureMapView>(R.id.mapView)!!
        val pressed = map.map.projection.fromScreenLocation(Point(100, 100))
        val now = SystemClock.uptimeMillis()
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, 100f, 100f, 0))
        waitFor("the point sheet") { activity.getLongPressViewModel().stateFlow.value is RecordLongPressState.Visible }
        val point = activity.getLongPressViewModel().stateFlow.value.point!!
        assertEquals(pressed.latitude, point.gcj02.latitude, 1e-6)
        // The point sheet is open on the screen, where a finger reaches 存为标记.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.flexibleBehavior.state)

        val syncs = { androidx.work.WorkManager.getInstance(activity).getWorkInfosForUniqueWork("marker-sync-user-${user.id}").get().map { it.id }.toSet() }
        val queuedBefore = syncs()
        clickText(activity.supportFragmentManager.findFragmentByTag(RecordLongPressInfoFragment.TAG)!!.requireView(), "存为标记")
        val owner = SessionMarkerOwnerProvider().currentOwnerId()
        // The marker is stored at the pressed place (WGS-84, as markers are kept).
        waitFor("the saved marker") {
            runBlocking { OfflineFirstMarkerRepository(RealmMarkerLocalDataSource()).listMarkers(owner) }.any { marker ->
                val where = (marker.geometry as? MarkerGeometry.Point)?.coordinate
                where != null && Math.abs(where.latitude - point.wgs84.latitude) < 1e-6 &&
                    Math.abs(where.longitude - point.wgs84.longitude) < 1e-6
            }
        }
        // The save queues the signed-in owner's marker sync (it runs once the phone is online).
        waitFor("the marker's sync queued") { (syncs() - queuedBefore).isNotEmpty() }
        assertEquals("已保存地点", ShadowToast.getTextOfLatestToast())
        // The queued sync is the app's next job, not this test's: it goes with the test.
        androidx.work.WorkManager.getInstance(activity).cancelUniqueWork("marker-sync-user-${user.id}").result.get()
    }

    private fun findText(v: View, text: String): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findText(g.getChildAt(it), text) } }

    private fun shown(trackId: Long) = SixfootRealm.getInstance().realm.use { realm ->
        realm.where(RMReferenceTrackTable::class.java).equalTo("trackId", trackId).findFirst()?.isShow
    }

    /**
     * The map's overlay button opens the overlay list (循迹叠加); 添加 picks a stored track of
     * the user's, which is listed there and shown over the map; its card's 隐藏 hides it again.
     */
    @Test
    fun aStoredTrackIsLaidOverTheRecordMapAndHidden() {
        UserInfoInstance.instance.updateUserInfo(ResponseUserInfo().apply { user_id = 6161; nickname = "walker" })
        SixfootRealm.getInstance().realm.use { realm ->
            realm.executeTransaction {
                // No track is laid over the map yet.
                it.where(RMReferenceTrackTable::class.java).findAll().deleteAllFromRealm()
                it.createObject(RMTrackTable::class.java, 61L).apply { name = "鹫峰环线"; startTime = 1000L; creatorId = 6161L }
                for (i in 0..2) it.createObject(RMGpsPointTable::class.java).apply {
                    trackId = 61L; latitude = 40.0 + i * 0.001; longitude = 115.5; accuracy = 5f; time = 1000L + i * 60_000L
                }
            }
        }
        val activity = openScreen()
        activity.supportFragmentManager.fragments.filterIsInstance<RecordAMapFragmentV2>().single()
            .binding.btmOverlayOptions.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findTrackOverlayListPanel()!!.requireView().findViewById<View>(R.id.btnAdd)!!.performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(9001, pick.requestCode)
        val picker = Screens.start(pick.intent) as SelectTrackActivity
        waitFor("my track listed") { findText(picker.window.decorView, "鹫峰环线") != null }
        (findText(picker.window.decorView, "鹫峰环线")!!.parent.parent as View).performClick()
        Screens.tap(picker, "确定(1)")
        waitFor("the picker to finish") { picker.isFinishing }
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        val panel = activity.findTrackOverlayListPanel()!!.requireView()
        waitFor("the track in the overlay list") { findText(panel, "鹫峰环线") != null }
        assertEquals(true, shown(61L))

        var card = findText(panel, "鹫峰环线")!!
        while (card.findViewById<View>(R.id.actionVisibility) == null) card = card.parent as View
        card.findViewById<View>(R.id.actionVisibility)!!.performClick()
        waitFor("the track hidden") { shown(61L) == false }
    }

    /**
     * From the my-tracks list: batch mode, a stored track picked, 叠加 lays it over the map
     * (TrackOverlayFromListHelper) and opens the record screen on it, listed in its overlay list.
     */
    @Test
    @Config(qualifiers = "w360dp-h3000dp") // the list page stacks its views in one column: room for the rows
    fun aTrackPickedInMyTracksIsLaidOverTheRecordMap() {
        SixfootRealm.getInstance().realm.use { realm ->
            realm.executeTransaction {
                it.where(RMReferenceTrackTable::class.java).findAll().deleteAllFromRealm()
                it.createObject(RMTrackTable::class.java, 62L).apply { name = "妙峰山古道"; startTime = System.currentTimeMillis() }
                for (i in 0..2) it.createObject(RMGpsPointTable::class.java).apply {
                    trackId = 62L; latitude = 40.06 + i * 0.001; longitude = 116.1; accuracy = 5f; time = 1000L + i * 60_000L
                }
            }
        }
        allowRecording()
        val list = Screens.start(Intent(ApplicationProvider.getApplicationContext(), MyTracksActivity::class.java))
        waitFor("the stored track listed") { findText(list.window.decorView, "妙峰山古道") != null }
        Screens.tap(list, "btnBatch")
        var row = findText(list.window.decorView, "妙峰山古道")!!
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        Screens.tap(list, "btnBatchOverlay")
        assertEquals(true, shown(62L))

        val next = shadowOf(list).nextStartedActivity
        assertEquals(RecordMainActivityV2::class.java.name, next.component!!.className)
        // The map's overlay list (its 循迹叠加 sheet opens by itself only once per install) holds the track,
        // and the screen opens on it: the track is selected (its card shown).
        val activity = Screens.start(next) as RecordMainActivityV2
        waitFor("the track laid over the record map") {
            activity.trackOverlayViewModel.referenceTrackPager.state.value.items.any { it.id == 62L && it.isShow }
        }
        waitFor("the track in focus") {
            activity.trackOverlayViewModel.uiState.value.let { it.selectedTrackId == 62L && it.isSelectionCardVisible }
        }
    }

    /**
     * The map's 图层 button opens the map-source sheet, which lists a custom tile source; a tap
     * makes it the record map's base map (after the sheet's 2 s throttle) and remembers it; the
     * GeoJSON button opens the GeoJSON layers.
     */
    @Test
    fun aCustomTileSourceBecomesTheBaseMap() {
        SixfootRealm.getInstance().realm.use { realm ->
            realm.executeTransaction {
                // The user's only custom source.
                it.where(RMCustomMapSource::class.java).findAll().deleteAllFromRealm()
                it.createObject(RMCustomMapSource::class.java, 77L).apply {
                    name = "鹫峰底图"; minLevel = 1; maxLevel = 18; tileSize = 256
                    tileUrls = RealmList<String>().apply { add("https://tiles.example.test/{z}/{x}/{y}.png") }
                }
            }
        }
        val activity = openScreen()
        val map = activity.supportFragmentManager.fragments.filterIsInstance<RecordAMapFragmentV2>().single()
        map.binding.btMapSource.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("MapSourceSelectorFragment")!!.requireView()
        (findText(sheet, "鹫峰底图")!!.parent as View).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_100))

        assertEquals(77L, activity.viewModel.mapSetting.value!!.mapSource.customSource!!.id)
        assertEquals("77", EasySharePreference.getPrefInstance(activity).getString("selected_map_id", null))

        map.binding.btmGeojson.performClick()
        assertEquals(GeoJSONManagerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    private fun longPress(map: View, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * 规划路线 on the record map opens inline planning (AMapRoutePlanningController); two presses
     * on the map place start and end, the route between them is drawn and its length shows in the
     * planning panel; 保存 stores it with its processed distance and kilometres (native track
     * processor) and, after its edit page, shows it on the map.
     */
    @Test
    fun aRouteIsPlannedInlineOnTheRecordMap() {
        val activity = openScreen()
        val mapFragment = activity.supportFragmentManager.fragments.filterIsInstance<RecordAMapFragmentV2>().single()
        val map = mapFragment.requireView().findViewById<TextureMapView>(R.id.mapView)!!
        activity.binding.btnCreateRoute.performClick()
        assertTrue(activity.isInlineRoutePlanning())

        val from = map.map.projection.fromScreenLocation(Point(60, 60))
        longPress(map, 60f, 60f)
        // Where the second press lands as the map then stands (the first press may have moved it).
        val to = map.map.projection.fromScreenLocation(Point(200, 150))
        longPress(map, 200f, 150f)
        waitFor("the planned route") { !mapFragment.isDrawing() && mapFragment.getPlannedPoints().size >= 2 }

        val metres = FloatArray(1)
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, metres)
        assertEquals(metres[0], mapFragment.getPlannedDistance(), 1f)
        val panel = activity.binding.inlineRoutePlanningHost.root
        assertEquals(View.VISIBLE, panel.findViewById<View>(R.id.inline_route_planning_stats_panel)!!.visibility)
        assertEquals(String.format(java.util.Locale.getDefault(), "%.1f", metres[0] / 1000f),
            panel.findViewById<TextView>(R.id.tv_inline_route_stats_distance)!!.text.toString())

        // 保存: the route is stored (and run through the track processor), its edit page opens; 确定
        // there keeps it, and it is laid over the map as one of the user's routes.
        panel.findViewById<View>(R.id.btn_inline_route_stats_save)!!.performClick()
        waitFor("the route's edit page") { shadowOf(activity).peekNextStartedActivity() != null }
        val editIntent = shadowOf(activity).nextStartedActivity
        assertEquals(EditSTrackPageActivity::class.java.name, editIntent.component!!.className)
        val trackId = editIntent.getLongExtra(EditSTrackPageActivity.EXTRA_TRACK_ID, -1L)
        val edit = Screens.start(editIntent)
        edit.findViewById<EditText>(R.id.et_edit_s_track_name)!!.setText("湖边线路")
        edit.findViewById<View>(R.id.tv_edit_s_track_confirm)!!.performClick()
        waitFor("the edit page saved") { edit.isFinishing }
        shadowOf(activity).receiveResult(editIntent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        waitFor("the route kept") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(TrackCategoryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(!activity.isInlineRoutePlanning())
        SixfootRealm.getInstance().realm.use { realm ->
            val track = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()!!
            assertEquals("湖边线路", track.name)
            val processed = realm.where(RMTrackPostprocessTable::class.java).equalTo("trackId", trackId).findFirst()!!
            assertTrue(processed.isPostprocessCompleted)
            assertEquals(track.distance.toDouble(), processed.distance, track.distance * 0.01)
            val kilometres = realm.where(RMTrackKilometerSegmentTable::class.java).equalTo("trackId", trackId).count()
            assertEquals(Math.ceil(processed.distance / 1000).toLong(), kilometres)
            assertTrue(realm.where(RMReferenceTrackTable::class.java).equalTo("trackId", trackId).findFirst()!!.isShow)
        }
    }

    /**
     * From the trip detail: 续记 on a stored track opens the record screen on it, which goes on
     * recording into that track.
     */
    @Test
    fun continueRecordingFromTheTripDetail() {
        SixfootRealm.getInstance().realm.use { realm ->
            realm.executeTransaction {
                it.createObject(RMTrackTable::class.java, 71L).apply {
                    name = "晨跑"; sportType = "hiking"; startTime = 1_700_000_000_000L; endTime = 1_700_000_600_000L; distance = 220f
                }
                for (i in 0..2) it.createObject(RMGpsPointTable::class.java).apply {
                    trackId = 71L; latitude = 40.0 + i * 0.001; longitude = 116.0; accuracy = 5f; time = 1_700_000_000_000L + i * 300_000L
                }
            }
        }
        allowRecording()
        // The walker stands at the end of the stored track (续记 checks the distance to it).
        shadowOf(ApplicationProvider.getApplicationContext<Application>().getSystemService(LocationManager::class.java))
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 40.002; longitude = 116.0; accuracy = 5f; time = System.currentTimeMillis()
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        val list = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        TripDetailActivityV3.start(list, 71L, true)
        val detail = Screens.start(shadowOf(list).nextStartedActivity) as TripDetailActivityV3
        Screens.tap(detail, "续记")
        waitFor("the record screen started") { shadowOf(detail).peekNextStartedActivity() != null }
        val next = shadowOf(detail).nextStartedActivity
        assertEquals(RecordMainActivityV2::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("isContinue", 0))
        assertTrue(detail.isFinishing)

        val activity = Screens.start(next) as RecordMainActivityV2
        waitFor("recording the stored track") {
            RecordHelper.getRecordingTrackId() == 71L && RecordHelper.getRecordStatus() == 2.toByte() &&
                activity.supportFragmentManager.fragments.any { it is RecordingDetailFirstFragment }
        }
        feed(40.0025, System.currentTimeMillis())
        SixfootRealm.getInstance().realm.use { realm ->
            assertEquals(4L, realm.where(RMGpsPointTable::class.java).equalTo("trackId", 71L).count())
        }
    }

    /**
     * The record settings sheet from the start panel's 设置: switching 屏幕常亮 is stored and keeps the
     * record screen on (or lets it go off); 语音播报 lists the broadcast methods.
     */
    @Test
    fun theSettingsSheetKeepsTheRecordScreenOn() {
        val activity = openScreen()
        activity.panel(RecordFirstFragment::class.java).findViewById<View>(R.id.bt_reference)!!.performClick()
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        val sheet = ShadowDialog.getLatestDialog()!!.window!!.decorView
        fun find(v: View): ViewRootForTest? =
            v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        fun node(text: String): SemanticsNode {
            fun walk(n: SemanticsNode): SemanticsNode? =
                if (n.config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text } == text) n
                else n.children.firstNotNullOfOrNull { walk(it) }
            return walk(find(sheet)!!.semanticsOwner.unmergedRootSemanticsNode)!!
        }

        val wasOn = RecordSettingsRepository(activity).isScreenAlwaysOn()
        node("屏幕常亮").parent!!.children.single { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        assertEquals(!wasOn, activity.binding.root.keepScreenOn)
        assertEquals(!wasOn, RecordSettingsRepository(activity).isScreenAlwaysOn())

        node("语音播报").parent!!.config[SemanticsActions.OnClick].action!!.invoke()
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        node("按里程播报")
    }
}
