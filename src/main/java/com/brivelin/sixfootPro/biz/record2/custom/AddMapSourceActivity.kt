/*
 * Hosts the Compose screen that adds or edits a custom map tile source, seeding an activity-scoped
 * view model from launch extras. Callers build the intent with createIntent, which serializes a
 * draft and a map position, or with createSourceIntent, which carries only a stored source id.
 * onCreate reads these extras back, applies the draft or loads the source on first creation only,
 * then renders the configuration screen. Saving sets RESULT_OK and finishes; back finishes with no
 * result set.
 */
package com.brivelin.sixfootPro.biz.record2.custom

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfootPro.ui.compose.SixfootTheme
import kotlinx.coroutines.launch

/**
 * 新增自定义底图 Activity（Compose 入口）。
 */
@NBSInstrumented
class AddMapSourceActivity : ComponentActivity() {

    companion object {
        const val REQUEST_CODE = 3001
        const val PARAM_LAT = "PARAM_LAT"
        const val PARAM_LNG = "PARAM_LNG"
        const val PARAM_LEVEL = "PARAM_LEVEL"
        const val EXTRA_DRAFT_JSON = "EXTRA_DRAFT_JSON"
        const val EXTRA_SOURCE_ID = "EXTRA_SOURCE_ID"
        const val EXTRA_AUTO_VALIDATE = "EXTRA_AUTO_VALIDATE"

        /**
         * The draft travels as a string from TileSourceQrPayloadEncoder and is read back with
         * TileSourceQrPayloadParser, so the two must stay compatible or the draft is dropped
         * without error.
         */
        fun createIntent(
            activity: Activity,
            draft: CustomMapSourceDraft,
            lat: Double = 0.0,
            lng: Double = 0.0,
            level: Int = 9,
            autoValidate: Boolean = false
        ): Intent {
            return Intent(activity, AddMapSourceActivity::class.java).apply {
                putExtra(EXTRA_DRAFT_JSON, TileSourceQrPayloadEncoder.encode(draft))
                putExtra(PARAM_LAT, lat)
                putExtra(PARAM_LNG, lng)
                putExtra(PARAM_LEVEL, level)
                putExtra(EXTRA_AUTO_VALIDATE, autoValidate)
            }
        }

        /**
         * Lat, lng and level are not set, so onCreate falls back to 0.0, 0.0 and 9, and
         * auto-validation stays off.
         */
        fun createSourceIntent(activity: Activity, sourceId: Long): Intent {
            return Intent(activity, AddMapSourceActivity::class.java).apply {
                putExtra(EXTRA_SOURCE_ID, sourceId)
            }
        }
    }

    /**
     * The view model outlives configuration changes, which is why the seeding below runs only when
     * savedInstanceState is null.
     */
    private val viewModel: AddMapSourceViewModel by viewModels()

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)

        val lat = intent.getDoubleExtra(PARAM_LAT, 0.0)
        val lng = intent.getDoubleExtra(PARAM_LNG, 0.0)
        val level = intent.getIntExtra(PARAM_LEVEL, 9)
        // After recreation this is false even if the extra is true, so the automatic check fires
        // only once per launch.
        val shouldAutoValidate = savedInstanceState == null &&
                intent.getBooleanExtra(EXTRA_AUTO_VALIDATE, false)

        // Re-applying the draft or reloading the source after recreation would overwrite the state
        // the view model already holds.
        if (savedInstanceState == null) {
            intent.getStringExtra(EXTRA_DRAFT_JSON)?.let { draftJson ->
                TileSourceQrPayloadParser.parseJsonCatching(draftJson).getOrNull()?.let {
                    viewModel.applyDraft(it)
                }
            }

            // The -1 default and the positive check mean a missing, zero or negative id skips
            // loading, for example an intent from createIntent.
            intent.getLongExtra(EXTRA_SOURCE_ID, -1L)
                .takeIf { it > 0L }
                ?.let { sourceId ->
                    lifecycleScope.launch {
                        // The load runs in lifecycleScope, so it is cancelled if the activity is
                        // destroyed first.
                        viewModel.loadSourceById(sourceId)
                    }
                }
        }

        enableEdgeToEdge()

        setContent {
            SixfootTheme(false) {
                // Only onSaved sets a result; onBack finishes with the default result, so a caller
                // sees RESULT_OK only after a save.
                MapSourceConfigurationScreen(
                    viewModel = viewModel,
                    latitude = lat,
                    longitude = lng,
                    zoom = level,
                    autoCheck = shouldAutoValidate,
                    onBack = { finish() },
                    onSaved = {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                )
            }
        }
        // The end marker comes after setContent so the measured span includes building the screen.
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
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
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }
}
