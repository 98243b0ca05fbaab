/*
 * Runs UploadFootprintWorker directly, building WorkerParameters by hand as WorkManager would,
 * against a test server started once for the class. Each test stores pending footprint rows (sync
 * status 1) in the realm, runs doWork under runBlocking, then reads the row and the server's
 * footprints back. A run on the signed-in user's trip succeeds, sets status 3 and creates a record
 * with type scenery_summit. A trip owned by another user gives Failure with a reason and leaves
 * the row at 1. With a new thread per dispatch and late progress futures, the second row still
 * syncs and all progress calls share one thread. The server store is always read under its own
 * lock.
 */
package com.brivelin.v3.woker

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import androidx.work.ForegroundInfo
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import com.brivelin.sixfoot.activity.LegacyScreenSupport.signIn
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The footprint upload worker sends a track's pending classified footprint (a summit marker) through the v5
 * create to its trip on the stand-in server, under its foreground notice, and marks the row synced.
 */
@RunWith(RobolectricTestRunner::class)
class UploadFootprintWorkerTest {
    companion object {
        private lateinit var server: SixfootServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = SixfootServer.startForApp()
        }
    }

    /**
     * An already completed future, so the worker's awaits on progress and foreground updates
     * return at once.
     */
    private fun done(): SettableFuture<Void> = SettableFuture.create<Void>().apply { set(null) }

    private fun storePendingSummit(id: Long, trackId: Long) = SixfootRealm.getInstance().realm.use { realm ->
        realm.executeTransaction { r ->
            r.copyToRealm(RMFootprintTable().apply {
                setId(id); setTrackId(trackId); setKind(3.toByte()); setSyncStatus(1.toByte())
                setDescription("玉皇顶"); setMarkerCategory("scenery"); setMarkerSubtype("summit")
                setLatitude(36.25); setLongitude(117.10); setAltitude(1545.0); setTime(1_700_000_300_000L)
            })
        }
    }

    /**
     * copyFromRealm detaches the row so its fields stay readable after use closes the realm.
     */
    private fun row(id: Long): RMFootprintTable = SixfootRealm.getInstance().realm.use { realm ->
        realm.copyFromRealm(realm.where(RMFootprintTable::class.java).equalTo("id", id).findFirst()!!)
    }

    /** Runs the worker with the parameters WorkManager hands it: input data, progress and foreground updaters. */
    private fun runWorker(trackId: Long, webTrackId: Long, foreground: MutableList<ForegroundInfo>,
                          progress: ProgressUpdater = ProgressUpdater { _, _, _ -> done() }, on: CoroutineContext = EmptyCoroutineContext): ListenableWorker.Result {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The device is online (the worker checks before and during the upload).
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Only NET_CAPABILITY_INTERNET is added to the active network's capabilities.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        // One single-thread executor backs both the background executor and the task executor; it
        // is shut down in finally so each run leaves no live thread behind.
        val executor = Executors.newSingleThreadExecutor()
        try {
            // The positional arguments are the id, the input data, empty tags, default runtime
            // extras, a run attempt count and generation of 0, the executors, the default worker
            // factory and the two updaters.
            val params = WorkerParameters(
                UUID.randomUUID(), workDataOf("trackId" to trackId, "webTrackId" to webTrackId), emptyList(),
                WorkerParameters.RuntimeExtras(), 0, 0, executor, WorkManagerTaskExecutor(executor),
                WorkerFactory.getDefaultWorkerFactory(),
                progress,
                ForegroundUpdater { _, _, info -> foreground += info; done() },
            )
            // The default empty context runs the coroutine on the calling thread; the third test
            // passes a dispatcher that starts a new thread for each dispatch.
            return runBlocking(on) { UploadFootprintWorker(context, params).doWork() }
        } finally {
            executor.shutdown()
        }
    }

    @Test
    fun pendingClassifiedFootprintIsCreatedOnTheTripThroughV5() {
        val store = server.store
        // signIn returns the signed-in user, and the trip is created for that user under the
        // store's lock.
        val trip = synchronized(store) { store.newTrip(signIn(store, "walker")) }
        storePendingSummit(884501L, 8845L)
        val foreground = mutableListOf<ForegroundInfo>()

        // The local trackId 8845 matches the stored row, while the server trip's id goes in as
        // webTrackId.
        val result = runWorker(8845L, trip.id, foreground)

        assertEquals(ListenableWorker.Result.success(), result)
        // One footprint upload produces exactly one foreground notice.
        assertEquals(1, foreground.size)
        val row = row(884501L)
        assertEquals(3.toByte(), row.syncStatus)
        // The row's webId comes from the server's answer and keys the server's footprint map.
        val onServer = synchronized(store) { store.footprints[row.webId] }
        assertNotNull(onServer)
        assertEquals(trip.id, onServer!!.tripId)
        assertEquals("scenery_summit", onServer.footprintType)
        assertEquals("玉皇顶", onServer.title)
    }

    /** A trip of another walker refuses the create: the run fails with the server's reason and the row stays pending. */
    @Test
    fun refusedCreateLeavesTheFootprintPendingAndFailsWithTheReason() {
        val store = server.store
        // The trip belongs to stranger, while walker2 is the signed-in user.
        val othersTrip = synchronized(store) { store.newTrip(store.createUser("stranger")) }
        signIn(store, "walker2")
        storePendingSummit(884601L, 8846L)

        val result = runWorker(8846L, othersTrip.id, mutableListOf())

        assertTrue(result is ListenableWorker.Result.Failure)
        assertTrue(result.outputData.getString(UploadFootprintWorker.KEY_FAIL_REASON).orEmpty().isNotBlank())
        assertEquals(1.toByte(), row(884601L).syncStatus)
    }

    /** As under WorkManager: a pool runs the worker and progress lands later; every footprint goes up from the realm's thread. */
    @Test
    fun allPendingFootprintsUploadWhenProgressLandsLater() {
        val store = server.store
        val trip = synchronized(store) { store.newTrip(signIn(store, "walker3")) }
        storePendingSummit(884701L, 8847L)
        storePendingSummit(884702L, 8847L)
        val threads = mutableSetOf<Thread>()
        // Each progress call records its thread and returns a future that completes on another
        // thread 200 ms later, so the worker resumes off the thread that called it.
        val later = ProgressUpdater { _, _, _ ->
            threads += Thread.currentThread()
            SettableFuture.create<Void>().also { f -> Thread { Thread.sleep(200); f.set(null) }.start() }
        }

        // The dispatcher starts a fresh thread for each task, so every resumption of the coroutine
        // can land on a different thread.
        val result = runWorker(8847L, trip.id, mutableListOf(), later, Executor { Thread(it).start() }.asCoroutineDispatcher())

        assertEquals(ListenableWorker.Result.success(), result)
        // One entry means every progress call came from the same thread, even though dispatches
        // start new ones.
        assertEquals(1, threads.size)
        // The second row's status shows the run got past the first footprint.
        assertEquals(3.toByte(), row(884702L).syncStatus)
    }
}
