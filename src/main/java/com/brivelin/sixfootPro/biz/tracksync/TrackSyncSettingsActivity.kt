package com.brivelin.sixfootPro.biz.tracksync

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.apm.applog.R
import com.brivelin.sixfootPro.ui.StandardPageSystemBars
import com.brivelin.sixfootPro.ui.compose.SixfootTheme

class TrackSyncSettingsActivity : ComponentActivity() {

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, TrackSyncSettingsActivity::class.java))
        }
    }

    /**
     * Compose state, so the screen recomposes on each change; this default is replaced in
     * onCreate.
     */
    private var policy by mutableStateOf(
        TrackSyncPolicy(TrackSyncMode.AUTOMATIC, TrackSyncMode.WIFI_ONLY)
    )

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        enableEdgeToEdge()
        StandardPageSystemBars.applyEdgeToEdgeStatusBar(
            this,
            getColor(R.color.Y0)
        )
        // Read before setContent so the first frame shows the runtime policy.
        policy = TrackSyncRuntime.getSyncPolicy()
        setContent {
            SixfootTheme(false) {
                // Each change goes to TrackSyncRuntime first and is then mirrored locally with
                // copy, so the other mode keeps its shown value.
                TrackSyncSettingsScreen(
                    policy = policy,
                    onBackClick = { finish() },
                    onTrackModeChange = {
                        TrackSyncRuntime.applySyncMode(it)
                        policy = policy.copy(trackMode = it)
                    },
                    onFootprintModeChange = {
                        TrackSyncRuntime.setSyncMode(it)
                        policy = policy.copy(footprintMode = it)
                    }
                )
            }
        }
    }
}
