package com.brivelin.sixfootPro.biz.privatetrack

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfootPro.biz.spatial.PrivateAssetUrlCache
import com.brivelin.sixfootPro.biz.spatial.RealmPrivateSpatialClock
import com.brivelin.sixfootPro.biz.spatial.RealmPrivateUploadTaskStore
import com.brivelin.sixfootPro.biz.spatial.ResumablePrivateAssetUploader
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File

/**
 * Cloud sync of a private (imported) track by the worker the import schedules, as PrivateTrackFeature wires it: the track's file
 * is uploaded as a private asset through a resumable session, the track is pushed and stored on
 * the server with that asset, and the pull that follows leaves nothing to push next time.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PrivateTrackSyncTest {
    companion object {
        /** Before anything touches SixfootNetworkBridge, whose endpoints are fixed at first use. */
        @BeforeClass @JvmStatic
        fun startServer() {
            SixfootServer.startForApp()
        }
    }

    /** The in-process server the app's base URLs point at (sixfoot.server.url), shared by the test classes. */
    private val server = SixfootServer.startForApp()

    private fun signIn(): String {
        val store = server.store
        val (id, session) = synchronized(store) { store.createUser("walker").let { it.id to store.newSession(it) } }
        UserInfoInstance.instance.updateUserInfo(ResponseUserInfo().apply {
            user_id = id
            nickname = "walker"
            session_id = session
            is_bound_phone_number = true
        })
        return id.toString()
    }

    private fun coordinator(repository: RealmPrivateTrackRepository, clock: RealmPrivateSpatialClock, cache: PrivateAssetUrlCache): PrivateTrackSyncCoordinator {
        val context = ApplicationProvider.getApplicationContext<Context>()
        return PrivateTrackSyncCoordinator(
            repository,
            RetrofitPrivateTrackRemoteDataSource(clock, cache),
            ResumablePrivateAssetUploader(context.contentResolver, RealmPrivateUploadTaskStore()),
            clock,
        )
    }

    @Test
    fun privateTrackIsUploadedPushedAndPulledBack() {
        val owner = signIn()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val pbf = File(context.filesDir, "ridge.pbf").apply { writeBytes(ByteArray(2048) { (it % 251).toByte() }) }
        val clock = RealmPrivateSpatialClock()
        val cache = PrivateAssetUrlCache()
        val repository = RealmPrivateTrackRepository(clock, cache)
        runBlocking {
            repository.saveDraft(owner, PrivateTrackDraft(
                id = "pt-ridge",
                trackType = PrivateTrackType.OTHER,
                localPbfUri = Uri.fromFile(pbf).toString(),
                pbfSizeBytes = pbf.length(),
                source = "GPX",
                name = "Ridge walk",
                bounds = PrivateTrackBounds(120.14, 30.24, 120.15, 30.25),
                summaryJson = "{}",
            ))
        }

        // The sync the import schedules: on a network, WorkManager runs PrivateTrackSyncWorker with PrivateTrackFeature's
        // coordinator.
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        PrivateTrackSyncWorker.enqueueSync(context, owner)
        // The worker's sync ends with the pull, which stores the server's cursor.
        val end = System.currentTimeMillis() + 10_000
        while (runBlocking { repository.getPullCursor(owner) }.isEmpty()) {
            if (System.currentTimeMillis() > end) throw AssertionError("the worker's sync did not end")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val stored = synchronized(server.store) { server.store.privateTracks.getValue("pt-ridge") }
        assertEquals("Ridge walk", stored.dto.get("name").asString)
        val asset = server.store.assets.getValue(stored.dto.get("pbfAssetId").asString)
        assertArrayEquals(pbf.readBytes(), server.store.getObject(asset.objectKey)!!.bytes)

        // The pull after the push left nothing to push next time.
        val again = runBlocking { coordinator(repository, clock, cache).sync(owner) }
        assertEquals(0, (again as PrivateTrackSyncResult.Success).pushedCount)
    }
}
