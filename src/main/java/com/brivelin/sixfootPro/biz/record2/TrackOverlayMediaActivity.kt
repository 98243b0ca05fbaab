package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class TrackOverlayMediaActivity : ComponentActivity() {

    private var sessionKey: String? = null

    /**
     * Reports the gesture to the instrumentation before normal dispatch; the return value is the
     * framework's.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Begin and end markers bracket all of onCreate, so the end call must stay last.
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        sessionKey = intent.getStringExtra(EXTRA_MEDIA_SESSION_KEY)
        // A missing key or an already removed session yields an empty list, never an error.
        val mediaList = TrackOverlayMediaSessionStore.getSession(sessionKey)

        setContent {
            showMediaScreen(
                mediaList = mediaList,
                onClose = { finish() },
                onMediaClick = { index, _ ->
                    TrackOverlayFootprintGuideActivity.start(
                        context = this,
                        sessionKey = sessionKey.orEmpty(),
                        initialIndex = index
                    )
                }
            )
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Keep the session across configuration changes so the recreated activity can read it again
        if (!isChangingConfigurations) {
            TrackOverlayMediaSessionStore.removeSession(sessionKey)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        // Stop is reported before super.onStop, unlike the other lifecycle calls.
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    companion object {
        const val EXTRA_MEDIA_SESSION_KEY = "extra_media_session_key"

        fun start(context: Context, mediaList: List<TrackOverlayFootprintMedia>) {
            // Only the key travels in the Intent; the list stays in the in-process store until
            // onDestroy removes it.
            val sessionKey = TrackOverlayMediaSessionStore.saveSession(mediaList)
            context.startActivity(
                Intent(context, TrackOverlayMediaActivity::class.java).apply {
                    putExtra(EXTRA_MEDIA_SESSION_KEY, sessionKey)
                }
            )
        }
    }
}
