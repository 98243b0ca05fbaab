/*
 * Holds fixed composable pieces for the marker screen as properties of one object: text labels for
 * save, cancel, confirm, back, give-up, continue, redraw and save-range actions, a give-up prompt
 * and note, a slider track and thumb, a wrapper and an empty slot. Each lambda is built once, when
 * the object is first used, so every caller gets the same instance on each recomposition. None of
 * them keeps state; they draw only from their parameters and fixed values.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.SliderPositions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 地标屏幕稳定 lambda。 */
private object MarkerScreenSingletons {
    val saveMarkerLabel: @Composable RowScope.() -> Unit = {
        Text("保存标记", fontSize = 16.sp, fontWeight = FontWeight.k())
    }
    /**
     * Track is a 6 dp grey bar; the 3 dp corner radius is half its height, so both ends come out
     * fully round.
     */
    val sliderTrack: @Composable (SliderPositions) -> Unit = { positions ->
        Box(
            modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp))
                .background(Color(0xFFD8D8D8)),
        ) {
            // fillMaxWidth takes a fraction from 0 to 1 worked out from positions, so this box
            // paints that share of the bar in primaryColor, starting from the start edge; for
            // example, 0.25 fills a quarter.
            Box(
                modifier = Modifier.fillMaxWidth(positions.a().f())
                    .fillMaxHeight().background(primaryColor),
            )
        }
    }
    /**
     * Same text as cancelSmallLabel but at 16 sp instead of 13 sp, for the larger controls.
     */
    val cancelLabel: @Composable RowScope.() -> Unit = { Text("取消", fontSize = 16.sp) }
    val confirmLabel: @Composable RowScope.() -> Unit = {
        Text("确定", fontSize = 16.sp, fontWeight = FontWeight.o())
    }
    /**
     * Fills all the space it gets and places the passed content with Alignment.o(), so callers
     * only supply the inner composable.
     */
    val innerContent: @Composable (@Composable () -> Unit) -> Unit = { inner ->
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.o()) { inner() }
    }
    val backLabel: @Composable RowScope.() -> Unit = {
        Text("返回", fontSize = 16.sp, fontWeight = FontWeight.o(), lineHeight = 22.sp)
    }
    val cancelSmallLabel: @Composable RowScope.() -> Unit = { Text("取消", fontSize = 13.sp) }
    val saveRangeLabel: @Composable RowScope.() -> Unit = {
        Text("保存范围", fontSize = 13.sp, fontWeight = FontWeight.k())
    }
    val giveUpLabel: @Composable RowScope.() -> Unit = {
        Text("放弃", color = Color(0xFFEF5353))
    }
    val continueDrawingLabel: @Composable RowScope.() -> Unit = {
        Text("继续绘制")
    }
    val giveUpRedrawPrompt: @Composable () -> Unit = {
        Text("放弃本次重绘？")
    }
    val keepRangeNote: @Composable () -> Unit = {
        Text("原范围会保留")
    }
    /**
     * maxLines = 1 keeps this label to one line even where the row is narrow.
     */
    val cancelRedrawLabel: @Composable RowScope.() -> Unit = {
        Text("取消重绘", fontSize = 16.sp, maxLines = 1)
    }
    val saveRangeButtonLabel: @Composable RowScope.() -> Unit = {
        Text("保存范围", fontSize = 16.sp, fontWeight = FontWeight.k())
    }
    val redrawLabel: @Composable RowScope.() -> Unit = {
        Text("重新绘制", fontSize = 16.sp, fontWeight = FontWeight.k())
    }
    /**
     * Thumb is an 18 dp circle; the shadow comes before clip so it is drawn outside the clipped
     * shape, and the 2 dp border is drawn over the fill.
     */
    val sliderThumb: @Composable (SliderPositions) -> Unit = {
        Box(
            modifier = Modifier.size(18.dp)
                .shadow(1.dp, CircleShape)
                .clip(CircleShape)
                .background(primaryColor)
                .border(2.dp, Color.w(), CircleShape),
        )
    }
    /**
     * Draws nothing, for slots that need content but should show none.
     */
    val emptyContent: @Composable () -> Unit = { }
}
