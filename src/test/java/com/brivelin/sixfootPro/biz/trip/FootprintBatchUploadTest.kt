/*
 * Tests the footprint batch upload against the in-process server. Each test seeds Realm with
 * pending footprint rows, then checks both the returned counts and the server's store. The helpers
 * write text or audio rows with sync status 1 inside a Realm transaction. row reads a row back
 * detached, so its fields can still be read after the Realm is closed.
 * uploadUnsyncedFootprintsSync takes a track id, a trip id, a cancel check and a progress
 * callback; the detail V2 path instead calls doInBackground on an anonymous FootprintUploadTask2
 * whose UI hooks do nothing. Each test uses its own track and row ids.
 */
package com.brivelin.sixfootPro.biz.trip

import com.brivelin.sixfoot.activity.LegacyScreenSupport.signIn
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * Upload from a track's detail: the track's pending footprints go to its trip on the server
 * through the batch upload TrackFootprintSyncHelper runs (ProUploadFootprintTaskQINIU) or the one the
 * detail V2 runs (FootprintUploadTask2); an uploaded row is marked synced with its server id, media go
 * along with it, and a cancel before the first footprint uploads nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class FootprintBatchUploadTest {
    companion object {
        /**
         * Started once by the BeforeClass hook and shared by every test in the class.
         */
        private lateinit var server: SixfootServer

        /** Before the app starts, so its base URLs point at the stand-in server. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = SixfootServer.startForApp()
        }
    }

    /**
     * Sync status 1 is the pending state the upload picks up; the tests later expect 3 after a
     * success and 1 after a cancel.
     */
    private fun storePendingTextFootprint(trackId: Long, id: Long, text: String) =
        SixfootRealm.getInstance().realm.use { realm ->
            realm.beginTransaction()
            realm.copyToRealm(RMFootprintTable().apply {
                setId(id)
                setTrackId(trackId)
                setKind(3.toByte())
                setSyncStatus(1.toByte())
                setDescription(text)
                setLatitude(30.25)
                setLongitude(120.15)
                setTime(1_700_000_300_000L)
            })
            // use closes the Realm instance after the commit, so each helper call opens and
            // releases its own.
            realm.commitTransaction()
        }

    /** A recorded voice note, kind 2, whose file is on the device. */
    private fun storePendingAudioFootprint(trackId: Long, id: Long, recording: File) =
        SixfootRealm.getInstance().realm.use { realm ->
            realm.beginTransaction()
            realm.copyToRealm(RMFootprintTable().apply {
                setId(id)
                setTrackId(trackId)
                setKind(2.toByte())
                setSyncStatus(1.toByte())
                // Only the file's path is stored; the server's media bytes are compared with this
                // temp file later.
                setLocalFilePath(recording.path)
                setAudioDuration(4)
                setLatitude(30.25)
                setLongitude(120.15)
                setTime(1_700_000_300_000L)
            })
            realm.commitTransaction()
        }

    private fun row(id: Long): RMFootprintTable = SixfootRealm.getInstance().realm.use { realm ->
        realm.copyFromRealm(realm.where(RMFootprintTable::class.java).equalTo("id", id).findFirst()!!)
    }

    @Test
    fun pendingFootprintIsUploadedToTheTripAndMarkedSynced() {
        val store = server.store
        val user = signIn(store, "walker")
        // The trip is created under the store's monitor, the same lock held when the server's
        // footprints are read below.
        val trip = synchronized(store) { store.newTrip(user) }
        storePendingTextFootprint(trackId = 9901L, id = 990101L, text = "山顶观景台")

        // The cancel check always answers false, so the whole batch runs; the progress callback
        // ignores both arguments.
        val result = ProUploadFootprintTaskQINIU.uploadUnsyncedFootprintsSync(9901L, trip.id, { false }, { _, _ -> })

        assertEquals(1, result.total)
        assertEquals(1, result.successCount)
        assertEquals(0, result.failedCount)
        assertNull(result.errorMessage)
        val uploaded = row(990101L)
        // Status 3 and a positive webId together mark the row as synced and linked to its server
        // footprint.
        assertEquals(3.toByte(), uploaded.syncStatus)
        assertTrue(uploaded.webId > 0L)
        // webId is the key into the server's footprint map; the !! fails the test if nothing was
        // stored under it.
        val onServer = synchronized(store) { store.footprints[uploaded.webId] }!!
        assertEquals(trip.id, onServer.tripId)
        assertEquals("山顶观景台", onServer.title)
    }

    @Test
    fun cancelBeforeTheFirstFootprintUploadsNothing() {
        storePendingTextFootprint(trackId = 9902L, id = 990201L, text = "溪边")

        // The cancel check answers true from the start, so the run stops before the first
        // footprint; the result reports cancelled with an error message, and the row stays at
        // status 1.
        val result = ProUploadFootprintTaskQINIU.uploadUnsyncedFootprintsSync(9902L, 1L, { true }, { _, _ -> })

        assertTrue(result.cancelled)
        assertEquals(0, result.successCount)
        assertEquals(0, result.failedCount)
        assertFalse(result.errorMessage == null)
        assertEquals(1.toByte(), row(990201L).syncStatus)
    }

    @Test
    fun pendingAudioFootprintIsUploadedWithItsRecording() {
        val store = server.store
        val trip = synchronized(store) { store.newTrip(signIn(store, "listener")) }
        // Known bytes are written to a temp file so that the server's media object can be compared
        // byte for byte.
        val recording = File.createTempFile("footprint", ".aac").apply { writeBytes(byteArrayOf(5, 6, 7, 8)) }
        storePendingAudioFootprint(trackId = 9903L, id = 990301L, recording = recording)

        val result = ProUploadFootprintTaskQINIU.uploadUnsyncedFootprintsSync(9903L, trip.id, { false }, { _, _ -> })

        assertNull(result.errorMessage)
        val onServer = synchronized(store) { store.footprints[row(990301L).webId] }!!
        // mediaObject names the stored object that holds the recording, and getObject returns its
        // bytes.
        assertArrayEquals(recording.readBytes(), store.getObject(onServer.mediaObject)!!.bytes)
    }

    @Test
    fun detailV2UploadSendsAnAudioFootprintWithItsRecording() {
        val store = server.store
        val trip = synchronized(store) { store.newTrip(signIn(store, "narrator")) }
        val recording = File.createTempFile("footprint", ".aac").apply { writeBytes(byteArrayOf(9, 8, 7)) }
        storePendingAudioFootprint(trackId = 9904L, id = 990401L, recording = recording)
        // Only the two UI hooks are overridden, as no-ops, so doInBackground can be called
        // directly on the test thread.
        val task = object : FootprintUploadTask2() {
            override fun showResult(s: String?) {}
            override fun showProgress(vararg values: Int?) {}
        }

        // The test treats a null return from doInBackground as success.
        assertNull(task.doInBackground(9904L, trip.id))
        val onServer = synchronized(store) { store.footprints[row(990401L).webId] }!!
        assertArrayEquals(recording.readBytes(), store.getObject(onServer.mediaObject)!!.bytes)
    }
}
