package com.brivelin.sixfootPro.biz.record2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfootPro.biz.record2.model.resolveTrackTimeMillis
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Input is trimmed before matching, so surrounding spaces still hit a label. Any unknown label
 * returns null.
 */
fun getDifficultyImageUrl(it: String): String? {
    return when (it.trim()) {
        "一般" -> "https://lanhu-oss-proxy.lanhuapp.com/SketchPng1bb7f46f2a315e516736f044a5ccce2e6c5737f64c9fa417b3c644ebb4d4a7a0"
        "简单" -> "https://lanhu-oss-proxy.lanhuapp.com/SketchPngc07a1f40f30a41634f77e4aac7ceead3cb4f1cc141309435ba5fa13ec64d8de2"
        "难" -> "https://lanhu-oss-proxy.lanhuapp.com/SketchPng764f64f4a48b1d1e0637fd06cfad5cb94a23316de42e9a80ec98cb1f7cf3271f"
        "非常难" -> "https://lanhu-oss-proxy.lanhuapp.com/SketchPng3c23f0dfc962412f8ef39476f1e794562f520b9f2484fbb925bb1eb27fe34f60"
        "专家级" -> "https://lanhu-oss-proxy.lanhuapp.com/SketchPng64db3689eb375265f4704892e4360f7579c6eba4fdc77a3e68a302aabe0c7ce2"
        else -> null
    }
}

@Composable
private fun DetailMetricItem(
    title: String,
    value: String,
    modifier: Modifier = Modifier,
    valueFontSize: TextUnit = 22.sp
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = value,
            color = Color(0xFF222222),
            fontSize = valueFontSize,
            fontWeight = FontWeight.Bold
        )
        androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = title,
            color = Color(0xFFB1B1B1),
            fontSize = 13.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * A fresh formatter is built on each call because SimpleDateFormat is not thread-safe. Any
 * exception yields an empty string, so the date line renders blank instead of crashing.
 */
private fun formatTrackDate(isMapi: Boolean, timestampMs: Long): String {
    return try {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        format.format(Date(resolveTrackTimeMillis(timestampMs, isMapi)))
    } catch (_: Exception) {
        ""
    }
}

/**
 * Hours appear only when nonzero and are not capped. For example, 3725 gives "01:02:05", 125 gives
 * "02:05", and 360000 gives "100:00:00".
 */
private fun formatDuration(seconds: Long): String {
    val h = seconds / 3600
    val m = seconds % 3600 / 60
    val s = seconds % 60
    return if (h > 0) {
        String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s)
    } else {
        String.format(Locale.getDefault(), "%02d:%02d", m, s)
    }
}

/**
 * Meters are divided by 1000 and rounded to two decimals, so 1234.5 gives "1.23公里". The decimal
 * separator follows the default locale and may be a comma.
 */
private fun formatDistanceKm(distanceMeters: Float): String {
    return String.format(Locale.getDefault(), "%.2f公里", distanceMeters / 1000.0)
}


/**
 * This emits its header, date, badge and metrics as sibling nodes with no container, so the
 * caller's layout decides how they stack.
 */
@Composable
fun trackDetailSummary(
    uiState: TrackOverlayDetailUiState,
    onBack: () -> Unit,
    onToggleSelection: (Long, Boolean) -> Unit
) {
    // The isMini flag switches both the header here and the metrics block below to their compact
    // forms.
    if (uiState.isMini) {
        CompactDetailHeader(
            title = uiState.title,
            onBack = onBack,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp)
        )
    } else {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 14.dp, start = 14.dp, end = 14.dp),
            contentAlignment = Alignment.Center
        ) {
            // Symmetric 42dp padding keeps the centered title clear of the close glyph aligned at
            // CenterEnd, and it stays visually centered.
            Text(
                text = uiState.title,
                color = Color(0xFF222B43),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(horizontal = 42.dp)
            )
            Text(
                text = "×",
                color = Color(0xFF8E9AB2),
                fontSize = 30.sp,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 0.dp)
                    .noRippleClickable(onClick = onBack)
            )
        }
    }



    Spacer(modifier = Modifier.height(6.dp))

    Text(
        text = formatTrackDate(uiState.isMapi, uiState.createAt),
        color = Color(0xFF8E9AB2),
        fontSize = 12.sp
    )

    Spacer(modifier = Modifier.height(8.dp))

    // 关键难度行（仅当未屏蔽时显示）
    if (!uiState.hideBadge) {
        // A null selection and a no-op callback make this row display-only.
        DifficultyRow(
            difficulty = uiState.difficulty,
            selectedUid = null,
            onSelectedChange = {}
        )
    }

    if (uiState.isMini) {
        DetailMetricsCompact(uiState = uiState)
    } else {
        DetailMetrics(uiState = uiState)
    }


    Spacer(modifier = Modifier.height(18.dp))
    Spacer(modifier = Modifier.height(26.dp))

    Spacer(modifier = Modifier.height(6.dp))
}

@Composable
private fun DetailMetrics(uiState: TrackOverlayDetailUiState) {
    // Two rows of three equal-weight cells, with 16dp between the rows.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth()
        ) {
            DetailMetricItem("总时间", uiState.durationText, Modifier.weight(1f))
            DetailMetricItem("最快速度(km/h)", uiState.maxSpeedText, Modifier.weight(1f))
            DetailMetricItem("平均速度(km/h)", uiState.avgSpeedText, Modifier.weight(1f))
        }

        Row(
            modifier = Modifier.fillMaxWidth()
        ) {
            DetailMetricItem("最高海拔(米)",  uiState.maxAltitudeText, Modifier.weight(1f))
            DetailMetricItem("上升(米)", uiState.uphillText, Modifier.weight(1f))
            DetailMetricItem("下降(米)", uiState.downhillText, Modifier.weight(1f))
        }
    }
}

@Composable
private fun DetailMetricsCompact(uiState: TrackOverlayDetailUiState) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The compact layout shows four metrics. It drops the max speed and descent figures.
        DetailMetricItem("运动耗时", uiState.durationText, Modifier.weight(1f))
        DetailMetricItem("运动速度(km/h)", uiState.avgSpeedText, Modifier.weight(1f))
        DetailMetricItem("最高海拔(m)", uiState.maxAltitudeText, Modifier.weight(1f))
        DetailMetricItem("累计爬升(m)", uiState.uphillText, Modifier.weight(1f))
    }
}

/**
 * This is composable because of remember, which keeps one interaction source per call site across
 * recompositions. A null indication suppresses the ripple.
 */
@Composable
private fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier {
    val interactionSource = remember { MutableInteractionSource() }
    return clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = onClick
    )
}
