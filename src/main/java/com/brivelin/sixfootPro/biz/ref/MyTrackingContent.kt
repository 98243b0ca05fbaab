/*
 * Renders a track overlay management screen. It collects the view model's UI state, narrows its
 * tracks by a sport type and a search text held in local remembered state, sorts them by the
 * chosen time filter, and lists them as management-mode cards between a top bar and a bottom
 * action bar. Every card callback is passed on to the supplied actions object together with its
 * item. Only the expanded flags are kept here, in a map keyed by the local flag and the front id.
 * Each item becomes a card model whose distance, climb, duration and date are turned into display
 * strings.
 */
package com.brivelin.sixfootPro.biz.ref

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.mine.TrackListUiHelper
import com.brivelin.sixfootPro.biz.record2.SportType
import com.brivelin.sixfootPro.biz.record2.TrackOverlayViewModel
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem
import com.brivelin.sixfootPro.biz.record2.model.sortTracks
import com.brivelin.sixfootPro.biz.record2.model.timestampOf
import com.brivelin.sixfootPro.biz.trackcard.TrackFilterSheetPresenter
import com.brivelin.sixfootPro.biz.trackcard.TrackQueryToolbar
import com.brivelin.sixfootPro.biz.trackcard.UnifiedTrackCard
import com.brivelin.sixfootPro.biz.trackcard.UnifiedTrackCardActions
import com.brivelin.sixfootPro.biz.trackcard.UnifiedTrackCardMode
import com.brivelin.sixfootPro.biz.trackcard.UnifiedTrackCardModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 我的循迹（轨迹叠加列表）。
 *
 * - 卡片复用 [com.brivelin.sixfootPro.biz.trackcard.UnifiedTrackCard]（MANAGEMENT 模式）
 * - 顶部查询栏复用 [com.brivelin.sixfootPro.biz.trackcard.TrackQueryToolbar]
 */
@Composable
fun MyTrackingContent(
    viewModel: TrackOverlayViewModel,
    actions: MyTrackingActions,
) {
    // collectAsState recomposes this function on each new state, so the filtering and sorting
    // below run again against the latest tracks.
    val state by viewModel.uiState.collectAsState()
    // The context is read here because the sheet presenters need it inside click lambdas, and
    // composition locals can only be read in composable scope.
    val context = LocalContext.current

    // remember keeps these values across recompositions only; they reset when the composable
    // leaves the composition.
    var searchQuery by remember { mutableStateOf("") }
    // "all" means no type filter; any other value is compared with each item's sportType and
    // resolved through SportType.fromValue for the label.
    var sportType by remember { mutableStateOf("all") }
    var timeFilter by remember {
        // This key drives sortTracks and the toolbar label, and the sort sheet writes its
        // selection back here.
        mutableStateOf("tracking_added_time")
    }
    // Keys have the form "isLocal_frontId", so a local and a remote track with the same frontId
    // get separate entries. A missing key counts as collapsed.
    val expandedMap = remember { mutableStateMapOf<String, Boolean>() }

    // The type filter runs before the text filter, and the result is rebuilt on every
    // recomposition without memoizing. The query is trimmed, so "  abc " matches the same items as
    // "abc". A nonblank query keeps an item when its name, author nickname or sport type title
    // contains it, ignoring case.
    val filteredTracks = state.tracks
        .asSequence()
        .filter { sportType == "all" || it.sportType == sportType }
        .filter { t ->
            val q = searchQuery.trim()
            // A query that is blank after trimming keeps every item that passed the type filter.
            if (q.isBlank()) {
                true
            } else {
                t.trackName.contains(q, ignoreCase = true) ||
                    t.authorNickname.contains(q, ignoreCase = true) ||
                    SportType.fromValue(t.sportType).title.contains(q, ignoreCase = true)
            }
        }
        .sortTracks(timeFilter)

    // The middle area takes weight(1f), so it fills whatever height the top bar, toolbar and
    // bottom bar leave. This keeps the bottom bar pinned to the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF6F7F8)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // 顶部 50pt（含状态栏 inset）
        MyTrackingTopBar(
            count = state.tracks.size,
            onBack = actions.onBack,
            onAdd = actions.onAdd,
        )

        // When no type is chosen the label shows a fixed placeholder; otherwise it shows the
        // selected type's title.
        val sportTypeLabel = if (sportType == "all") "类型" else SportType.fromValue(sportType).title
        val timeLabel = TrackListUiHelper.timeFilterLabel(timeFilter)

        // The toolbar only reports events. The sheets' onSelect callbacks write into the local
        // state, which triggers recomposition and a new filtered list.
        TrackQueryToolbar(
            searchQuery = searchQuery,
            onSearchQueryChange = { searchQuery = it },
            sportTypeLabel = sportTypeLabel,
            timeFilterLabel = timeLabel,
            onSportTypeClick = {
                TrackFilterSheetPresenter.showTypeSheet(context, sportType) { sportType = it }
            },
            onTimeFilterClick = {
                TrackFilterSheetPresenter.showSortSheet(
                    context = context,
                    selected = timeFilter,
                    options = TrackListUiHelper.timeFilterOptions(),
                    onSelect = { timeFilter = it },
                )
            },
        )

        // The message depends only on the search text. If the query is blank but the type filter
        // removes every track, the generic empty message is shown.
        if (filteredTracks.isEmpty()) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = if (searchQuery.isBlank()) "暂无循迹" else "没有找到相关轨迹",
                    color = Color(0xFF999999),
                    fontSize = 15.sp,
                )
            }
        } else {
            // weight works here because the list sits directly inside the Column scope.
            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The item key must stay identical to the expandedMap key built below, so a card's
                // expanded flag follows its track when the list is re-sorted or filtered.
                items(
                    filteredTracks,
                    key = { "${it.isLocal}_${it.frontId}" },
                ) { item ->
                    val key = "${item.isLocal}_${item.frontId}"
                    // The card model, including its date and number formatting, is rebuilt each
                    // time this item recomposes.
                    val model = item.toCardModel()
                    // Comparing with == true turns a missing map entry into collapsed.
                    UnifiedTrackCard(
                        model = model,
                        mode = UnifiedTrackCardMode.MANAGEMENT,
                        isExpanded = expandedMap[key] == true,
                        showColorDot = item.showColorDot,
                        showNavigateButton = true,
                        actions = UnifiedTrackCardActions(
                            onBodyClick = { actions.onReadFocusAction(item) },
                            onExpandedChange = { newExpanded ->
                                if (newExpanded) {
                                    // 展开时收起其它项
                                    expandedMap.keys.filter { it != key }.forEach { expandedMap.remove(it) }
                                }
                                expandedMap[key] = newExpanded
                            },
                            onNavigate = { actions.onReadNavigateAction(item) },
                            onEdit = { actions.onReadEditAction(item) },
                            onRemove = { actions.onReadRemoveAction(item) },
                            onChangeColor = { actions.onReadChangeColorAction(item) },
                            onToggleVisibility = {
                                actions.onReadToggleVisibilityAction(item)
                            },
                            onFocus = { actions.onReadOpenDetailAction(item) },
                        ),
                    )
                }
            }
        }

        // 底部 48pt（含导航栏 inset）
        MyTrackingBottomBar(
            isRandomColor = state.isRandomColorEnabled,
            onClearAll = actions.onClearAll,
            onAutoMatchColors = actions.onAutoMatchColors,
        )
    }
}

/**
 * 顶部栏：返回 + 标题（我的循迹（N））+ 添加。
 * 50pt + 状态栏 inset。
 */
@Composable
private fun MyTrackingTopBar(
    count: Int,
    onBack: () -> Unit,
    onAdd: () -> Unit,
) {
    // The status bar inset padding comes before height, so the bar is the inset plus 50dp. The
    // horizontal padding then insets the content inside those 50dp.
    androidx.compose.foundation.layout.Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(WindowInsets.statusBars.asPaddingValues())
            .height(50.dp)
            .padding(horizontal = 12.dp),
    ) {
        // Only the 20dp icon is clickable, so the back touch target is just its bounds.
        Image(
            painter = painterResource(R.mipmap.back),
            contentDescription = "返回",
            modifier = Modifier
                .align(Alignment.CenterStart)
                .size(20.dp)
                .clickable(onClick = onBack),
        )
        // The count is the size of all tracks in state, not of the filtered list, so it does not
        // change while searching.
        Text(
            text = "我的循迹（$count）",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF222222),
            modifier = Modifier.align(Alignment.Center),
        )
        // A null indication with its own remembered interaction source makes the whole
        // icon-and-text row clickable without a ripple.
        androidx.compose.foundation.layout.Row(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) { onAdd() },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Image(
                painter = painterResource(R.mipmap.plus_main_color),
                contentDescription = null,
                modifier = Modifier.size(12.dp),
            )
            // The 4dp spacer separates the plus icon from the label text.
            androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = "添加",
                fontSize = 14.sp,
                color = Color(0xFF4DBF7C),
            )
        }
    }
}

/**
 * 底部栏：`移除全部` | `自动匹配轨迹颜色`（分隔）
 */
@Composable
private fun MyTrackingBottomBar(
    isRandomColor: Boolean,
    onClearAll: () -> Unit,
    onAutoMatchColors: () -> Unit,
) {
    // Modifier order makes the row's total height the navigation bar inset, plus 12dp, plus the
    // 48dp content.
    androidx.compose.foundation.layout.Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .navigationBarsPadding()
            .padding(bottom = 12.dp)
            .height(48.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Both actions take weight(1f), so they split the width left over after the 1dp divider
        // equally.
        BottomAction(
            text = "移除全部",
            color = Color(0xFF333333),
            onClick = onClearAll,
            modifier = Modifier.weight(1f),
        )
        // This 1dp by 20dp spacer with a background is the visible divider between the two
        // actions.
        androidx.compose.foundation.layout.Spacer(
            modifier = Modifier
                .width(1.dp)
                .height(20.dp)
                .background(Color(0xFFEEEEEE)),
        )
        // The label turns green while random color is enabled in state. The click handler is the
        // same either way.
        BottomAction(
            text = "自动匹配轨迹颜色",
            color = if (isRandomColor) Color(0xFF4DBF7C) else Color(0xFF333333),
            onClick = onAutoMatchColors,
            modifier = Modifier.weight(1f),
        )
    }
}

/**
 * The caller's modifier is applied first, so the row's weight sizes the box. Its full 48dp height
 * is then the touch target, with no ripple.
 */
@Composable
private fun BottomAction(
    text: String,
    color: Color,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    androidx.compose.foundation.layout.Box(
        modifier = modifier
            .height(48.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
            ) { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        Text(text = text, fontSize = 14.sp, color = color)
    }
}

// =====================================================================
// 工具：TrackOverlayListItem → UnifiedTrackCardModel
// =====================================================================

private fun TrackOverlayListItem.toCardModel(): UnifiedTrackCardModel = buildCardModel(this)

/**
 * Negative input is clamped to zero, leftover seconds are dropped, and the hours part is omitted
 * when zero. For example, 3725 gives "1h 2m" and 59 gives "0m".
 */
private fun formatDuration(seconds: Long): String {
    val hours = seconds.coerceAtLeast(0) / 3600
    val mins = (seconds.coerceAtLeast(0) % 3600) / 60
    return buildString {
        if (hours > 0) {
            append(hours); append("h ")
        }
        append(mins); append('m')
    }
}

private fun buildCardModel(item: TrackOverlayListItem): UnifiedTrackCardModel {
    // Date(timestamp) below reads this value as milliseconds since the epoch.
    val timestamp = item.timestampOf()
    val frontId = item.frontId
    val trackName = item.trackName

    val description = item.description
    val photoUrl = item.photo

    // Arguments are positional, so their order must match the constructor. The distance is divided
    // by 1000 and shown with two decimals, so 12340 gives "12.34". The climb is rounded to a whole
    // number. Both use the default locale, so the decimal separator can be a comma.
    return UnifiedTrackCardModel(
        frontId,
        item.isLocal,
        trackName,
        description,
        photoUrl,
        item.authorAvatarUrl,
        item.authorNickname,
        String.format(Locale.getDefault(), "%.2f", item.distance / 1000.0),
        String.format(Locale.getDefault(), "%.0f", item.climbHeight),
        formatDuration(item.duration),
        SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date(timestamp)),
        item.sportTypeId,
        item.groupId,
        item.pathColor,
    )
}
