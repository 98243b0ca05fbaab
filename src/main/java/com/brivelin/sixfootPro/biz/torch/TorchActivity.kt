/*
 * Shows a bulb button that switches the device flashlight through CameraManager torch mode and
 * cross-fades the bulb image to match. onCreate caches the button's TransitionDrawable and the
 * first camera id. switchTorch then animates the drawable and asks the camera service for the
 * opposite of torchOn, which is the one flag both paths read. onStop switches the light off if it
 * is still on. Most lifecycle overrides wrap their super call in NBS begin/end instrumentation
 * calls.
 */
package com.brivelin.sixfootPro.biz.torch

import android.content.Context
import android.content.Intent
import android.graphics.drawable.TransitionDrawable
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import com.brivelin.sixfoot.lib.utils.LogX

@NBSInstrumented
class TorchActivity : BaseToolbarActivity() {

    /**
     * Two-layer bulb image: startTransition fades to the second layer and reverseTransition fades
     * back to the first. It is null when the button or its drawable is absent, and every use goes
     * through ?. for that case.
     */
    private var bulbDrawable: TransitionDrawable? = null
    private var bulbButton: ImageButton? = null
    private var torchOn = false
    private var pendingState = false

    /**
     * Fading back takes 300 ms and fading in takes 200 ms.
     */
    private fun fadeOut() {
        bulbDrawable?.reverseTransition(300)
    }

    private fun fadeIn() {
        bulbDrawable?.startTransition(200)
    }

    /**
     * Takes a View, which is the shape Android expects of a click handler. The view itself is
     * ignored.
     */
    fun toggleLight(view: View?) {
        switchTorch()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Switch the flashlight on/off
     */
    private fun switchTorch() {
        // The animation is picked from the current state, before the camera call.
        if (torchOn) {
            fadeOut()
        } else {
            fadeIn()
        }
        // If the id list was empty or the lookup failed, no torch call is made and torchOn keeps
        // its value.
        if (cameraId != null) {
            try {
                // torchOn flips only after setTorchMode accepts the new state.
                cameraManager?.setTorchMode(cameraId!!, !torchOn)
                torchOn = !torchOn
            } catch (e: CameraAccessException) {
                // A refused camera call is printed as a stack trace and is not rethrown.
                e.printStackTrace()
            }
        }
    }

    private var cameraManager: CameraManager? = null
    private var cameraId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The instrumentation begin and end calls bracket the whole body of onCreate.
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        showBack()

        setTitle(getString(R.string.torch))

        bulbButton = findViewById(R.id.button_bulb)
        bulbDrawable = bulbButton?.drawable as TransitionDrawable?

        cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            // The first listed camera is used. If the device lists none, cameraId stays null and
            // torch calls are skipped.
            cameraId = cameraManager?.getCameraIdList()?.firstOrNull()
        } catch (e: CameraAccessException) {
            LogX.d(TAG, "获取摄像头 ID 失败 $e")
            e.printStackTrace()
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
        // Turning the light off here keeps it from staying lit once the screen is no longer
        // visible. If the camera call succeeds, switchTorch flips torchOn back to false.
        if (torchOn) {
            switchTorch()
        }
    }

    /**
     * Gives BaseToolbarActivity the layout resource for this screen.
     */
    override fun setContentViewWithToolbar():Int {
        return R.layout.pro_activity_torch
    }

    companion object {
        private val TAG = TorchActivity::class.java.simpleName

        @JvmStatic
        fun start(context: Context) {
            val starter = Intent(context, TorchActivity::class.java)
            context.startActivity(starter)
        }
    }
}
