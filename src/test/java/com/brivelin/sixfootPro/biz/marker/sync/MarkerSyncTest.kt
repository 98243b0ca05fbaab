/*
 * Tests marker sync end to end against an in-process server: a Realm local source, an
 * offline-first repository over it and a Retrofit remote feed one MarkerSyncCoordinator. Each test
 * signs a new server user in by writing that user's session into UserInfoInstance, saves a marker
 * locally, syncs, and then compares the server store with the local record. Every read or write of
 * the server store here holds the store's monitor. The last test goes through the marker screen's
 * view model instead, and polls with waitFor until the background worker has uploaded.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfootPro.biz.marker.MarkerActions
import com.brivelin.sixfootPro.biz.marker.MarkerActivity
import com.brivelin.sixfootPro.biz.marker.MarkerFeature
import com.brivelin.sixfootPro.biz.marker.MarkerViewModel
import com.brivelin.sixfootPro.biz.marker.SessionMarkerOwnerProvider
import com.brivelin.sixfootPro.biz.marker.data.OfflineFirstMarkerRepository
import com.brivelin.sixfootPro.biz.marker.data.RealmMarkerLocalDataSource
import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.MarkerDraft
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.marker.model.MarkerSyncState
import com.brivelin.sixfootPro.biz.marker.model.MarkerWriteResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.annotation.Config

/**
 * Marker sync with the server, through the coordinator as MarkerFeature wires it (Realm store,
 * Retrofit remote with the session owner guard): a marker saved here goes up, a change made on the
 * server comes down; a local edit meeting a server edit is a conflict that keeps the local edit.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MarkerSyncTest {
    /**
     * The server is started once before any test instance exists; each instance's server field
     * calls startForApp again to get its own reference.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            SixfootServer.startForApp()
        }
    }

    private val server = SixfootServer.startForApp()
    /**
     * The same cache object goes to both the Realm source and the remote, so both work on one set
     * of photo URL entries.
     */
    private val cache = MarkerPhotoUrlCache()
    private val local = RealmMarkerLocalDataSource(cache)
    /**
     * The repository wraps the same local source the coordinator gets as localStore, so markers
     * saved through it are the ones the coordinator syncs.
     */
    private val repository = OfflineFirstMarkerRepository(local)
    private val owners = SessionMarkerOwnerProvider()
    /**
     * canMutateOwner lets the remote change a marker only when the marker's owner id equals the
     * current session owner id.
     */
    private val coordinator = MarkerSyncCoordinator(
        repository = repository,
        localStore = local,
        remote = RetrofitMarkerSyncRemoteDataSource(
            photoSource = AndroidMarkerPhotoBinarySource(ApplicationProvider.getApplicationContext<Context>().contentResolver),
            photoUrlCache = cache,
            canMutateOwner = { owners.currentOwnerId() == it },
        ),
    )

    /**
     * Creates the user and its session under one lock, then puts id, nickname and session into
     * UserInfoInstance so the app's requests carry that session; the numeric id is returned for
     * comparison with server-side ownerId.
     */
    private fun signIn(): Long {
        val store = server.store
        val (id, session) = synchronized(store) { store.createUser("walker").let { it.id to store.newSession(it) } }
        UserInfoInstance.instance.updateUserInfo(ResponseUserInfo().apply {
            user_id = id
            nickname = "walker"
            session_id = session
            is_bound_phone_number = true
        })
        return id
    }

    /**
     * The cast to Success throws if the save failed, so a test stops here rather than syncing
     * nothing.
     */
    private fun saveSpring(owner: String) = runBlocking {
        val saved = repository.saveMarker(owner, MarkerDraft(name = "Spring", geometry = MarkerGeometry.Point(MarkerCoordinate(120.15, 30.25))))
        (saved as MarkerWriteResult.Success).marker
    }

    /** The server-side edit another phone would make: new title, version and revision. */
    private fun editOnServer(userId: Long, markerId: String, title: String) = synchronized(server.store) {
        // getValue throws NoSuchElementException if the marker never reached the server.
        val marker = server.store.markers.getValue(markerId)
        marker.item.addProperty("title", title)
        // A new version token makes the server copy differ from the token stored locally after the
        // last sync, and the next revision lets a pull see the change.
        marker.versionToken = server.store.randomHex(8)
        marker.revision = server.store.nextRevision("markers", userId)
    }

    @Test
    fun markerSavedHereGoesUpAndAServerEditComesDown() {
        val userId = signIn()
        val owner = owners.currentOwnerId()
        val marker = saveSpring(owner)

        // The first sync of a freshly saved marker must return exactly this result; the second
        // sync below is checked only by its pulledCount.
        assertEquals(MarkerSyncResult.Success(0, 1, 1), runBlocking { coordinator.syncMarkers(owner) })
        val onServer = synchronized(server.store) { server.store.markers.getValue(marker.id) }
        assertEquals(userId, onServer.ownerId)
        assertEquals("Spring", onServer.item.get("title").asString)
        // After the upload the local record is SYNCED and holds the server's version token, which
        // the later server edit then replaces.
        val synced = runBlocking { repository.findMarker(owner, marker.id) }!!
        assertEquals(MarkerSyncState.SYNCED, synced.syncState)
        assertEquals(onServer.versionToken, synced.versionToken)

        editOnServer(userId, marker.id, "Spring (north)")
        val result = runBlocking { coordinator.syncMarkers(owner) }
        // The result is the failure message, so a wrong result type shows its contents.
        assertTrue("$result", result is MarkerSyncResult.Success && result.pulledCount == 1)
        assertEquals("Spring (north)", runBlocking { repository.findMarker(owner, marker.id) }!!.name)
    }

    @Test
    fun localEditMeetingAServerEditIsAConflictAndKeepsTheLocalEdit() {
        val userId = signIn()
        val owner = owners.currentOwnerId()
        val marker = saveSpring(owner)
        // This first sync uploads the marker so both sides share a version before each side edits
        // it.
        runBlocking { coordinator.syncMarkers(owner) }
        editOnServer(userId, marker.id, "Spring (server)")
        val synced = runBlocking { repository.findMarker(owner, marker.id) }!!
        runBlocking {
            // The update passes the localRevision just read together with the new name and the
            // unchanged geometry.
            repository.update(owner, marker.id, synced.localRevision, MarkerDraft(name = "Spring (here)", geometry = synced.geometry))
        }

        // With both sides edited since the last sync, the sync must report Conflict instead of
        // Success.
        assertTrue(runBlocking { coordinator.syncMarkers(owner) } is MarkerSyncResult.Conflict)
        val kept = runBlocking { repository.findMarker(owner, marker.id) }!!
        assertEquals("Spring (here)", kept.name)
        // The local edit stays PENDING_UPLOAD, and the next assertion shows the server copy keeps
        // the server edit.
        assertEquals(MarkerSyncState.PENDING_UPLOAD, kept.syncState)
        assertEquals("Spring (server)", synchronized(server.store) { server.store.markers.getValue(marker.id).item.get("title").asString })
    }

    /**
     * Polls for up to 10 seconds: each round runs the main looper's pending tasks, checks the
     * condition, and sleeps 20 ms; on timeout it throws an AssertionError naming what it waited
     * for.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /**
     * The user's way: a point saved on the marker screen asks MarkerFeature's requester for a sync; WorkManager runs
     * MarkerSyncWorker once the network is there, and the worker's sync puts the marker on the server.
     */
    @Test
    fun markerSavedOnTheScreenIsUploadedByTheSyncWorker() {
        val userId = signIn()
        val app = ApplicationProvider.getApplicationContext<Context>()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The active network gets internet, validated and Wi-Fi capabilities, so the network the
        // worker waits for is there.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        val activity = Robolectric.buildActivity(MarkerActivity::class.java).setup().get()
        // A ViewModelProvider bound to the activity returns the model instance that the activity
        // itself uses.
        val model = ViewModelProvider(activity, MarkerViewModel.Factory())[MarkerViewModel::class.java]
        val actions = MarkerActions(model)
        // Waits for the marker list to load before editing, so the save does not race the first
        // load.
        waitFor("the marker list") { !model.state.value.isLoading }
        // Opens point entry, moves the point, confirms it, names it and saves, in the order the
        // editor screen takes them.
        actions.openPointCoordinates()
        actions.movePointTo(120.16, 30.26, 80.0)
        actions.confirmPointLocation()
        actions.updateEditor { it.copy(name = "Ford") }
        actions.saveEditor()

        // Succeeds once the server holds a marker owned by this user with the saved title.
        waitFor("the marker on the server") {
            synchronized(server.store) { server.store.markers.values.any { it.ownerId == userId && it.item.get("title").asString == "Ford" } }
        }
        // single throws unless exactly one marker in the screen state is named Ford.
        val saved = model.state.value.markers.single { it.name == "Ford" }
        waitFor("the marker synced here") {
            // This reads through MarkerFeature's own repository, the one the screen and worker
            // use, not the repository built by this test.
            runBlocking { MarkerFeature.markerRepository.findMarker(saved.ownerId, saved.id) }!!.syncState == MarkerSyncState.SYNCED
        }
    }
}
