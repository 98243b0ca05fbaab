/*
 * Hosts a Compose screen for adding a reference, started for a result and reporting RESULT_OK once
 * the route signals success. The view model belongs to the activity and is passed into
 * AddReferenceRoute, which drives the form. Each touch, key and lifecycle override calls into NBS
 * code around the superclass call, with begin before super and end after it.
 */
package com.brivelin.sixfootPro.biz.ref

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.ui.compose.SixfootScreen
import com.brivelin.sixfootPro.ui.compose.SixfootTheme

@NBSInstrumented
class AddReferenceActivity : ComponentActivity() {

    /**
     * Created lazily by viewModels() on first access and kept across configuration changes, so
     * form state outlives recreation.
     */
    private val viewModel: AddReferenceViewModel by viewModels()

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Runs before super, so the event is reported even when a child view consumes it.
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The end call comes after setContent, so the measured span covers building the
        // composition as well as super.onCreate.
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            SixfootTheme(false) {
                // The scaffold padding goes to the route so content clears the bars left by
                // edge-to-edge. onAdded sets RESULT_OK before finishing, while onBack finishes
                // with no result, which the caller sees as RESULT_CANCELED.
                SixfootScreen(
                    title = stringResource(R.string.add_reference_title),
                    onBack = { finish() },
                ) { padding ->
                    AddReferenceRoute(
                        viewModel = viewModel,
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(padding),
                        onAdded = {
                            setResult(RESULT_OK)
                            finish()
                        },
                    )
                }
            }
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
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
        // Stop has a single hook, placed before super rather than around it.
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    companion object {
        /**
         * The caller checks requestCode against this value in onActivityResult to recognise this
         * screen's result.
         */
        const val REQUEST_CODE = 999

        /**
         * The result goes back to the given activity's onActivityResult, so pass an Activity, not
         * another Context.
         */
        fun start(activity: Activity) {
            activity.startActivityForResult(
                Intent(activity, AddReferenceActivity::class.java),
                REQUEST_CODE,
            )
        }
    }
}
