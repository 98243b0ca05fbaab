/*
 * Two tests of the replay's view model. The first loads a 61-point walk, waits for the Ready state
 * and builds a scene on a WorldWindow. It then steps 1200 frames by hand, checking that progress
 * advances and that the camera's look-at sits on the route point for that progress. The second
 * writes the view model's export request to a file and starts Track3DVideoExportService with it.
 * It expects an error code on the ResultReceiver and the request file removed. Each test first
 * saves the official map config, whose id then appears in the Ready state's config.
 */
package com.brivelin.v3.detail.track3d

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor
import org.robolectric.Robolectric
import org.junit.Assert.assertFalse
import java.io.File
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.v3.detail.viewmodel.buildLocalTrackDetail
import com.obverio.maps.applib.utils.source.MapSourceUtils
import earth.worldwind.WorldWindow
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Watching a stored track's 3D replay (WorldWind stand-in): the replay plays and the camera follows it. */
@RunWith(RobolectricTestRunner::class)
class WorldWindTrack3DReplayTest {

    @Test
    fun aStoredTrackReplaysWithTheCameraFollowingIt() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The official maps config as the app keeps it after download.
        MapSourceUtils.getInstance().saveOfficialMaps(app, JSONArray().put(JSONObject()
            .put("id", "tdtmap").put("name", "天地图").put("baseurl", "https://t0.example/img_w/wmts")
            .put("ZOOM_MINLEVEL", 3).put("ZOOM_MAXLEVEL", 18).put("MAPTILE_SIZEPX", 256)))
        // A 3 km walk north, one point every 50 m and 40 s.
        val start = 1_700_000_000_000L
        // Each row holds seven values: time in milliseconds, latitude, longitude and altitude,
        // then a constant 4.5, i * 50 and 0. At row 60 these reach 2 400 000 ms after start and
        // 3000, matching the track's endTime and distance.
        val rows = (0..60).map { i ->
            doubleArrayOf((start + i * 40_000L).toDouble(), 40.0 + i * 0.00045, 116.3, 100.0 + i, 4.5, i * 50.0, 0.0)
        }
        val track = RMTrackTable().apply {
            trackId = 7L; name = "香山"; sportType = "hiking"; distance = 3000f
            // duration 2400 equals, in seconds, the 2 400 000 ms between startTime and endTime.
            duration = 2400L; moveDuration = 2400L; startTime = start; endTime = start + 2_400_000L
        }
        val input = Track3DPayloadBuilder.Input(
            trackId = 7L, title = "香山", sportType = "hiking", sourceType = "local", rawPoints = rows,
            stats = buildLocalTrackDetail(track, null), isLowMemoryDevice = false, sessionId = "s1"
        )

        val viewModel = WorldWindTrack3DViewModel(app)
        viewModel.loadTrack(input)
        val deadline = System.currentTimeMillis() + 10_000
        // loadTrack finishes asynchronously, so the loop idles the main looper until the state
        // leaves Loading or 10 s pass. If loading ends in any state other than Ready, the cast
        // that follows throws.
        while (viewModel.trackStateFlow.value is WorldWindTrack3DState.Loading && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val ready = viewModel.trackStateFlow.value as WorldWindTrack3DState.Ready
        assertEquals("tdtmap", ready.config.id)
        assertEquals("香山", ready.payload.track.title)

        val window = WorldWindow(app)
        // The scene asks the view model whether playback is playing and reports state back through
        // updatePlaybackState, so the two share the one playback.
        val scene = WorldWindTrack3DScene(PreviewRenderTarget(window), ready, { viewModel.playback?.playing == true },
            viewModel::updatePlaybackState)
        scene.resume()
        // The user taps play; frames run for 40 s.
        viewModel.togglePlayPause()
        // checkNotNull fails at once if toggling play did not create a playback.
        val playback = checkNotNull(viewModel.playback)
        // 1200 steps of 1/30 s make 40 s of replay time. Each step first advances the view model
        // at the speed the scene computes, then moves the camera by the same step.
        repeat(1200) {
            viewModel.onFrame(1.0 / 30.0, scene.calculatePlaybackSpeed(playback))
            scene.advanceCamera(playback, 1.0 / 30.0, false)
        }
        assertTrue("progress ${playback.progress}", playback.progress > 0.0)
        assertTrue(viewModel.playbackStateFlow.value.progress > 0.0)
        // The camera looks at the route point of the replay's progress, north of the start.
        val point = ready.route.sampleAtFraction(playback.progress).point
        assertEquals(point.lat, scene.lookAt.position.latitude.inDegrees, 1e-9)
        assertTrue(scene.lookAt.position.latitude.inDegrees > 40.0)
        // The camera must sit above the ground point it looks at; the !! requires the sample to
        // carry an elevation.
        assertTrue(window.engine.camera.position.altitude > point.elevationM!!)
    }


    /** Export: the replay's export request, run by Track3DVideoExportService, is answered on its receiver and consumed. */
    @Test
    fun theExportServiceRunsTheReplaysRequest() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        MapSourceUtils.getInstance().saveOfficialMaps(app, JSONArray().put(JSONObject()
            .put("id", "tdtmap").put("name", "天地图").put("baseurl", "https://t0.example/img_w/wmts")
            .put("ZOOM_MINLEVEL", 3).put("ZOOM_MAXLEVEL", 18).put("MAPTILE_SIZEPX", 256)))
        val start = 1_700_000_000_000L
        val rows = (0..60).map { i ->
            doubleArrayOf((start + i * 40_000L).toDouble(), 40.0 + i * 0.00045, 116.3, 100.0 + i, 4.5, i * 50.0, 0.0)
        }
        val track = RMTrackTable().apply {
            trackId = 8L; name = "香山"; sportType = "hiking"; distance = 3000f
            duration = 2400L; moveDuration = 2400L; startTime = start; endTime = start + 2_400_000L
        }
        val viewModel = WorldWindTrack3DViewModel(app)
        viewModel.loadTrack(Track3DPayloadBuilder.Input(8L, "香山", "hiking", "local", rows, buildLocalTrackDetail(track, null), false, sessionId = "s2"))
        waitFor("the replay ready") { viewModel.trackStateFlow.value is WorldWindTrack3DState.Ready }
        // buildExportRequest only has a request once the track is Ready, which the wait just
        // before guarantees.
        val requestFile = Track3DExportContract.writeRequest(File(app.cacheDir, "track3d-export"), viewModel.buildExportRequest()!!)

        var code = 0
        val receiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
            // Only codes of 2 and above are kept, so any lower code the service sends first leaves
            // the wait running.
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) { if (resultCode >= 2) code = resultCode }
        }
        val intent = Intent(app, Track3DVideoExportService::class.java).setAction("com.brivelin.sixfoot.track3d.EXPORT")
            .putExtra("request_path", requestFile.absolutePath).putExtra("receiver", receiver)
        // create then startCommand runs onCreate and onStartCommand with flags 0 and start id 1,
        // as the system would.
        val service = Robolectric.buildService(Track3DVideoExportService::class.java, intent).create().startCommand(0, 1)
        waitFor("the export's answer") { code != 0 }
        // Robolectric has no GL surface to encode from: the export ends in its error answer, not an MP4 left behind.
        assertTrue("code $code", code == 2 || code == 3)
        // The request file is consumed whichever error code came back.
        assertFalse(requestFile.exists())
        // With code 3, no file named with the track3d-export- prefix is left in the cache.
        if (code == 3) assertTrue(app.cacheDir.listFiles()!!.none { it.name.startsWith("track3d-export-") && it.isFile })
        service.destroy()
    }
}
