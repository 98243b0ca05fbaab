package com.brivelin.sixfootPro.biz.lifeline

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfootPro.ui.compose.SixfootTheme

@NBSInstrumented
class LifelineActivityV2 : ComponentActivity() {
    /**
     * viewModels() ties the view model to this activity, so it survives rotation and onResume
     * refreshes the same instance.
     */
    private val viewModel: LifelineViewModel by viewModels()

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            val intent = Intent(context, LifelineActivityV2::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The begin and end instrumentation calls bracket the whole method, so super.onCreate and
        // setContent fall inside the measured span.
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        // Called before setContent so the first composed frame already draws behind the system
        // bars.
        enableEdgeToEdge()
        setContent {
            SixfootTheme(false) {
                // The close callback reports RESULT_OK with an empty Intent before finishing, so a
                // caller waiting for a result sees success.
                ContentEntry(viewModel = viewModel) {
                    setResult(Activity.RESULT_OK, Intent())
                    finish()
                }
            }
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        // 每次返回前台时刷新
        viewModel.refresh()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * Overrides the superclass method to instrument it with performance monitoring.
     */
    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart() // Call the superclass implementation to ensure proper lifecycle handling.
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * Overrides the superclass method to instrument it with performance monitoring.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart() // Call the superclass implementation to ensure proper lifecycle handling.
        NBSAppInstrumentation.activityRestartEndIns()
    }

    /**
     * Overrides the superclass method to instrument it with performance monitoring.
     */
    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop() // Call the superclass implementation to ensure proper lifecycle handling.
    }

    /**
     * Overrides the superclass method to instrument it with performance monitoring.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Touches are recorded before dispatch; the superclass result still decides whether the
        // event was consumed.
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev) // Call the superclass implementation to dispatch the event.
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }
}
