package com.brivelin.sixfootPro.biz.record2

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment

val LightGrayColor = Color(0xFFF6F7F8)
val whiteColor = Color.White

@Composable
fun SelectionTrackDetailContent(
    state: TrackOverlayUiState,
    listener: TrackOverlayListPanelFragment.PanelListener,
    onNavigateTrack: () -> Unit,
    onAllFootprintMediaClick: (List<TrackOverlayFootprintMedia>) -> Unit,
    onFootprintMediaClick: (List<TrackOverlayFootprintMedia>, Int) -> Unit,
    onTrackVisibilityToggle: (Long, Boolean) -> Unit,
    onRequestFullTrackDetail: (Long, Boolean) -> Unit,
    modifier: Modifier = Modifier,
    isScrollEnabled: Boolean = false,
    onDetailInteractionStart: () -> Unit = {},
    onDetailScroll: (Float) -> Unit = {},
    onDetailInteractionEnd: () -> Unit = {}
) {
    val detail = state.detail
    val detailPresentationKey = state.toPresentationKey()
    val context = LocalContext.current
    val headerHeight = 60.dp
    val detailScrollState = rememberScrollState()

    // A new pager state is created for every presented track
    val mediaPagerState = key(detailPresentationKey) {
        // The page count lambda reads the current media list; with no detail the pager has zero
        // pages.
        rememberPagerState(initialPage = 0) { detail?.footprintMedia?.size ?: 0 }
    }

    // A newly presented track always starts scrolled to the top.
    LaunchedEffect(detailPresentationKey) {
        detailScrollState.scrollTo(0)
    }

    // Marks that the panel, not the content, owns the current gesture, so onDetailInteractionStart
    // fires once per gesture. It resets to false when the track or the scroll mode changes.
    var isDetailExpanded by remember(detailPresentationKey, isScrollEnabled) { mutableStateOf(false) }

    // Hands downward scrolling over to the panel while the content is at its top
    val detailNestedScrollConnection = remember(detailPresentationKey, detailScrollState.value, isScrollEnabled) {
        object : NestedScrollConnection {
            override fun onPreScroll(
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // In the nested scroll convention a positive y is a downward drag. The delta only
                // goes to the panel when scrolling is enabled and the content is already at its
                // top. The whole delta is consumed, so the scroll container does not also move.
                if (!isScrollEnabled || detailScrollState.value > 0 || available.y <= 0f) return Offset.Zero
                if (!isDetailExpanded) {
                    onDetailInteractionStart()
                    isDetailExpanded = true
                }
                onDetailScroll(available.y)
                return Offset(0f, available.y)
            }

            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // Any downward delta the scroll container left unused is forwarded to the panel.
                // Unlike onPreScroll, this does not check the scroll offset.
                if (!isScrollEnabled || available.y <= 0f) return Offset.Zero
                if (!isDetailExpanded) {
                    onDetailInteractionStart()
                    isDetailExpanded = true
                }
                onDetailScroll(available.y)
                return Offset(0f, available.y)
            }

            /**
             * Only a gesture that was handed to the panel ends the interaction here. All velocity
             * is consumed so the content does not fling after the panel took over. Flings from
             * ordinary content scrolling pass through untouched.
             */
            override suspend fun onPreFling(available: Velocity): Velocity {
                if (!isDetailExpanded) return Velocity.Zero
                isDetailExpanded = false
                onDetailInteractionEnd()
                return available
            }
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        // The handle always drives the panel, even while the detail is loading.
        DragHandle(
            Modifier.pointerInput(detailPresentationKey) {
                detectVerticalDragGestures(
                    onDragStart = { onDetailInteractionStart() },
                    onDragEnd = onDetailInteractionEnd,
                    onVerticalDrag = { _, dragAmount -> onDetailScroll(dragAmount) }
                )
            }
        )
        // Shows the spinner while loading or when there is no detail yet.
        if (!state.isSelectionDetailLoading && detail != null) {
            // Dragging the body moves the panel when it is collapsed or when the content is scrolled to the top
            val bodyDragModifier = Modifier.pointerInput(
                detail.trackId,
                detail.trackSource,
                isScrollEnabled,
                detailScrollState.value
            ) {
                detectVerticalDragGestures(
                    onDragStart = {
                        if (!isScrollEnabled) {
                            onDetailInteractionStart()
                        }
                    },
                    onDragEnd = {
                        if (isDetailExpanded) {
                            isDetailExpanded = false
                        }
                        onDetailInteractionEnd()
                    },
                    onDragCancel = {
                        if (isDetailExpanded) {
                            isDetailExpanded = false
                        }
                        onDetailInteractionEnd()
                    },
                    onVerticalDrag = { change, dragAmount ->
                        if (!isScrollEnabled) {
                            // Consumed so the drag is not also handled as content scrolling.
                            change.consume()
                            onDetailScroll(dragAmount)
                        } else if (detailScrollState.value == 0 && dragAmount > 0f) {
                            if (!isDetailExpanded) {
                                onDetailInteractionStart()
                                isDetailExpanded = true
                            }
                            change.consume()
                            onDetailScroll(dragAmount)
                        }
                    }
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .then(bodyDragModifier)
                    .nestedScroll(detailNestedScrollConnection)
                    .verticalScroll(detailScrollState, enabled = isScrollEnabled)
                    .padding(bottom = 16.dp)
            ) {
                TrackDetailHeader(detail, onNavigateTrack) { trackId, visible ->
                    handleTrackVisibilityChange(onTrackVisibilityToggle, detail, state, trackId, visible)
                }
                Spacer(modifier = Modifier.height(18.dp))
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(10.dp)
                        .background(Color(0xFFF6FAFA))
                )
                if (detail.title.isNotBlank()) {
                    Spacer(modifier = Modifier.height(18.dp))
                    Text(
                        text = detail.title,
                        modifier = Modifier.padding(horizontal = 20.dp),
                        color = Color(0xFF333333),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                if (detail.footprintMedia.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(16.dp))
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp)
                            .height(240.dp)
                    ) {
                        HorizontalPager(
                            state = mediaPagerState,
                            modifier = Modifier
                                .fillMaxSize()
                                .clip(RoundedCornerShape(10.dp)),
                            userScrollEnabled = detail.footprintMedia.size > 1
                        ) { page ->
                            val media = detail.footprintMedia[page]
                            // The click passes the whole list and the tapped page index.
                            FootprintMediaItem(media, Modifier.fillMaxSize()) {
                                onFootprintMediaClick(detail.footprintMedia, page)
                            }
                        }
                        // Follows the pager's current page, so it updates while swiping.
                        MediaPageIndicator(
                            detail.footprintMedia.size,
                            mediaPagerState.currentPage,
                            Modifier
                                .align(Alignment.BottomCenter)
                                .padding(bottom = 16.dp)
                        )
                        ViewAllMediaButton(Modifier.align(Alignment.BottomEnd)) {
                            onAllFootprintMediaClick(detail.footprintMedia)
                        }
                    }
                }
                if (detail.description.isNotBlank()) {
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = "\u7b80\u4ecb\uff1a" + normalizeDescription(detail.description),
                        modifier = Modifier.padding(horizontal = 20.dp),
                        color = Color(0xFF555555),
                        fontSize = 15.sp,
                        lineHeight = 22.sp
                    )
                }
                Spacer(modifier = Modifier.height(22.dp))
                TrackDetailSummary(detail)
                Spacer(modifier = Modifier.height(18.dp))
                ElevationChart(
                    detail.elevationPoints,
                    Modifier
                        .fillMaxWidth()
                        .height(220.dp)
                        .padding(horizontal = 16.dp)
                )
                Spacer(modifier = Modifier.height(24.dp))
            }
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(0.5.dp)
                    .background(Color(0xFFE8E4E4))
            )
            // The row is headerHeight tall, with the navigation bar inset added below its content.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(headerHeight)
                    .background(Color.White)
                    .navigationBarsPadding(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                DetailActionButton(
                    "\u6539\u989c\u8272",
                    Color(0xFF4C4C4C),
                    { handleChangeColorClick(state, context, listener, detail) },
                    Modifier.weight(1f)
                )
                DetailActionButton(
                    "\u5bfc\u822a",
                    Color(0xFF4C4C4C),
                    { handleNavigateClick(detail, context, listener, onNavigateTrack) },
                    Modifier.weight(1f)
                )
                DetailActionButton(
                    "\u79fb\u9664",
                    Color(0xFF4C4C4C),
                    { handleRemoveClick(listener, detail) },
                    Modifier.weight(1f)
                )
                // The label and colour switch with detail.isVisible. The green colour marks the
                // hidden state.
                DetailActionButton(
                    if (detail.isVisible) "\u9690\u85cf" else "\u5df2\u9690\u85cf",
                    if (detail.isVisible) Color(0xFF4C4C4C) else Color(0xFF4DBF7C),
                    { handleToggleHiddenClick(listener, detail) },
                    Modifier.weight(1f)
                )
                // The test tag includes the track id, so each track's button can be found on its
                // own.
                DetailActionButton(
                    "\u8be6\u60c5",
                    Color(0xFF4C4C4C),
                    { handleFullDetailClick(onRequestFullTrackDetail, detail, state) },
                    Modifier
                        .weight(1f)
                        .testTag("overlay.drawer.full-detail." + detail.trackId)
                        .semantics { fullDetailSemantics(this) }
                )
            }
        } else {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = Color(0xFF4DBF7C))
            }
        }
    }
}
