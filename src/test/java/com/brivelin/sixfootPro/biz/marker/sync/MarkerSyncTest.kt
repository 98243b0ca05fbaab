package com.brivelin.sixfootPro.biz.marker.sync

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfoot.server.SixfootServer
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Marker sync (J09) with the server, through the coordinator as MarkerFeature wires it (Realm store,
 * Retrofit remote with the session owner guard): a marker saved here goes up, a change made on the
 * server comes down; a local edit meeting a server edit is a conflict that keeps the local edit.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MarkerSyncTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            SixfootServer.startForApp()
        }
    }

    private val server = SixfootServer.startForApp()
    private val cache = MarkerPhotoUrlCache()
    private val local = RealmMarkerLocalDataSource(cache)
    private val repository = OfflineFirstMarkerRepository(local)
    private val owners = SessionMarkerOwnerProvider()
    private val coordinator = MarkerSyncCoordinator(
        repository = repository,
        localStore = local,
        remote = RetrofitMarkerSyncRemoteDataSource(
            photoSource = AndroidMarkerPhotoBinarySource(ApplicationProvider.getApplicationContext<Context>().contentResolver),
            photoUrlCache = cache,
            canMutateOwner = { owners.currentOwnerId() == it },
        ),
    )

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

    private fun saveSpring(owner: String) = runBlocking {
        val saved = repository.saveMarker(owner, MarkerDraft(name = "Spring", geometry = MarkerGeometry.Point(MarkerCoordinate(120.15, 30.25))))
        (saved as MarkerWriteResult.Success).marker
    }

    /** The server-side edit another phone would make: new title, version and revision. */
    private fun editOnServer(userId: Long, markerId: String, title: String) = synchronized(server.store) {
        val marker = server.store.markers.getValue(markerId)
        marker.item.addProperty("title", title)
        marker.versionToken = server.store.randomHex(8)
        marker.revision = server.store.nextRevision("markers", userId)
    }

    @Test
    fun markerSavedHereGoesUpAndAServerEditComesDown() {
        val userId = signIn()
        val owner = owners.currentOwnerId()
        val marker = saveSpring(owner)

        assertEquals(MarkerSyncResult.Success(0, 1, 1), runBlocking { coordinator.syncMarkers(owner) })
        val onServer = synchronized(server.store) { server.store.markers.getValue(marker.id) }
        assertEquals(userId, onServer.ownerId)
        assertEquals("Spring", onServer.item.get("title").asString)
        val synced = runBlocking { repository.findMarker(owner, marker.id) }!!
        assertEquals(MarkerSyncState.SYNCED, synced.syncState)
        assertEquals(onServer.versionToken, synced.versionToken)

        editOnServer(userId, marker.id, "Spring (north)")
        val result = runBlocking { coordinator.syncMarkers(owner) }
        assertTrue("$result", result is MarkerSyncResult.Success && result.pulledCount == 1)
        assertEquals("Spring (north)", runBlocking { repository.findMarker(owner, marker.id) }!!.name)
    }

    @Test
    fun localEditMeetingAServerEditIsAConflictAndKeepsTheLocalEdit() {
        val userId = signIn()
        val owner = owners.currentOwnerId()
        val marker = saveSpring(owner)
        runBlocking { coordinator.syncMarkers(owner) }
        editOnServer(userId, marker.id, "Spring (server)")
        val synced = runBlocking { repository.findMarker(owner, marker.id) }!!
        runBlocking {
            repository.update(owner, marker.id, synced.localRevision, MarkerDraft(name = "Spring (here)", geometry = synced.geometry))
        }

        assertTrue(runBlocking { coordinator.syncMarkers(owner) } is MarkerSyncResult.Conflict)
        val kept = runBlocking { repository.findMarker(owner, marker.id) }!!
        assertEquals("Spring (here)", kept.name)
        assertEquals(MarkerSyncState.PENDING_UPLOAD, kept.syncState)
        assertEquals("Spring (server)", synchronized(server.store) { server.store.markers.getValue(marker.id).item.get("title").asString })
    }
}
