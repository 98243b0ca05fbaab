@file:JvmName("ComposeKt")

package com.brivelin.sixfootPro.biz.record2

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem
import kotlin.math.abs
import kotlinx.coroutines.launch

val lightBackgroundColor = Color(0xFFF6F7F8)
val whiteColor = Color.White

@Composable
fun SelectionTrackOverlay(
    uiState: TrackOverlayUiState,
    listener: TrackOverlayListPanelFragment.PanelListener,
    isRoutePlanningEditingTrack: (Long, Boolean) -> Boolean,
    getEditTrackBlockMessage: (Long, Boolean) -> String?,
    getToggleVisibilityBlockMessage: (Long, Boolean, Boolean) -> String?,
    onSelectionTrackChanged: (Long, Boolean) -> Unit,
    onClose: () -> Unit,
    onOpenDetail: (Long, Boolean) -> Unit,
    onPanelMeasured: (Float) -> Unit,
    onShareTrack: (Long, Boolean) -> Unit,
    onOpenFullDetail: (Long, Boolean) -> Unit
) {
    val context = LocalContext.current
    val tracks = uiState.tracks
    // Returning before any pager state exists matters: with an empty list `lastIndex` is -1, and
    // `coerceIn(0, -1)` below would throw.
    if (tracks.isEmpty()) return

    // `indexOfFirst` gives -1 when the selection is not in the list, and the clamp then opens on
    // the first card. A match needs both `id` and `isLocal`, because a local and a remote track
    // may share an id.
    val initialPage = tracks.indexOfFirst { it.id == uiState.selectedId && it.isLocal == uiState.selectedIsLocal }
        .coerceAtLeast(0)

    // `initialPage` only counts on first composition. Later selection changes reach the pager
    // through the `LaunchedEffect` below. `pageCount` is a lambda, so it reads the current list
    // size.
    val pagerState = rememberPagerState(
        initialPage = initialPage,
        pageCount = { tracks.size }
    )

    val scope = rememberCoroutineScope()

    // After the list shrinks, `currentPage` can briefly point past the end; with 3 tracks, page 4
    // clamps to 2. The counter and arrows use this clamped index.
    val currentIndex = pagerState.currentPage.coerceIn(0, tracks.lastIndex)

    // Re-aligns the pager when the selection or the list size changes. It skips this while a
    // scroll is in progress, so a user's drag is not cut off. The inner empty check covers a list
    // that emptied before the effect ran.
    LaunchedEffect(initialPage, tracks.size) {
        if (tracks.isEmpty()) return@LaunchedEffect
        val target = initialPage.coerceIn(0, tracks.lastIndex)
        if (pagerState.currentPage != target && !pagerState.isScrollInProgress) {
            pagerState.scrollToPage(target)
        }
    }

    // Reports the settled page as the new selection only when it differs from `uiState`. Once the
    // caller's state catches up, the comparison is false, so selecting and scrolling do not feed
    // each other in a loop.
    LaunchedEffect(pagerState.settledPage, tracks) {
        val track = tracks.getOrNull(pagerState.settledPage.coerceIn(0, tracks.lastIndex)) ?: return@LaunchedEffect
        if (track.id != uiState.selectedId || track.isLocal != uiState.selectedIsLocal) {
            onSelectionTrackChanged(track.id, track.isLocal)
        }
    }

    // True only when the page is settled, matches the selection and the card is the active one
    fun PagerState.isSelectedPage(
        page: Int,
        content: TrackOverlayListItem,
        current: TrackOverlayListItem,
        state: TrackOverlayUiState
    ): Boolean {
        // Several checks must all pass: the page is fully at rest (the 0.001 tolerance absorbs
        // float residue in the offset), the card's data is not stale, the card matches the current
        // selection, and the card is shown with the detail closed. This keeps taps on a
        // half-swiped neighbour page from acting on the wrong track.
        return !isScrollInProgress &&
            currentPage == page &&
            settledPage == page &&
            abs(currentPageOffsetFraction) < 0.001f &&
            content.id == current.id &&
            content.isLocal == current.isLocal &&
            state.selectedId == current.id &&
            state.selectedIsLocal == current.isLocal &&
            state.isCardVisible &&
            !state.isDetailVisible &&
            !current.isBlocked
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp, vertical = 20.dp),
        contentAlignment = Alignment.BottomCenter
    ) {
        // Reports the panel's height in pixels on every layout pass. It fires again whenever the
        // height changes, not just once.
        Column(
            modifier = Modifier.onGloballyPositioned { coords ->
                onPanelMeasured(coords.size.height.toFloat())
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(Color(0xB3000000))
                    .padding(horizontal = 18.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(18.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Filled.KeyboardArrowLeft,
                    contentDescription = "上一条循迹",
                    modifier = Modifier
                        .size(18.dp)
                        .testTag("overlay.card.previous")
                        .noRippleClickable {
                            // `currentIndex` is the value from the last composition. The guard
                            // stops a tap on the first card from scrolling to -1.
                            if (currentIndex > 0) {
                                scope.launch {
                                    pagerState.animateScrollToPage(currentIndex - 1)
                                }
                            }
                        },
                    tint = whiteColor
                )
                // One-based for display: index 1 of 5 tracks reads "2/5".
                Text(
                    text = "${currentIndex + 1}/${tracks.size}",
                    color = whiteColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Icon(
                    imageVector = Icons.Filled.KeyboardArrowRight,
                    contentDescription = "下一条循迹",
                    modifier = Modifier
                        .size(18.dp)
                        .testTag("overlay.card.next")
                        .noRippleClickable {
                            // Same guard at the other end, so the last card never scrolls past
                            // `lastIndex`.
                            if (currentIndex < tracks.lastIndex) {
                                scope.launch {
                                    pagerState.animateScrollToPage(currentIndex + 1)
                                }
                            }
                        },
                    tint = whiteColor
                )
            }

            Spacer(modifier = Modifier.height(12.dp))

            // Swiping is turned off for a single track, so there is nothing to drag between.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("overlay.card.pager")
                    .clip(RoundedCornerShape(26.dp)),
                userScrollEnabled = tracks.size > 1
            ) { page ->
                val content = tracks[page]
                // `produceState` keeps its state across key changes, and the producer only
                // reassigns `value` once it relaunches. After `content` or `uiState.version`
                // changes, `current` can still hold the old item for a frame. `isSelectedPage`
                // rejects taps while `content` and `current` differ.
                val current by produceState(initialValue = content, key1 = content, key2 = uiState.version) {
                    value = content
                }

                // The planning-edit state is checked per card. The whole card dims to half alpha,
                // and its actions turn grey while it applies.
                val isEditing = isRoutePlanningEditingTrack(current.id, current.isLocal)
                val contentColor = if (isEditing) Color(0xFFB8B8B8) else Color(0xFF4C4C4C)
                val whiteColor = Color.White

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(whiteColor)
                        .alpha(if (isEditing) 0.5f else 1f)
                        .testTag("overlay.card.body.${current.id}")
                        .dismissableModifier {
                            // Opening the detail requires the same fully-settled, selected-page
                            // state as share and full detail.
                            val pageState = pagerState
                            if (pageState.isSelectedPage(page, content, current, uiState)) {
                                onOpenDetail(current.id, current.isLocal)
                            }
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = 18.dp,
                                top = 4.dp,
                                end = 2.dp
                            ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier
                                .size(10.dp)
                                .clip(CircleShape)
                                .background(getTrackColor(current.color))
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        Text(
                            text = current.title,
                            modifier = Modifier.weight(1f),
                            color = Color(0xFF222222),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )

                        iconItem(
                            icon = R.drawable.icon_bottom_share,
                            size = 20.dp,
                            contentDescription = "分享轨迹",
                            testTag = "overlay.card.share.${current.id}",
                            onClick = {
                                val pageState = pagerState
                                if (pageState.isSelectedPage(page, content, current, uiState) &&
                                    !isEditing
                                ) {
                                    onShareTrack(current.id, current.isLocal)
                                }
                            }
                        )

                        // Close has no selected-page check, so it works on whichever card is
                        // tapped, even mid-swipe.
                        iconItem(
                            icon = R.drawable.ic_track_overlay_close,
                            size = 15.dp,
                            contentDescription = "关闭循迹卡片",
                            testTag = "overlay.card.close.${current.id}",
                            onClick = onClose
                        )
                    }

                    Spacer(modifier = Modifier.height(4.dp))

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 18.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        labelWithSubtitle(
                            icon = R.drawable.ic_road_small,
                            subtitle = formatFloatLabel(current.elevationGain),
                            color = Color(0xFF6D6D6D),
                            modifier = Modifier.weight(1f)
                        )

                        labelWithSubtitle(
                            icon = R.drawable.ic_clock_small,
                            subtitle = formatLongLabel(current.duration),
                            color = Color(0xFF6D6D6D),
                            modifier = Modifier.weight(1f)
                        )

                        labelWithSubtitle(
                            icon = R.drawable.ic_calendar_small,
                            subtitle = formatTrackLabel(current.isLocal, current.startTime),
                            color = Color(0xFF6D6D6D),
                            modifier = Modifier.weight(1f)
                        )
                    }

                    Spacer(modifier = Modifier.height(14.dp))

                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(Color(0xFFF1F1F1))
                    )

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        labelItem(
                            text = "改颜色",
                            color = contentColor,
                            modifier = Modifier.weight(1f),
                            onClick = {
                                if (!isEditing && !current.isBlocked) {
                                    // Colour changes are refused both while the track is being
                                    // edited and while it is blocked.
                                    showTrackItemPanel(context, current, listener)
                                }
                            }
                        )
                        labelItem(
                            text = "导航",
                            color = contentColor,
                            modifier = Modifier.weight(1f),
                            onClick = {
                                if (!current.isBlocked) {
                                    if (isEditing) {

                                    } else {
                                        // A track already under navigation shows a toast instead
                                        // of starting navigation again. The comparison uses `id`
                                        // only.
                                        if (NavigationStore.id == current.id) {
                                            Toast.makeText(
                                                context,
                                                "该行程正在导航",
                                                Toast.LENGTH_SHORT
                                            )
                                                .show()
                                        } else {
                                            // Navigation is handed to the listener first, then the
                                            // overlay closes. The id and flag come from `current`,
                                            // not from a later read.
                                            listener.onTrackNavigate(
                                                current.id,
                                                current.isLocal
                                            )
                                            onClose()
                                        }
                                    }
                                }
                            }
                        )
                        labelItem(
                            text = "移除",
                            color = contentColor,
                            modifier = Modifier.weight(1f),
                            onClick = {
                                if (!isEditing) {
                                    listener.onTrackEdit(current.id, current.isLocal)
                                }
                            }
                        )
                        // The label reflects the current state ("隐藏" while visible, "已隐藏" while
                        // hidden). A tap sends the inverse of `isVisible`.
                        labelItem(
                            text = if (current.isVisible) "隐藏" else "已隐藏",
                            color = if (!isEditing) Color(0xFF4C4C4C) else contentColor,
                            modifier = Modifier.weight(1f),
                            onClick = {
                                if (!current.isBlocked) {
                                    if (isEditing) {

                                    } else {
                                        // A null message means the toggle is allowed. Otherwise
                                        // the message is shown and the visibility is left
                                        // unchanged.
                                        val toggleBlockMessage = getToggleVisibilityBlockMessage(
                                            current.id,
                                            current.isLocal,
                                            current.isVisible
                                        )
                                        if (toggleBlockMessage != null) {
                                            ToastGlobal.showToast(toggleBlockMessage)
                                        } else {
                                            listener.onTrackHideChanged(
                                                current.id,
                                                !current.isVisible,
                                                current.isLocal
                                            )
                                        }
                                    }
                                }
                            }
                        )
                        labelItem(
                            text = "编辑",
                            color = contentColor,
                            modifier = Modifier.weight(1f),
                            onClick = {
                                if (!current.isBlocked) {
                                    if (isEditing) {

                                    } else {
                                        // Same contract as the visibility toggle: a non-null
                                        // message blocks the edit and is shown as a toast. The
                                        // overlay only closes when the edit is actually handed to
                                        // the listener.
                                        val editBlockMessage = getEditTrackBlockMessage(
                                            current.id,
                                            current.isLocal
                                        )
                                        if (editBlockMessage != null) {
                                            ToastGlobal.showToast(editBlockMessage)
                                        } else {
                                            listener.onTrackMenuAction(current.id, current.isLocal)
                                            onClose()
                                        }
                                    }
                                }
                            }
                        )
                        labelItem(
                            text = "详情",
                            color = contentColor,
                            modifier = Modifier
                                .weight(1f)
                                .testTag("overlay.card.full-detail.${current.id}")
                                .semantics(mergeDescendants = false) {
                                    contentDescription = "查看轨迹详情"
                                },
                            onClick = {
                                if (pagerState.isSelectedPage(page, content, current, uiState) &&
                                    !isEditing
                                ) {
                                    // Full detail, like share, needs the settled selected page and
                                    // no planning edit in progress.
                                    onOpenFullDetail(current.id, current.isLocal)
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}
