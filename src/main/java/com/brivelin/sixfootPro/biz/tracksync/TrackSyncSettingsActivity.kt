/*
 * Shows a settings page where tracks and footprints each get one of three sync modes, chosen
 * through a custom segmented control. The activity reads the current policy from TrackSyncRuntime
 * before composing and keeps it in Compose state. On each tap it reports the new mode to
 * TrackSyncRuntime and copies it into that state so the page redraws. TrackSyncSettingsScreen and
 * the private composables under it only render the policy they are given and pass taps up through
 * callbacks. A mapping function picks each row's description text from its mode.
 */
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
import com.brivelin.sixfootPro.ui.StandardPageSystemBars
import com.brivelin.sixfootPro.ui.compose.SixfootTheme
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velneria.ads.R as AdsR
import com.brivelin.sixfoot.R

/**
 * The bundle is not read, so the policy is loaded again from TrackSyncRuntime on every onCreate.
 */
class TrackSyncSettingsActivity : ComponentActivity() {

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            // Starts the page with a plain intent that carries no extras.
            context.startActivity(Intent(context, TrackSyncSettingsActivity::class.java))
        }
    }

    /**
     * Backed by Compose state, so assigning a new policy recomposes the screen. The initial value
     * is overwritten in onCreate before any composition reads it.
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
        // Read before setContent so the first frame already shows the stored modes.
        policy = TrackSyncRuntime.getSyncPolicy()
        setContent {
            SixfootTheme(false) {
                // Track changes go to applySyncMode and footprint changes go to setSyncMode. Each
                // callback then copies only its own field into the local policy, so the other mode
                // on screen stays as it was.
                TrackSyncSettingsScreen(
                    policy = policy,
                    onBack = { finish() },
                    onTrackModeChanged = {
                        TrackSyncRuntime.applySyncMode(it)
                        policy = policy.copy(trackMode = it)
                    },
                    onFootprintModeChanged = {
                        TrackSyncRuntime.setSyncMode(it)
                        policy = policy.copy(footprintMode = it)
                    }
                )
            }
        }
    }
}

/** 分段选择器的选项：自动 / 仅Wi-Fi / 手动 */
private val syncModeOptions = listOf(
    TrackSyncMode.AUTOMATIC to "自动",
    TrackSyncMode.WIFI_ONLY to "仅 Wi-Fi",
    TrackSyncMode.MANUAL to "手动"
)

/**
 * Renders only from policy, so a tap changes nothing on screen until the caller passes in an
 * updated policy.
 */
@Composable
fun TrackSyncSettingsScreen(
    policy: TrackSyncPolicy,
    onBack: () -> Unit,
    onTrackModeChanged: (TrackSyncMode) -> Unit,
    onFootprintModeChanged: (TrackSyncMode) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize().background(Color(0xFFF5F5F5))
    ) {
        TrackSyncSettingsTopBar(onBack)

        // 同步方式分组
        Text(
            text = "同步方式",
            modifier = Modifier.padding(start = 20.dp, top = 15.dp, bottom = 6.dp),
            color = Color(0xFF9A9DA0),
            fontSize = 11.sp
        )
        // White card holding the two rows, with a 1dp divider between them inset 20dp from the
        // start to line up with the rows' start padding.
        Column(
            modifier = Modifier.fillMaxWidth().background(Color.White)
        ) {
            TrackSyncModeRow(
                icon = R.drawable.ic_track_detail_sync_route,
                title = "轨迹上传",
                description = trackModeDescription(policy.trackMode),
                mode = policy.trackMode,
                onModeChanged = onTrackModeChanged
            )
            Spacer(
                modifier = Modifier.fillMaxWidth().padding(start = 20.dp)
                    .height(1.dp).background(Color(0xFFECEEEF))
            )
            TrackSyncModeRow(
                icon = R.drawable.ic_track_detail_sync_footprint,
                title = "脚印上传",
                description = footprintModeDescription(policy.footprintMode),
                mode = policy.footprintMode,
                onModeChanged = onFootprintModeChanged
            )
        }

        // Footnote saying that tracks and footprints use separate sync jobs, and that in manual
        // mode each can be started separately from the track detail page.
        Text(
            text = "轨迹与脚印使用独立同步任务。选择“手动”后，可在轨迹详情页分别开始同步。",
            modifier = Modifier.padding(start = 20.dp, top = 10.dp, end = 20.dp),
            color = Color(0xFF969A9B),
            fontSize = 10.sp,
            lineHeight = 16.sp
        )
    }
}

/** 顶部标题栏 */
@Composable
private fun TrackSyncSettingsTopBar(onBack: () -> Unit) {
    // The insets padding comes before height, so the 48dp applies inside the status bar padding.
    // The bar's total height is therefore 48dp plus the status bar inset, which keeps the title
    // below the status bar.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .windowInsetsPadding(WindowInsets.statusBars)
            .height(48.dp)
    ) {
        // A 48dp square touch target at the start, with a 24dp icon centered in it; tapping it
        // calls onBack.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .size(48.dp)
                .clickable(onClick = onBack)
        ) {
            Image(
                painter = painterResource(id = AdsR.drawable.o2),
                contentDescription = "返回",
                modifier = Modifier.align(Alignment.Center).size(24.dp)
            )
        }
        // Centered over the whole bar width, not over the space after the back button.
        Text(
            text = "行程上传设置",
            modifier = Modifier.align(Alignment.Center),
            color = Color(0xFF333333),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal
        )
        // A 0.5dp divider drawn along the bar's bottom edge.
        Spacer(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(0.5.dp)
                .background(Color(0xFFE9EAEB))
        )
    }
}

/** 单行设置：标题+描述+三选一分段选择器 */
@Composable
private fun TrackSyncModeRow(
    icon: Int,
    title: String,
    description: String,
    mode: TrackSyncMode,
    onModeChanged: (TrackSyncMode) -> Unit
) {
    // The row has a fixed 78dp height, so long descriptions must fit in the space left to the
    // weighted text column.
    Row(
        modifier = Modifier.fillMaxWidth()
            .height(78.dp)
            .padding(start = 20.dp, end = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            colorFilter = ColorFilter.tint(Color(0xFF303133))
        )
        Spacer(Modifier.width(11.dp))
        // Weight 1f gives the text whatever width remains after the icon, the spacers and the
        // selector, which keeps its natural width.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = Color(0xFF303133), fontSize = 15.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(4.dp))
            Text(
                text = description,
                color = Color(0xFF999999),
                fontSize = 10.sp,
                lineHeight = 14.sp
            )
        }
        Spacer(Modifier.width(8.dp))
        TrackSyncModeSelector(selected = mode, onSelected = onModeChanged)
    }
}

/** 自绘分段选择器：自动 / 仅Wi-Fi / 手动 */
@Composable
private fun TrackSyncModeSelector(selected: TrackSyncMode, onSelected: (TrackSyncMode) -> Unit) {
    // Outer track of the control: a 17dp rounded clip, 2dp inner padding and 1dp gaps between
    // segments.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(17.dp))
            .background(Color(0xFFEEF0EF))
            .padding(2.dp),
        horizontalArrangement = Arrangement.spacedBy(1.dp)
    ) {
        // Segments appear left to right in the order of syncModeOptions.
        syncModeOptions.forEach { (mode, label) ->
            val isSelected = selected == mode
            // The clip comes before background and clickable, so both the fill and the press
            // feedback follow the pill shape. Padding comes after clickable, so the whole padded
            // segment can be tapped. Tapping the segment that is already selected still calls
            // onSelected.
            Box(
                modifier = Modifier
                    .height(30.dp)
                    .clip(CircleShape)
                    .background(if (isSelected) Color(0xFF20C77A) else Color.Transparent)
                    .clickable { onSelected(mode) }
                    .padding(horizontal = 9.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = label,
                    color = if (isSelected) Color.White else Color(0xFF838789),
                    fontSize = 10.sp,
                    fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal
                )
            }
        }
    }
}

/**
 * Same texts as trackModeDescription. These when expressions have no else branch, so adding a
 * TrackSyncMode value stops them from compiling until a text is given for it.
 */
private fun footprintModeDescription(mode: TrackSyncMode): String = when (mode) {
    TrackSyncMode.AUTOMATIC -> "移动网络和 Wi-Fi 下自动同步"
    TrackSyncMode.WIFI_ONLY -> "仅在 Wi-Fi 环境下自动同步"
    TrackSyncMode.MANUAL -> "需要手动开始同步"
}

/**
 * Maps each mode to a row description: automatic on mobile data and Wi-Fi, automatic only on
 * Wi-Fi, or a manual start.
 */
private fun trackModeDescription(mode: TrackSyncMode): String = when (mode) {
    TrackSyncMode.AUTOMATIC -> "移动网络和 Wi-Fi 下自动同步"
    TrackSyncMode.WIFI_ONLY -> "仅在 Wi-Fi 环境下自动同步"
    TrackSyncMode.MANUAL -> "需要手动开始同步"
}
