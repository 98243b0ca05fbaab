/*
 * Registers camera "0" on the shadow CameraManager, then checks two things: each tap on the bulb
 * view flips that camera's torch mode, and pausing and stopping the activity with the torch on
 * leaves it off. The test runs at API level 35.
 */
package com.brivelin.sixfootPro.biz.torch

import android.content.Context
import android.hardware.camera2.CameraManager
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCameraCharacteristics

/** The torch screen switches the first camera's flash, and leaving the screen turns it off. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class TorchActivityTest {

    @Test
    fun bulbTapTogglesTheFlashAndStoppingTurnsItOff() {
        val cameras = ApplicationProvider.getApplicationContext<Context>()
            .getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Without a registered camera there is no id "0" for the screen to switch, so this must
        // come before the activity is built.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())

        // setup() creates, starts and resumes the activity, so the bulb view is laid out and
        // clickable.
        val controller = Robolectric.buildActivity(TorchActivity::class.java).setup()
        val bulb = controller.get().findViewById<android.view.View>(R.id.button_bulb)!!
        bulb.performClick()
        assertTrue(shadowOf(cameras).getTorchMode("0"))
        bulb.performClick()
        assertFalse(shadowOf(cameras).getTorchMode("0"))

        // Turns the torch on again so that only the lifecycle calls below can turn it off.
        bulb.performClick()
        // pause() then stop(), the order the platform uses when the screen is left.
        controller.pause().stop()
        assertFalse(shadowOf(cameras).getTorchMode("0"))
    }
}
