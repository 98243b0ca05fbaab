/*
 * Lets the user choose how to import a custom map source, by scanning a QR code or by reading the
 * clipboard, and hands the parsed draft to AddMapSourceActivity. The caller's latitude, longitude
 * and zoom level arrive as intent extras and are passed through unchanged to that screen. Scanned
 * payloads open the add screen with autoSubmit true, while clipboard text opens it with autoSubmit
 * false. When the add screen returns RESULT_OK, this activity reports RESULT_OK to its own caller
 * and finishes. The lifecycle overrides only wrap the super calls with instrumentation hooks.
 */
package com.brivelin.sixfootPro.biz.record2.custom

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfootPro.ui.compose.SixfootTheme

@NBSInstrumented
class CustomMapSourceImportActivity : ComponentActivity() {

    /**
     * Lazy, so the extras are read from the intent on first use rather than at construction;
     * missing extras fall back to 0.0, 0.0 and level 9.
     */
    private val latitude: Double by lazy { intent.getDoubleExtra(PARAM_LAT, 0.0) }
    private val longitude: Double by lazy { intent.getDoubleExtra(PARAM_LNG, 0.0) }
    private val level: Int by lazy { intent.getIntExtra(PARAM_LEVEL, 9) }

    /**
     * Registered as a field initializer so that registration happens before the activity starts.
     * Any result other than RESULT_OK, such as backing out of the add screen, leaves this screen
     * open.
     */
    private val addMapSourceLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Results other than RESULT_OK are ignored. A missing payload extra becomes an empty string
     * and goes through the same parsing as any other text.
     */
    private val scanLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        val raw = result.data?.getStringExtra("EXTRA_RAW_PAYLOAD").orEmpty()
        val scanResult = TileSourceQrPayloadParser.parseHttpUrl(raw)
        scanResult.onSuccess { draft ->
            launchAddMapSource(draft, autoSubmit = true)
        }
        // On failure, the exception message is shown, or a fixed fallback text if the exception
        // has no message.
        scanResult.exceptionOrNull()?.let {
            Toast.makeText(this, it.message ?: "二维码格式无效", Toast.LENGTH_SHORT).show()
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The begin and end calls bracket super.onCreate and the content setup, so the measured
        // span covers both.
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            SixfootTheme(false) {
                showImportMethodScreen(
                    onBackClick = this::finish,
                    onScanClick = {
                        scanLauncher.launch(Intent(this, CustomMapSourceScanActivity::class.java))
                    },
                    onClipboardClick = this::importFromClipboard
                )
            }
        }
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

    /**
     * Only the first clip item is used, coerced to text. A missing or empty clip becomes an empty
     * string. Whatever parseOrEmpty returns is opened with autoSubmit false, so the user can
     * review the draft before submitting.
     */
    private fun importFromClipboard() {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val text = clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(this)?.toString().orEmpty()
        launchAddMapSource(TileSourceQrPayloadParser.parseOrEmpty(text), autoSubmit = false)
    }

    private fun launchAddMapSource(draft: CustomMapSourceDraft, autoSubmit: Boolean) {
        addMapSourceLauncher.launch(
            AddMapSourceActivity.createIntent(
                this,
                draft,
                latitude,
                longitude,
                level,
                autoSubmit,
            )
        )
    }

    companion object {
        private const val PARAM_LAT = "PARAM_LAT"
        private const val PARAM_LNG = "PARAM_LNG"
        private const val PARAM_LEVEL = "PARAM_LEVEL"

        /**
         * These defaults match the fallbacks used when reading the extras, so omitting an argument
         * gives the same values as omitting the extra.
         */
        fun createIntent(
            activity: Activity,
            latitude: Double = 0.0,
            longitude: Double = 0.0,
            level: Int = 9,
        ) = Intent(activity, CustomMapSourceImportActivity::class.java).apply {
            putExtra(PARAM_LAT, latitude)
            putExtra(PARAM_LNG, longitude)
            putExtra(PARAM_LEVEL, level)
        }

        fun start(
            activity: Activity,
            latitude: Double = 0.0,
            longitude: Double = 0.0,
            level: Int = 9,
        ) {
            // Started for result with request code 3001. The caller receives RESULT_OK only when
            // the add screen itself returned RESULT_OK.
            activity.startActivityForResult(createIntent(activity, latitude, longitude, level), 3001)
        }
    }
}
