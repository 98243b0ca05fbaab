package com.brivelin.sixfootPro.biz.record2

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.graphics.Point
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import com.amap.api.maps.TextureMapView
import com.brivelin.sixfootPro.biz.marker.SessionMarkerOwnerProvider
import com.brivelin.sixfootPro.biz.marker.data.OfflineFirstMarkerRepository
import com.brivelin.sixfootPro.biz.marker.data.RealmMarkerLocalDataSource
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import com.brivelin.sixfootPro.biz.record2.fragment.RecordAMapFragmentV2
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressInfoFragment
import com.brivelin.sixfootPro.biz.record2.overlay.SelectTrackActivity
import com.brivelin.sixfootPro.biz.record2.geojson.GeoJSONManagerActivity
import io.realm.RealmList
import kotlinx.coroutines.runBlocking
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.record2.fragment.EditTripFragment
import com.brivelin.sixfootPro.biz.record2.fragment.RecordFirstFragment
import com.brivelin.sixfootPro.biz.record2.fragment.RecordingDetailFirstFragment
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncRuntime
import com.brivelin.sixfootPro.models.RMCustomMapSource
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v3.detail.TripDetailActivityV3
import com.brivelin.v3.detail.fragment.TextInputBottomFragment
import java.time.Duration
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
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * J02 on the current record screen (RecordMainActivityV2) over RecordService: start from the start
 * panel, fixes through the location provider, pause and continue on the recording panel, hold the
 * stop button, a text footprint (J03) and save on the trip editor; the track is kept with its points
 * and the footprint, and the trip opens.
 */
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
        val activity = Robolectric.buildActivity(RecordMainActivityV2::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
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

    @Test
    fun recordsPausesContinuesStopsAndSavesATrack() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // What the app's start does for the finished track's upload (see notes/P05.md REQUESTS).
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
     * J03 on the record map: a long press opens the point sheet for the pressed place; 存为标记
     * stores it as the user's marker there.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun aLongPressOnTheMapSavesThePlaceAsAMarker() {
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

        clickText(activity.supportFragmentManager.findFragmentByTag(RecordLongPressInfoFragment.TAG)!!.requireView(), "存为标记")
        val owner = SessionMarkerOwnerProvider().currentOwnerId()
        var saved: List<UserMarker> = emptyList()
        waitFor("the saved marker") {
            saved = runBlocking { OfflineFirstMarkerRepository(RealmMarkerLocalDataSource()).listMarkers(owner) }
            saved.isNotEmpty()
        }
        val where = (saved.single().geometry as MarkerGeometry.Point).coordinate
        assertEquals(point.wgs84.latitude, where.latitude, 1e-6)
        assertEquals(point.wgs84.longitude, where.longitude, 1e-6)
    }

    private fun findText(v: View, text: String): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findText(g.getChildAt(it), text) } }

    private fun shown(trackId: Long) = SixfootRealm.getInstance().realm.use { realm ->
        realm.where(RMReferenceTrackTable::class.java).equalTo("trackId", trackId).findFirst()?.isShow
    }

    /**
     * J13: the map's overlay button opens the overlay list (循迹叠加); 添加 picks a stored track of
     * the user's, which is listed and shown over the map; its card's 隐藏 hides it again.
     */
    @Test
    fun aStoredTrackIsLaidOverTheRecordMapAndHidden() {
        UserInfoInstance.instance.updateUserInfo(ResponseUserInfo().apply { user_id = 6161; nickname = "walker" })
        SixfootRealm.getInstance().realm.use { realm ->
            realm.executeTransaction {
                it.createObject(RMTrackTable::class.java, 61L).apply { name = "灵山古道"; startTime = 1000L; creatorId = 6161L }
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
        waitFor("my track listed") { findText(picker.window.decorView, "灵山古道") != null }
        (findText(picker.window.decorView, "灵山古道")!!.parent.parent as View).performClick()
        Screens.tap(picker, "确定(1)")
        waitFor("the picker to finish") { picker.isFinishing }
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        val panel = activity.findTrackOverlayListPanel()!!.requireView()
        waitFor("the track in the overlay list") { findText(panel, "灵山古道") != null }
        assertTrue(Screens.texts(panel).contains("循迹叠加(1)"))
        assertEquals(true, shown(61L))

        var card = findText(panel, "灵山古道")!!
        while (card.findViewById<View>(R.id.actionVisibility) == null) card = card.parent as View
        card.findViewById<View>(R.id.actionVisibility)!!.performClick()
        waitFor("the track hidden") { shown(61L) == false }
    }

    /**
     * J14: the map's 图层 button opens the map-source sheet, which lists a custom tile source; a tap
     * makes it the record map's base map (after the sheet's 2 s throttle) and remembers it; the
     * GeoJSON button opens the GeoJSON layers.
     */
    @Test
    fun aCustomTileSourceBecomesTheBaseMap() {
        SixfootRealm.getInstance().realm.use { realm ->
            realm.executeTransaction {
                it.createObject(RMCustomMapSource::class.java, 77L).apply {
                    name = "山地底图"; minLevel = 1; maxLevel = 18; tileSize = 256
                    tileUrls = RealmList<String>().apply { add("https://tiles.example.test/{z}/{x}/{y}.png") }
                }
            }
        }
        val activity = openScreen()
        val map = activity.supportFragmentManager.fragments.filterIsInstance<RecordAMapFragmentV2>().single()
        map.binding.btMapSource.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("MapSourceSelectorFragment")!!.requireView()
        (findText(sheet, "山地底图")!!.parent as View).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_100))

        assertEquals(77L, activity.viewModel.mapSetting.value!!.mapSource.customSource!!.id)
        assertEquals("77", EasySharePreference.getPrefInstance(activity).getString("selected_map_id", null))

        map.binding.btmGeojson.performClick()
        assertEquals(GeoJSONManagerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
