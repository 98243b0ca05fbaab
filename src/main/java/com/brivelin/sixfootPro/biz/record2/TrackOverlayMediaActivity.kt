/*
 * Shows a track's footprint media as a three-column grid and, on a tap, opens
 * TrackOverlayFootprintGuideActivity at the tapped position. The list is not put in the Intent.
 * start stores it in TrackOverlayMediaSessionStore and passes the returned key as an extra.
 * onCreate reads the list back with that key, and the guide screen receives the same key.
 * onDestroy drops the stored list unless the activity is being recreated for a configuration
 * change, and the other overrides wrap the superclass calls with NBS instrumentation hooks.
 */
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
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide

@NBSInstrumented
class TrackOverlayMediaActivity : ComponentActivity() {

    /**
     * Null when the launching Intent had no extra; then the grid is empty and the guide screen
     * gets an empty key from orEmpty.
     */
    private var sessionKey: String? = null

    /**
     * Reports the touch to the gesture instrumentation first, then returns whatever normal
     * dispatch returns.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The create-begin and create-end hooks bracket super.onCreate, the session lookup and
        // setContent.
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        sessionKey = intent.getStringExtra(EXTRA_MEDIA_SESSION_KEY)
        // A missing, blank or already removed key yields an empty list, so the screen shows just
        // the close icon rather than failing.
        val mediaList = TrackOverlayMediaSessionStore.getSession(sessionKey)

        setContent {
            // The media item passed to onMediaClick is ignored; the guide screen gets the session
            // key and the tapped index, e.g. tapping the fourth cell passes position 3.
            showMediaScreen(
                mediaList = mediaList,
                onClose = { finish() },
                onMediaClick = { index, _ ->
                    TrackOverlayFootprintGuideActivity.start(
                        context = this,
                        mediaSessionKey = sessionKey.orEmpty(),
                        position = index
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
            // This also runs on a normal finish, such as from the close icon, after which
            // getSession with this key returns an empty list.
            TrackOverlayMediaSessionStore.removeSession(sessionKey)
        }
    }

    /**
     * Reports the key code to the action instrumentation, then handles the key as usual.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Restart, resume and start are bracketed with begin and end hooks in the same way, while stop
     * reports once before super.onStop.
     */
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
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    companion object {
        /**
         * Extra name shared by start, which writes the key, and onCreate, which reads it with
         * getStringExtra.
         */
        const val EXTRA_MEDIA_SESSION_KEY = "extra_media_session_key"

        /**
         * An empty list still opens the activity.
         */
        fun start(context: Context, mediaList: List<TrackOverlayFootprintMedia>) {
            // The session is saved before startActivity, so the key already exists when onCreate
            // looks it up; every call makes a new session, even for the same list.
            val sessionKey = TrackOverlayMediaSessionStore.saveSession(mediaList)
            context.startActivity(
                Intent(context, TrackOverlayMediaActivity::class.java).apply {
                    putExtra(EXTRA_MEDIA_SESSION_KEY, sessionKey)
                }
            )
        }
    }
}

/** The track's photos and videos as a grid (videos marked); a tap opens the footprint pager at that item. */
@Composable
private fun showMediaScreen(
    mediaList: List<TrackOverlayFootprintMedia>,
    onClose: () -> Unit,
    onMediaClick: (Int, TrackOverlayFootprintMedia) -> Unit,
) {
    Column(Modifier.fillMaxSize().background(Color.White)) {
        Icon(Icons.Filled.Close, contentDescription = "关闭", modifier = Modifier.padding(16.dp).clickable(onClick = onClose))
        // Three fixed columns; each cell is made square by aspectRatio(1f), with a 1dp padding
        // gap.
        LazyVerticalGrid(columns = GridCells.Fixed(3), modifier = Modifier.fillMaxSize()) {
            itemsIndexed(mediaList) { index, media ->
                Box(Modifier.aspectRatio(1f).padding(1.dp).clickable { onMediaClick(index, media) }) {
                    // factory builds a center-cropped ImageView, and update loads the thumbnail
                    // from imageUrl with Glide, not from sourceUrl.
                    AndroidView(
                        factory = { ImageView(it).apply { scaleType = ImageView.ScaleType.CENTER_CROP } },
                        modifier = Modifier.fillMaxSize(),
                        update = { Glide.with(it).load(media.imageUrl).into(it) },
                    )
                    // Videos get a centered white play icon drawn over the thumbnail; it has no
                    // click handler, so taps still reach the cell's clickable Box.
                    if (media.isVideo) {
                        Icon(Icons.Filled.PlayArrow, contentDescription = null, tint = Color.White, modifier = Modifier.align(Alignment.Center).size(28.dp))
                    }
                }
            }
        }
    }
}
