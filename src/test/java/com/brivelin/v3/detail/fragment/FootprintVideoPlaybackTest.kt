package com.brivelin.v3.detail.fragment

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.android.exoplayer2.ExoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Footprint video page (detail / footprint guide): playing a footprint's video. */
@RunWith(RobolectricTestRunner::class)
class FootprintVideoPlaybackTest {

    @Test
    fun aMissingVideoFileFallsBackToTheCoverAndCanBeRetried() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val missing = File(context.cacheDir, "footprint-gone.mp4").apply { delete() }
        val ui = FootprintVideoPlaybackUiPolicy()
        val fallbacks = mutableListOf<Boolean>()
        val session = FootprintVideoPlaybackSession(context, "file://${missing.absolutePath}", false, ui,
            object : FootprintVideoPlaybackSession.Events {
                override fun onPlayerSwitched(player: ExoPlayer) {}
                override fun refreshState() {}
                override fun onFallbackRequested(showDialog: Boolean) { fallbacks += showDialog }
                override fun logEvent(message: String) {}
            })
        try {
            // The user taps play: the player is prepared, the page shows the frame and a progress.
            val action = ui.onPlayClicked()
            assertEquals(FootprintVideoPlaybackUiPolicy.PlayAction.PREPARE, action)
            session.handlePlayAction(action)
            assertTrue(ui.uiState.isProgressVisible)
            assertFalse(ui.uiState.isPlayButtonVisible)

            val deadline = System.currentTimeMillis() + 10_000
            while (fallbacks.isEmpty() && System.currentTimeMillis() < deadline) {
                // ExoPlayer's playback thread schedules by the (paused) system clock: move it on.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(10)
            }
            // A file that cannot be read is no format problem: "load failed, tap to retry", not
            // the unsupported-format dialog; the page is back at its cover and play button.
            assertEquals(listOf(false), fallbacks)
            val state = ui.uiState
            assertTrue(state.isCoverVisible)
            assertTrue(state.isPlayButtonVisible)
            assertFalse(state.isProgressVisible)
            assertFalse(state.shouldHideChrome())
            assertEquals(FootprintVideoPlaybackUiPolicy.PlayAction.PREPARE, ui.onPlayClicked())
        } finally {
            session.release()
        }
    }

    @Test
    fun anUnplayableCloudVideoSwitchesToAStreamTheDecoderTakesAndRejectsAFasterOne() {
        // A 4K 60 fps source; the device's only decoder takes up to 1920x1080 at 30 fps.
        val decoder = object : FootprintVideoDecoder {
            override fun getMaxWidth() = 20_000_000 // highest bit rate, as the planner reads it
            override fun getMaxHeight() = 64_000 // lowest bit rate
            override fun supportsSize(width: Int, height: Int, frameRateFps: Float, frameRate: Int) =
                width <= 1920 && height <= 1080 && frameRateFps <= 30f
            override fun isHardwareAccelerated() = true
            override fun getName() = "c2.test.avc.decoder"
        }
        val policy = FootprintVideoAdaptivePolicy()
        val source = FootprintVideoFormat("video/hevc", 3840, 2160, frameRate = 60f)
        policy.recordSourceFormat(source)
        val spec = policy.selectOutputSpec(source, FootprintVideoCapabilities.Reason.SIZE_RATE, listOf(decoder))
        assertNotNull(spec)
        assertEquals(1920, spec!!.width)
        assertEquals(1080, spec.height)
        // The highest rate the decoder takes, found by the planner's search (truncated to 0.001).
        assertTrue(spec.frameRate > 29.9f && spec.frameRate <= 30f)
        val uri = "https://${FootprintVideoPlaybackSourcePolicy.footprintHost}${FootprintVideoPlaybackSourcePolicy.footprintPathPrefix}a/b.mp4"
        val stream = FootprintVideoPlaybackSourcePolicy.createPlaybackSource(uri, true, spec)!!
        assertTrue(stream.realtimeHls)
        assertTrue(stream.uri, stream.uri.contains("/s/x1080/") && stream.uri.contains("/r/29.99"))

        // The transcoder delivers what was asked: accepted; a 60 fps stream is turned away.
        val delivered = FootprintVideoFormat("video/avc", 1920, 1080, frameRate = 30f)
        assertTrue(policy.isOutputGeometrySupported(delivered))
        assertEquals(FootprintVideoAdaptivePolicy.FrameRateAssessment.ACCEPTED, policy.assessFrameRate(delivered))
        assertEquals(
            FootprintVideoAdaptivePolicy.FrameRateAssessment.REJECTED,
            policy.assessFrameRate(delivered.copy(frameRate = 60f))
        )
        assertFalse(policy.isOutputGeometrySupported(delivered.copy(width = 2560, height = 1440)))

        // After that output failed, the next choice is a smaller picture.
        val next = policy.selectOutputSpec(delivered, FootprintVideoCapabilities.Reason.SIZE_RATE, listOf(decoder))!!
        assertTrue(next.width.toLong() * next.height < 1920L * 1080)
    }
}
