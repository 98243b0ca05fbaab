/*
 * Runs the cloud sync against a local SixfootServer. Tests sign in, set the network and write
 * tracks, GPS points, postprocess rows and footprints into Realm. Only then do they initialize
 * TrackSyncRuntime and poll its sync state until each item reaches the expected status, before
 * reading the server's store. The settings test taps Compose segments found through the semantics
 * tree and reads the "track_auto_sync_policy" preferences. The last test builds an
 * AutoTrackSyncCoordinator directly over a delegating data source and uses latches to hold an
 * upload at a chosen point.
 */
package com.brivelin.sixfootPro.biz.tracksync

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.activity.LegacyScreenSupport.signIn
import com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackPostprocessTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessor
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils
import com.brivelin.v3.detail.TripDetailActivityV3
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Cloud sync as the app runs it: TrackSyncSettingsActivity stores the modes the user taps, and
 * TrackSyncRuntime's coordinator uploads the stored tracks to the stand-in server on its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class TrackSyncRuntimeTest {
    /**
     * The server is shared by every test of the class, so its store may hold trips from earlier
     * tests; hence the per-user counts below.
     */
    companion object {
        private lateinit var server: SixfootServer

        /** Before the app starts, so its base URLs point at the stand-in server. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Started once, before any test initializes the runtime.
            server = SixfootServer.startForApp()
        }
    }

    /**
     * The application context, used for preferences, system services and starting the runtime.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * TrackSyncRuntime lives as long as the process; each test starts it as a new process would, and
     * leaves it stopped (its lifecycle and network triggers do nothing then) for the classes after it.
     */
    @Before
    @After
    fun newProcess() {
        // setBoolean with a null receiver works only because "initialized" is a static field;
        // clearing it lets the next initialize call run its startup again. Renaming the field or
        // making it an instance field makes this throw.
        TrackSyncRuntime::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
    }

    /**
     * Searches the view tree depth first for the first ViewRootForTest, the host of the Compose
     * content, and returns its unmerged root, so every node with its own text can be seen. A
     * screen without Compose content fails on the !!.
     */
    private fun root(activity: Activity): SemanticsNode {
        fun find(v: View): ViewRootForTest? =
            v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode
    }

    /**
     * Collects a node's own Text values followed by those of all its descendants, in tree order.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    /** The clickable segments labelled [label], in screen order (track row first, footprint row second). */
    private fun segments(node: SemanticsNode, label: String): List<SemanticsNode> =
        if (SemanticsActions.OnClick in node.config && texts(node) == listOf(label)) listOf(node)
        else node.children.flatMap { segments(it, label) }

    /**
     * Calls the segment's OnClick action directly instead of sending a touch, then idles the main
     * looper so the resulting state change runs. A row past the number of matching segments
     * throws.
     */
    private fun tap(activity: Activity, label: String, row: Int) {
        segments(root(activity), label)[row].config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun settingsScreenStoresTheModesTheUserPicks() {
        // The runtime must be initialized before the screen opens.
        TrackSyncRuntime.initialize(app)
        val screen = Screens.start(Intent(app, TrackSyncSettingsActivity::class.java))
        // The file the test reads back the stored modes from.
        val prefs = app.getSharedPreferences("track_auto_sync_policy", Context.MODE_PRIVATE)

        // Row 0 is the track row and row 1 the footprint row.
        tap(screen, "手动", row = 0)
        tap(screen, "自动", row = 1)
        assertEquals("MANUAL", prefs.getString("track_mode", null))
        // The user-selected flag is stored alongside the mode.
        assertTrue(prefs.getBoolean("track_mode_user_selected", false))
        assertEquals("AUTOMATIC", prefs.getString("footprint_mode", null))
        // The screen must now show this note text.
        assertTrue("需要手动开始同步" in texts(root(screen)))

        tap(screen, "仅 Wi-Fi", row = 0)
        assertEquals("WIFI_ONLY", prefs.getString("track_mode", null))
        // The runtime's policy must reflect the stored modes at once: tracks WIFI_ONLY from this
        // tap, footprints AUTOMATIC from the earlier one.
        assertEquals(TrackSyncPolicy(TrackSyncMode.WIFI_ONLY, TrackSyncMode.AUTOMATIC), TrackSyncRuntime.getSyncPolicy())
    }

    /**
     * use closes the Realm instance when the block ends, even if the transaction throws.
     */
    private fun storeTrack(trackId: Long, creatorId: Long, name: String, processed: Boolean) =
        SixfootRealm.getInstance().realm.use { realm ->
            val start = 1_714_550_400_000L
            // Three (latitude, longitude, elevation) points, about 735 m apart, so the track
            // totals 2 × 735 = 1470 m.
            val coordinates = listOf(Triple(30.2400, 120.1400, 10.0), Triple(30.2450, 120.1450, 60.0), Triple(30.2500, 120.1500, 120.0))
            // Track, points and any postprocess row are written in one transaction, so the runtime
            // never sees a track without its points.
            realm.executeTransaction { db ->
                db.copyToRealm(RMTrackTable().apply {
                    this.trackId = trackId
                    this.creatorId = creatorId
                    this.name = name
                    sportType = "sport_type_hiking"
                    sportDifficult = "easy"
                    startPlaceName = "山脚"
                    endPlaceName = "山顶"
                    startTime = start
                    // 1,200,000 ms is 20 minutes, matching the 1200 s duration and the last point
                    // at 2 × 600,000 ms.
                    endTime = start + 1_200_000L
                    duration = 1200L
                    moveDuration = 1200L
                    distance = 1470f
                })
                coordinates.forEachIndexed { i, (lat, lng, ele) ->
                    db.copyToRealm(RMGpsPointTable().apply {
                        this.trackId = trackId
                        time = start + i * 600_000L
                        latitude = lat
                        longitude = lng
                        altitude = ele
                        speed = 1.2f
                        processedLatitude = lat
                        processedLongitude = lng
                        processedElevation = ele
                        processedSpeed = 1.2
                        // The cumulative distance along the track: 0, 735 and 1470 m.
                        processedDistanceMeters = i * 735.0
                    })
                }
                // What the track processor left when the track was finished on the phone.
                if (processed) db.copyToRealm(RMTrackPostprocessTable().apply {
                    this.trackId = trackId
                    // The current postprocessVersion, marked completed; the unprocessed track gets
                    // no row at all.
                    postprocessVersion = LocalTrackPostprocessor.postprocessVersion
                    isPostprocessCompleted = true
                    processedPointCount = coordinates.size
                    distance = 1470.0
                    duration = 1200L
                    moveTime = 1200.0
                    maxSpeed = 4.32
                    moveAverageSpeed = 4.41
                    totalAverageSpeed = 4.41
                    maxElevation = 120.0
                    minElevation = 10.0
                    totalUp = 110.0
                    avgSpeedPace = 816.0
                })
            }
        }

    /**
     * copyFromRealm returns a detached copy whose fields can be read after the Realm is closed; a
     * missing track fails on the !!.
     */
    private fun track(trackId: Long): RMTrackTable = SixfootRealm.getInstance().realm.use { realm ->
        realm.copyFromRealm(realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()!!)
    }

    /** A signed-in user who agreed to the privacy terms, on a validated Wi-Fi (else mobile) network. */
    private fun signedInOnWifi(nickname: String, wifi: Boolean = true): com.brivelin.sixfoot.server.ServerStore.User {
        // Creates or signs in the user on the server's store; trips are then checked against this
        // user's id.
        val user = signIn(server.store, nickname)
        // Stores false under "privacyDialog" before the runtime starts.
        SharedPrefrenceUtils.saveBoolean(app, "privacyDialog", false)
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Replaces the active network's capabilities: internet, not suspended and validated, over
        // Wi-Fi or, with wifi = false, over cellular.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(it).addTransportType(if (wifi) NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_CELLULAR)
        })
        return user
    }

    /**
     * Null until the runtime has a state entry for that track.
     */
    private fun status(id: Long) = TrackSyncRuntime.getSyncState().value.trackStates[id]?.status

    @Test
    fun runtimeUploadsStoredTracksOnWifiAndProcessesTheOneNeverProcessed() {
        val user = signedInOnWifi("walker")
        storeTrack(8101L, user.id, "Ridge walk", processed = true)
        // Never processed: the track processor runs on the way up.
        storeTrack(8102L, user.id, "Valley walk", processed = false)
        SixfootRealm.getInstance().realm.use { realm ->
            realm.executeTransaction {
                it.copyToRealm(RMFootprintTable().apply {
                    id = 810101L
                    trackId = 8101L
                    kind = 3
                    syncStatus = 1
                    description = "山顶观景台"
                    latitude = 30.25
                    longitude = 120.15
                    time = 1_714_551_600_000L
                })
            }
        }

        // Initialized only after the data is stored, so its first pass finds both tracks.
        TrackSyncRuntime.initialize(app)

        waitFor("both tracks synced") {
            // Both must succeed: 8101 already processed, 8102 processed during the upload.
            status(8101L) == TrackSyncItemStatus.SUCCEEDED && status(8102L) == TrackSyncItemStatus.SUCCEEDED
        }
        val uploaded = track(8101L)
        // The server's threads write the store, so every read holds its lock.
        val trip = synchronized(server.store) { server.store.trips[uploaded.webTrackId] }!!
        assertEquals(user.id, trip.ownerId)
        assertEquals("Ridge walk", trip.title)
        // The track's footprint follows it (footprints sync on Wi-Fi by default).
        waitFor("the footprint upload") {
            TrackSyncRuntime.getSyncState().value.footprintStates[8101L]?.status == TrackSyncItemStatus.SUCCEEDED
        }
        val footprint = SixfootRealm.getInstance().realm.use { realm ->
            realm.copyFromRealm(realm.where(RMFootprintTable::class.java).equalTo("id", 810101L).findFirst()!!)
        }
        assertEquals("山顶观景台", synchronized(server.store) { server.store.footprints[footprint.webId]!!.title })
        assertEquals(trip.id, synchronized(server.store) { server.store.footprints[footprint.webId]!!.tripId })
        assertTrue(TrackSyncRuntime.isTrackSynced(8101L))
        val cloudPoints = TrackSyncRuntime.getDecodedTrack(uploaded.webTrackId).points
        // Rounds to five decimals before comparing: 30.2450000001 × 1e5 rounds to 3024500, giving
        // 30.245.
        assertEquals(listOf(30.24, 30.245, 30.25), cloudPoints.map { Math.round(it.latitude * 1e5) / 1e5 })

        // The never-processed track must now have a postprocess result counted as current.
        SixfootRealm.getInstance().realm.use { realm ->
            assertTrue(LocalTrackPostprocessor.isPostprocessUpToDate(8102L, realm))
        }
        // Exactly two trips for this user, so neither track was uploaded twice.
        assertEquals(2, synchronized(server.store) { server.store.trips.values.count { it.ownerId == user.id } })
    }

    @Test
    fun aCloudEditMeetingALocalEditIsAConflictAndKeepingLocalUploadsIt() {
        val user = signedInOnWifi("hiker")
        storeTrack(8201L, user.id, "Ridge walk", processed = true)
        TrackSyncRuntime.initialize(app)
        waitFor("the first upload") { status(8201L) == TrackSyncItemStatus.SUCCEEDED }
        val tripId = track(8201L).webTrackId
        // Renamed on another phone, and edited here before this phone synced again.
        synchronized(server.store) {
            // A newer infoLastUpdate with a new title makes the cloud copy differ from what this
            // phone last synced.
            server.store.trips[tripId]!!.apply { title = "Renamed elsewhere"; infoLastUpdate += 100 }
        }
        SixfootRealm.getInstance().realm.use { realm ->
            realm.executeTransaction {
                it.where(RMTrackTable::class.java).equalTo("trackId", 8201L).findFirst()!!.apply {
                    name = "Ridge walk, edited"
                    syncStatus = 4
                }
            }
        }

        // Asks for a sync of the edited track, which must stop at CONFLICT.
        TrackSyncRuntime.syncTrack(8201L)
        waitFor("the conflict") { status(8201L) == TrackSyncItemStatus.CONFLICT }
        // While the conflict is open, the server's title must stay unchanged.
        assertEquals("Renamed elsewhere", synchronized(server.store) { server.store.trips[tripId]!!.title })

        // The cast throws if the version check reports anything other than a cloud change.
        val check = TrackSyncRuntime.checkTrackVersion(8201L, tripId) as TrackVersionCheck.CloudChanged
        // Choosing LOCAL must push the local edit over the cloud copy.
        TrackSyncRuntime.resolveVersionChoice(check.conflict, TrackVersionChoice.LOCAL)
        waitFor("keeping the local version") { status(8201L) == TrackSyncItemStatus.SUCCEEDED }
        assertEquals("Ridge walk, edited", synchronized(server.store) { server.store.trips[tripId]!!.title })
        // The same web id: the existing trip was overwritten, not a new one created.
        assertEquals(tripId, track(8201L).webTrackId)
        // Once resolved, the track leaves the conflict list.
        assertTrue(8201L !in TrackSyncRuntime.getSyncState().value.conflictIds)
    }

    /** 手动 on the settings screen, then the track's 同步 on its detail V3 (the settings screen's note sends the user there). */
    @Test
    fun inManualModeTheDetailsSyncUploadsTheTrack() {
        val user = signedInOnWifi("rambler")
        TrackSyncRuntime.initialize(app)
        // Track row to the first label's mode; from then on the runtime must not upload the track
        // by itself.
        tap(Screens.start(Intent(app, TrackSyncSettingsActivity::class.java)), "手动", row = 0)
        // Stored while the runtime runs: it processes the new track itself.
        storeTrack(8401L, user.id, "Lake walk", processed = false)

        // A plain activity serves as the caller, so TripDetailActivityV3.start only queues its
        // intent there.
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        TripDetailActivityV3.start(list, 8401L, true)
        // Starts the queued detail screen and taps its "同步" button, the only trigger for this
        // upload.
        Screens.tap(Screens.start(shadowOf(list).nextStartedActivity), "同步")
        waitFor("the upload the user started") { status(8401L) == TrackSyncItemStatus.SUCCEEDED }
        assertEquals(user.id, synchronized(server.store) { server.store.trips[track(8401L).webTrackId]!!.ownerId })
    }

    @Test
    fun wifiOnlyTracksWaitOnMobileDataUntilTheUserAsks() {
        // wifi = false puts the device on a validated cellular network.
        val user = signedInOnWifi("cyclist", wifi = false)
        // The active mode is stored before initialize, so the runtime starts with tracks limited
        // to Wi-Fi.
        SharedPreferencesTrackSyncPolicyStore(app).setActiveMode(TrackSyncMode.WIFI_ONLY)
        storeTrack(8301L, user.id, "Ridge walk", processed = true)

        TrackSyncRuntime.initialize(app)
        waitFor("the wait for Wi-Fi") { status(8301L) == TrackSyncItemStatus.WAITING_FOR_WIFI }
        // A web id of 0 means nothing has been uploaded yet.
        assertEquals(0L, track(8301L).webTrackId)

        // Setting the track's flag must let this upload go ahead on cellular.
        TrackSyncRuntime.setTrackFlag(8301L)
        waitFor("the upload the user asked for") { status(8301L) == TrackSyncItemStatus.SUCCEEDED }
        assertEquals(user.id, synchronized(server.store) { server.store.trips[track(8301L).webTrackId]!!.ownerId })
    }

    @Test
    fun aCloudTrackComesDownAsALocalTrackWithItsPoints() {
        val user = signedInOnWifi("runner")
        storeTrack(8401L, user.id, "Ridge walk", processed = true)
        TrackSyncRuntime.initialize(app)
        waitFor("the upload") { status(8401L) == TrackSyncItemStatus.SUCCEEDED }
        val tripId = track(8401L).webTrackId
        // This phone loses its copy (as a new phone has none).
        SixfootRealm.getInstance().realm.use { realm ->
            realm.executeTransaction {
                // Removes the track and its points but leaves any other rows, so only the download
                // can restore them.
                it.where(RMTrackTable::class.java).equalTo("trackId", 8401L).findAll().deleteAllFromRealm()
                it.where(RMGpsPointTable::class.java).equalTo("trackId", 8401L).findAll().deleteAllFromRealm()
            }
        }

        // Queued by its web trip id, not a local id.
        TrackSyncRuntime.queueTrack(tripId)
        waitFor("the download") {
            TrackSyncRuntime.getSyncState().value.downloadStates[tripId]?.status == TrackSyncItemStatus.SUCCEEDED
        }
        SixfootRealm.getInstance().realm.use { realm ->
            val local = realm.where(RMTrackTable::class.java).equalTo("webTrackId", tripId).findFirst()!!
            assertEquals("Ridge walk", local.name)
            // Points are sorted by time, so they compare in recorded order.
            val points = realm.where(RMGpsPointTable::class.java).equalTo("trackId", local.trackId).findAll().sortedBy { it.time }
            assertEquals(listOf(30.24, 30.245, 30.25), points.map { Math.round(it.latitude * 1e5) / 1e5 })
        }
    }

    /** Paused while its last footprint is on its way, the upload then finishes without asking again whether it is cancelled. */
    @Test
    fun aVersionSyncTakingOverAPausedUploadThatFinishesStopsWaiting() {
        // uploading signals that uploadFootprints has been entered; lastFootprintSent holds it
        // there until the test releases it.
        val uploading = CountDownLatch(1)
        val lastFootprintSent = CountDownLatch(1)
        // Every other call is delegated to the Realm-backed source; only these three are replaced.
        val source = object : TrackSyncDataSource by RealmTrackSyncDataSource(TrackV5Repository.create(app)) {
            override fun findSyncCandidate(localTrackId: Long) = TrackSyncCandidate(localTrackId, 85L, false, 1, true)
            // Identical keeps the version path free of any conflict.
            override fun checkTrackVersion(localTrackId: Long, webTrackId: Long): TrackVersionCheck = TrackVersionCheck.Identical
            override fun uploadFootprints(
                localTrackId: Long, webTrackId: Long, isCancelled: () -> Boolean, onProgress: (Int, Int) -> Unit,
            ): TrackRepositoryResult {
                uploading.countDown()
                // Blocks a Dispatchers.Default thread until the test releases it.
                lastFootprintSent.await()
                return TrackRepositoryResult(true, "脚印已上传", localTrackId, webTrackId)
            }
        }
        // SupervisorJob keeps one failing child from cancelling the others in this scope.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        // The network lambda always reports online and on Wi-Fi.
        val coordinator = AutoTrackSyncCoordinator(source, SharedPreferencesTrackSyncPolicyStore(app), { TrackSyncNetworkState(true, true) }, scope)
        try {
            coordinator.requestFootprint(8501L)
            // Waits at most 10 s for the upload to start; a timeout fails the assertion.
            assertTrue(uploading.await(10, TimeUnit.SECONDS))
            // The pause lands while the upload is blocked in the data source.
            coordinator.pauseFootprintUpload(8501L)
            runBlocking {
                // UNDISPATCHED runs the coroutine on this thread until its first suspension, so
                // the takeover is already waiting before the upload is released.
                val takeover = launch(Dispatchers.Default, CoroutineStart.UNDISPATCHED) {
                    coordinator.preparePausedFootprintForVersionSync(8501L)
                }
                // Releasing the latch lets the upload return success.
                lastFootprintSent.countDown()
                // If the takeover never stops waiting, withTimeout throws after 10 s and the test
                // fails.
                withTimeout(10_000L) { takeover.join() }
            }
        } finally {
            // Cancels the scope so the coordinator's coroutines do not outlive the test.
            scope.cancel()
        }
    }
}
