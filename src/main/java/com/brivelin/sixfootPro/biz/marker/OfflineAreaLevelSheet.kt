/*
 * Draws a bottom sheet for choosing which zoom levels of a map source to download for an offline
 * area, and the reusable sheet frame it sits in. OfflineAreaLevelSheet reads the current choice
 * and levels from its caller and does not store the selection itself. Each tap on a preset chip or
 * a level cell goes straight out through onPreset or onLevel, and the caller is expected to send
 * new levels back on recomposition. OfflineAreaSheetSurface provides the scrim, the system back
 * handling, the title bar with a close button and a height-capped scrolling body. The close icon,
 * the back gesture and the Done button all route to the same onClose.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadChoice
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaLevelPolicy
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaLevelPreset

/**
 * Stateless level picker. The levels list is the caller's current selection and can hold
 * duplicates or any order, because every check here uses membership or a distinct, sorted copy.
 * Estimate is shown verbatim, and canFinish only gates the Done button.
 */
@Composable
internal fun OfflineAreaLevelSheet(
    choice: OfflineAreaDownloadChoice,
    levels: List<Int>,
    estimate: String,
    canFinish: Boolean,
    onLevel: (Int) -> Unit,
    onPreset: (OfflineAreaLevelPreset) -> Unit,
    onClose: () -> Unit,
) {
    // Uses 0.82 of the available height instead of the surface's default 0.76, leaving room for
    // the summary card, the preset row, the level grid and the Done button.
    OfflineAreaSheetSurface(
        title = "图层选择",
        titleWeight = FontWeight.Bold,
        onClose = onClose,
        heightFraction = 0.82f,
        content = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 1.dp)
                    .padding(top = 4.dp, bottom = 15.dp)
                    .height(65.dp)
                    .clip(RoundedCornerShape(11.dp))
                    .background(Color(0xFFF5F7F6))
                    .padding(horizontal = 11.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Fixed 34dp white tile that frames the map icon inside the summary card.
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .clip(RoundedCornerShape(9.dp))
                        .background(Color.White),
                    contentAlignment = Alignment.Center,
                ) {
                    // A null contentDescription keeps this purely decorative icon out of
                    // accessibility announcements.
                    Icon(
                        painter = painterResource(R.drawable.ic_spatial_map),
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = Color(0xFF31B771),
                    )
                }
                Spacer(Modifier.width(9.dp))
                // weight(1f) gives the text column the remaining row width, so both lines
                // ellipsize instead of pushing the card wider.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        choice.displayName,
                        color = Color(0xFF333333),
                        fontSize = 16.sp,
                        lineHeight = 22.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Spacer(Modifier.height(3.dp))
                    // Shows the source's supported zoom range next to OfflineAreaLevelPolicy's
                    // description of the current selection, kept to a single ellipsized line.
                    Text(
                        "支持 ${choice.mapSource.minimumZoom}–${choice.mapSource.maximumZoom} 级 · 当前 " +
                            OfflineAreaLevelPolicy.describeSelection(levels),
                        color = Color(0xFF999999),
                        fontSize = 12.sp,
                        lineHeight = 20.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 2.dp)
                    .padding(bottom = 9.dp)
                    .height(36.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("图层层级", Modifier.weight(1f), color = Color(0xFF333333), fontSize = 16.sp)
                // The order of these label and preset pairs sets the left-to-right order of the
                // chips.
                val selectedPreset = listOf(
                    "低" to OfflineAreaLevelPreset.LOW,
                    "中" to OfflineAreaLevelPreset.MEDIUM,
                    "高" to OfflineAreaLevelPreset.HIGH,
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(7.dp),
                ) {
                    // The preset's level list is rebuilt from the map source on every
                    // recomposition, so the highlight follows both the source and the selection.
                    selectedPreset.forEach { (label, preset) ->
                        val presetLevels = OfflineAreaLevelPolicy.levelsForPreset(choice.mapSource, preset)
                        // A chip lights up only on an exact match after duplicates are dropped and
                        // the levels are sorted ascending. For example, levels [12, 10, 11, 11]
                        // become [10, 11, 12] and match a preset list of [10, 11, 12], but [10,
                        // 11] does not. If the selection matches no preset, no chip is active.
                        val active = levels.distinct().sorted() == presetLevels
                        Box(
                            modifier = Modifier
                                .size(width = 43.dp, height = 36.dp)
                                .clip(RoundedCornerShape(15.dp))
                                .background(if (active) Color(0xFFEFF9F3) else Color(0xFFF3F4F4))
                                .clickable { onPreset(preset) }
                                .testTag("offline.level-preset.${preset.name}"),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                label,
                                color = if (active) Color(0xFF4DBF7C) else Color(0xFF999999),
                                fontSize = 14.sp,
                            )
                        }
                    }
                }
            }

            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // levelSelection yields level and supported-flag pairs. These are split into rows
                // of ten, so 23 entries give rows of 10, 10 and 3.
                OfflineAreaLevelPolicy.levelSelection(choice.mapSource).chunked(10).forEach { rowLevels ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        // Each cell takes an equal weighted share of the row, and the inner tile
                        // is capped at 30dp so cells stay square on wide screens.
                        rowLevels.forEach { (level, isSupported) ->
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(30.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                // Selection is a plain membership test, so a level can count as
                                // selected even if the current source does not support it.
                                val selected = level in levels
                                // Clicks are disabled for unsupported levels, so onLevel only ever
                                // receives levels that levelSelection marked as supported.
                                Box(
                                    modifier = Modifier
                                        .widthIn(max = 30.dp)
                                        .fillMaxWidth()
                                        .height(30.dp)
                                        .clip(RoundedCornerShape(7.dp))
                                        .background(
                                            when {
                                                // Unsupported is checked first, so an unsupported
                                                // level keeps the disabled shade even when it is in
                                                // the selection.
                                                !isSupported -> Color(0xFFECEEED)
                                                selected -> Color(0xFFEFFAF4)
                                                else -> Color(0xFFF2F3F3)
                                            }
                                        )
                                        .clickable(enabled = isSupported) { onLevel(level) }
                                        .testTag("offline.level.$level")
                                        .withDiagnosticTag("offline.level.$level"),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    // Green text needs both conditions, which matches the
                                    // background rule above.
                                    Text(
                                        level.toString(),
                                        color = if (selected && isSupported) Color(0xFF4DBF7C) else Color(0xFF999999),
                                        fontSize = 14.sp,
                                    )
                                }
                            }
                        }
                        // Pads a short last row with weighted spacers so its cells keep the same
                        // width as full rows. For a 3-cell row this adds 7 spacers.
                        repeat(10 - rowLevels.size) {
                            Spacer(Modifier.weight(1f).height(30.dp))
                        }
                    }
                }
            }

            Text(
                estimate,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 15.dp, bottom = 11.dp)
                    .testTag("offline.level-estimate"),
                color = Color(0xFF999999),
                fontSize = 14.sp,
                lineHeight = 20.sp,
                textAlign = TextAlign.Center,
            )

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp)
                    .clip(RoundedCornerShape(22.dp))
                    .background(Brush.verticalGradient(listOf(Color(0xFF45DF9B), Color(0xFF78EF47))))
                    .clickable(enabled = canFinish, onClick = onClose)
                    .testTag("offline.level-done"),
                contentAlignment = Alignment.Center,
            ) {
                // The Done button only responds when canFinish is true, and it calls the same
                // onClose as the close icon. The sheet has no separate confirm step, because
                // levels reach the caller through onLevel and onPreset as they are tapped.
                Text(
                    "完成",
                    color = Color(0xFF26312B),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        },
    )
}

/**
 * Full-screen modal frame with a fixed title bar, an optional fixed header and footer, and a
 * scrolling body between them.
 */
@Composable
internal fun OfflineAreaSheetSurface(
    title: String,
    onClose: () -> Unit,
    heightFraction: Float = 0.76f,
    header: @Composable (ColumnScope.() -> Unit)? = null,
    footer: @Composable (ColumnScope.() -> Unit)? = null,
    titleWeight: FontWeight = FontWeight.Medium,
    content: @Composable ColumnScope.() -> Unit,
) {
    // While the sheet is composed, the system back action closes it through onClose instead of
    // reaching the host screen.
    BackHandler(onBack = onClose)
    // BoxWithConstraints exposes maxHeight, which the sheet column below uses for its height cap.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0x8C151C18))
            .testTag("offline.sheet"),
    ) {
        // Consumes taps on the dimmed area without closing the sheet.
        Box(
            modifier = Modifier
                .matchParentSize()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {},
                ),
        )
        // Bottom padding follows the navigation bar inset but never drops below 18dp. A zero inset
        // under gesture navigation gives 18dp, and a 48dp bar gives 48dp.
        val bottomPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
            .coerceAtLeast(18.dp)
        // The sheet is anchored to the bottom and wraps its content, up to the cap. For example, a
        // 800dp-tall container with a fraction of 0.82 allows at most 656dp.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .heightIn(max = maxHeight * heightFraction)
                .clip(RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp))
                .background(Color.White)
                .padding(start = 15.dp, top = 8.dp, end = 15.dp, bottom = bottomPadding),
        ) {
            // A fixed 46dp title bar. The title is centered on the full width, independent of the
            // close button overlaid at the end.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp),
            ) {
                Text(
                    title,
                    modifier = Modifier.align(Alignment.Center),
                    color = Color(0xFF272C29),
                    fontSize = 17.sp,
                    fontWeight = titleWeight,
                    lineHeight = 24.sp,
                )
                // A 35dp touch target around the 22dp close icon.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .size(35.dp)
                        .clickable(onClick = onClose)
                        .testTag("offline.sheet-close"),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_marker_close),
                        contentDescription = "关闭",
                        modifier = Modifier.size(22.dp),
                        tint = Color(0xFF9DA29F),
                    )
                }
            }
            // The header is placed outside the scroll container, so it stays put while the body
            // scrolls.
            header?.invoke(this)
            val scrollState = rememberScrollState()
            // weight(1f, fill = false) lets the body take only the space it needs. When the
            // content is taller than the cap, the body shrinks and scrolls, so the title and
            // footer stay on screen.
            Column(
                modifier = Modifier
                    .weight(1f, fill = false)
                    .verticalScroll(scrollState)
                    .testTag("offline.sheet.content")
                    .withScrollDiagnostics("offline.sheet.content", scrollState),
                content = content,
            )
            // The footer comes after the weighted body, so it is always measured and shown below
            // the scroll area.
            footer?.invoke(this)
        }
    }
}
