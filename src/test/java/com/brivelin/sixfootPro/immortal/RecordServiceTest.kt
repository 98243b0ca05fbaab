package com.brivelin.sixfootPro.immortal

import android.Manifest
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfootPro.biz.record.RecordMainActivity
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.RecordHelper
import io.realm.Sort
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * A track recorded through RecordService the way the record screen runs it — status 2 with
 * a new track, the service started with the screen's intent, GPS fixes from the location
 * provider, then saved — ends up in the store with its filtered points and computed distance.
 */
@RunWith(RobolectricTestRunner::class)
class RecordServiceTest {

    /** The store outlives a test: start and end with no recording in progress (the screen's give-up). */
    @Before
    @After
    fun noRecordingInProgress() {
        val trackId = RecordHelper.getRecordingTrackId()
        if (trackId != -1L) RecordHelper.removeCurrentRecord(trackId)
    }

    private fun fix(latitude: Double, timeMs: Long, accuracy: Float) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        longitude = 116.0
        altitude = 100.0
        this.accuracy = accuracy
        speed = 8f
        time = timeMs
    }

    /**
     * Hands a fix to the provider and waits past the service's 2 s selection window and its 2 s
     * minimum gap between kept points.
     */
    private fun feed(manager: LocationManager, location: Location) {
        shadowOf(manager).simulateLocation(location)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(4_300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The ways back to the older record screen while the service records: its notification opens
     * RecordMainActivity, and so does the screen going off.
     */
    @Test
    fun notificationAndScreenOffOpenTheRecordScreen() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        ShadowMediaPlayer.setCreateListener { _, shadow ->
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)
        }
        RecordHelper.saveRecordStatus(2.toByte())
        val controller = Robolectric.buildService(RecordService::class.java,
            Intent(app, RecordService::class.java).putExtra("isContinue", 0)).create().startCommand(0, 1)

        val notification = shadowOf(controller.get()).lastForegroundNotification!!
        val opened = shadowOf(notification.contentIntent).savedIntents.last()
        assertEquals(RecordMainActivity::class.java.name, opened.component!!.className)

        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(RecordMainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        controller.destroy()
    }

    @Test
    fun recordedFixesAreFilteredStoredAndMeasured() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Like a device, a player started without a source reports an error instead of throwing
        // (the service's keep-alive loop has no sound file here).
        ShadowMediaPlayer.setCreateListener { _, shadow ->
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)
        }
        val manager = app.getSystemService(LocationManager::class.java)!!

        // What the record screen does on start: recording status 2 (creates the track), then the service.
        RecordHelper.saveRecordStatus(2.toByte())
        val trackId = RecordHelper.getRecordingTrackId()
        val service = Robolectric.buildService(RecordService::class.java,
            Intent(app, RecordService::class.java).putExtra("isContinue", 0)).create().startCommand(0, 1)

        val start = System.currentTimeMillis()
        feed(manager, fix(40.00000, start, 5f))
        feed(manager, fix(40.00030, start + 3_000, 5f))
        feed(manager, fix(40.00060, start + 6_000, 80f))      // accuracy worse than 50 m: dropped
        feed(manager, fix(40.00090, start + 9_000, 6f))
        Thread.sleep(500)

        // Save, as the screen's stop sheet does, then the service goes.
        assertTrue(RecordHelper.updateRealDurationAndRemoveStatus(120L, trackId, 0))
        service.destroy()

        val realm = SixfootRealm.getInstance().realm
        try {
            val points = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId)
                .findAll().sort("time", Sort.ASCENDING)
            assertEquals(listOf(40.00000, 40.00030, 40.00090), points.map { it.latitude })
            val track = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()!!
            // 0.0009° of latitude is about 100 m; the stored total is what the analysis computed.
            assertEquals(100.0, track.distance.toDouble(), 1.5)
            assertEquals(120L, track.duration)
        } finally {
            realm.close()
        }
    }

    @Test
    fun recreatedServiceContinuesTheStoredTrack() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        ShadowMediaPlayer.setCreateListener { _, shadow ->
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)
        }
        val manager = app.getSystemService(LocationManager::class.java)!!
        RecordHelper.saveRecordStatus(2.toByte())
        val trackId = RecordHelper.getRecordingTrackId()
        val now = System.currentTimeMillis()
        // Points a killed service instance had already stored.
        SixfootRealm.getInstance().realm.use { realm ->
            realm.executeTransaction {
                for ((i, latitude) in listOf(40.00000, 40.00030).withIndex()) {
                    it.createObject(RMGpsPointTable::class.java).apply {
                        this.trackId = trackId; this.latitude = latitude; longitude = 116.0
                        altitude = 100.0; accuracy = 5f; speed = 8f; time = now - 10_000 + i * 3_000L
                    }
                }
            }
        }

        // The system restarts the sticky service without an intent.
        val service = Robolectric.buildService(RecordService::class.java).create().startCommand(0, 2)
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        feed(manager, fix(40.00060, now, 5f))
        service.destroy()

        SixfootRealm.getInstance().realm.use { realm ->
            val last = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId)
                .findAll().sort("time", Sort.ASCENDING).last()!!
            // The analysis was rebuilt from the stored points, so the new point's distance counts them.
            assertEquals(40.00060, last.latitude, 1e-9)
            assertEquals(66.7, last.distance.toDouble(), 1.5)
        }
    }

    /** The record screen only binds to a continued recording (续记); the points it then stores are the continued ones the finish counts. */
    @Test
    fun boundContinuationMarksItsPointsContinued() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        ShadowMediaPlayer.setCreateListener { _, shadow ->
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)
        }
        val manager = app.getSystemService(LocationManager::class.java)!!
        RecordHelper.saveRecordStatus(2.toByte())
        val trackId = RecordHelper.getRecordingTrackId()
        val service = Robolectric.buildService(RecordService::class.java,
            Intent(app, RecordService::class.java).putExtra("isContinue", 1)).create().bind()
        feed(manager, fix(40.00000, System.currentTimeMillis(), 5f))
        service.destroy()

        SixfootRealm.getInstance().realm.use { realm ->
            val points = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId).findAll()
            assertEquals(listOf(1), points.map { it.isContinue })
        }
    }
}
