package com.brivelin.sixfootPro.biz.voice

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfootPro.biz.tts.SixFootTTSUtils
import com.brivelin.sixfootPro.biz.tts.SpeechUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

/**
 * Voice announcements: on the voice settings screen the user taps "try" and hears a sample
 * announcement built from the items chosen to be announced.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceConfigActivityTest {

    /** The app keeps one speech engine; an earlier test's engine belongs to a finished environment. */
    @Before
    fun freshSpeechEngine() = SpeechUtils.getInstance().shutdown()

    @Test
    fun tryingTheVoiceSpeaksASampleAnnouncement() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val screen = Screens.start(Intent(app, VoiceConfigActivity::class.java))

        Screens.tap(screen, "btnVoiceTry")

        val spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText
        assertEquals(SixFootTTSUtils.buildRunningVoiceText(screen), spoken)
        assertTrue(spoken.startsWith("当前已运动，") && spoken.endsWith("加油！"))
    }
}
