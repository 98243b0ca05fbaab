/*
 * Builds the Compose UI of a panel that overlays recorded tracks: a bottom-sheet list with search,
 * type filter and sort, a paged selection card for each track, and a scrollable detail drawer with
 * media, metrics and an elevation chart. OverlayContent is the entry point. It reads
 * TrackOverlayViewModel state, picks which parts to show, and wires their buttons to the panel
 * listener and the host callbacks. Measured panel heights sit in a map keyed by expanded and are
 * re-reported after layout when a new state object arrives. The drag helpers move an Animatable
 * offset between collapsed and expanded values.
 */
package com.brivelin.sixfootPro.biz.record2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.brivelin.sixfoot.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.TextUnit
import com.brivelin.sixfootPro.biz.record2.model.normalizeMillis
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem
import kotlin.math.abs
import android.content.Context
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.brivelin.v2.common.dialog.IOSDialog
import com.brivelin.v2.common.dialog.IOSDialogBuilder
import com.brivelin.v2.common.dialog.IOSDialogClickListener
import android.annotation.SuppressLint
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.ui.graphics.ColorFilter
import com.brivelin.sixfoot.colorpicker.ColorPickerView
import android.text.Html
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.graphics.graphicsLayer
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.ui.window.Dialog
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Velocity
import com.brivelin.sixfoot.lib.glide.GlideUtils
import java.io.File
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.ads.base.utils.Trace
import com.brivelin.sixfootPro.biz.mine.TrackListUiHelper
import com.brivelin.sixfootPro.biz.record2.model.sortTrackOverlayList
import com.brivelin.sixfoot.constants.SportTypes
import com.brivelin.sixfootPro.biz.trackcard.TrackFilterSheetPresenter
import com.brivelin.sixfootPro.biz.trackcard.TrackQueryToolbar
import android.view.View
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.core.view.OneShotPreDrawListener


/**
 * Called with the collapsed card's measured height. The height is stored under key false, which is
 * the same map that reportPanelHeight reads later, and is passed straight on to onHeightChanged.
 * OverlayContent passes isSelectionDetailVisible as skipStateUpdate, so while the detail drawer is
 * open a card measurement updates only the height and does not push the state.
 */
fun onPanelHeightMeasured(
    heights: MutableMap<Boolean, Float>,
    onHeightChanged: (Boolean, Float) -> Unit,
    skipStateUpdate: Boolean,
    onStateChanged: (TrackOverlayUiState) -> Unit,
    state: TrackOverlayUiState,
    height: Float,
) {
    heights[false] = height
    onHeightChanged(false, height)
    // The skip flag stops a card that is still laid out under the drawer from reporting a state
    // that belongs to the drawer.
    if (!skipStateUpdate) {
        onStateChanged(state)
    }
}


/**
 * Counterpart of onPanelHeightMeasured for the detail drawer. It stores the height under key true
 * and always pushes the state, because the drawer is the visible panel whenever it measures.
 */
fun onExpandedPanelHeightMeasured(
    heights: MutableMap<Boolean, Float>,
    onHeightChanged: (Boolean, Float) -> Unit,
    onStateChanged: (TrackOverlayUiState) -> Unit,
    state: TrackOverlayUiState,
    height: Float,
) {
    heights[true] = height
    onHeightChanged(true, height)
    onStateChanged(state)
}


/**
 * Begins a manual drag. It marks the panel as dragging, records the current offset as the
 * reference that onPanelDragStopped measures the drag distance against, and then stops any running
 * animation so that the finger takes over from it.
 */
fun onPanelDragStarted(
    animatable: Animatable<Float, AnimationVector1D>,
    scope: CoroutineScope,
    draggingState: MutableState<Boolean>,
    dragStartValue: MutableFloatState,
) {
    setBooleanState(draggingState, true)
    // The start value has to be read before the stop call. Otherwise a settle animation could move
    // the offset between the two steps.
    setFloatValue(dragStartValue, animatable.value)
    scope.launch {
        // Animatable.stop suspends, so it needs a coroutine. The launch returns at once, and the
        // drag events that follow can run before the stop completes.
        animatable.stop()
    }
}


/**
 * Applies one drag step. The delta is subtracted, so a positive delta lowers the value, and the
 * result is clamped to the allowed range. For example, with value 300, delta 40 and range 100..600
 * the result is 260. With value 120 and delta 40 it is clamped to 100.
 */
fun onPanelDragged(
    scope: CoroutineScope,
    animatable: Animatable<Float, AnimationVector1D>,
    minValue: Float,
    maxValue: Float,
    delta: Float,
) {
    // Each drag event launches its own snapTo. The steps stay in order because each one reads
    // animatable.value when it runs.
    scope.launch {
        animatable.snapTo((animatable.value - delta).coerceIn(minValue, maxValue))
    }
}


// Settles the panel after a drag: dismiss, expand or collapse depending on where the drag began and how far it went.
fun onPanelDragStopped(
    animatable: Animatable<Float, AnimationVector1D>,
    collapsedValue: Float,
    dismissThreshold: Float,
    onClose: () -> Unit,
    expandThreshold: Float,
    expandedValue: Float,
    collapseThreshold: Float,
    dragStartValue: MutableFloatState,
    draggingState: MutableState<Boolean>,
    scope: CoroutineScope,
) {
    // A positive distance means the offset grew during the drag. For example, collapsed 200,
    // expanded 600 and a drag from 200 to 260 gives 60, which expands the panel if expandThreshold
    // is 50. A drag from 600 to 520 gives -80, which collapses it if collapseThreshold is 60.
    val dragDistance = animatable.value - getFloatValue(dragStartValue)
    val startValue = getFloatValue(dragStartValue)
    // The extra 1 is a tolerance, so a start value within one unit of collapsedValue still counts
    // as collapsed. With collapsedValue 200, a start of 200.6 counts as collapsed and a start of
    // 201.5 counts as expanded.
    val collapsedLimit = 1.0f + collapsedValue
    // Dismissing is only possible from the collapsed position, and only by moving at least
    // dismissThreshold in the negative direction. The dragging flag is cleared here, before
    // onClose runs, because no settle animation follows.
    if (startValue <= collapsedLimit && dragDistance <= -dismissThreshold) {
        setBooleanState(draggingState, false)
        onClose()
    } else if (getFloatValue(dragStartValue) <= collapsedLimit && dragDistance >= expandThreshold) {
        // From collapsed, a large enough positive move expands the panel. A smaller move of either
        // sign that does not reach the dismiss threshold falls through to the final branch and
        // settles back to collapsed.
        animatePanelTo(scope, animatable, draggingState, expandedValue)
    } else if (getFloatValue(dragStartValue) > collapsedLimit && dragDistance <= -collapseThreshold) {
        animatePanelTo(scope, animatable, draggingState, collapsedValue)
    } else if (getFloatValue(dragStartValue) > collapsedLimit && dragDistance > -collapseThreshold) {
        animatePanelTo(scope, animatable, draggingState, expandedValue)
    } else {
        animatePanelTo(scope, animatable, draggingState, collapsedValue)
    }
}


/**
 * Forwards a card action only when the track is the one shown in selection-card form, as checked
 * by isTrackOverlayReady with forDetail false, and shouldSkip does not veto it. OverlayContent
 * passes isRoutePlanningEditingTrack as shouldSkip, so tracks being edited are ignored.
 */
fun handleTrackToggle(
    shouldSkip: (Long, Boolean) -> Boolean,
    onToggle: (Long, Boolean) -> Unit,
    model: TrackOverlayViewModel,
    id: Long,
    selected: Boolean,
) {
    if (isTrackOverlayReady(model, id, selected, false) && !shouldSkip(id, selected)) {
        onToggle(id, selected)
    }
}


/**
 * Runs the same checks as handleTrackToggle. OverlayContent wires it to a different host callback,
 * onTrackHighlightChanged instead of onTrackSelectionChanged.
 */
fun handleSelectedTrackToggle(
    shouldSkip: (Long, Boolean) -> Boolean,
    onToggle: (Long, Boolean) -> Unit,
    model: TrackOverlayViewModel,
    id: Long,
    selected: Boolean,
) {
    if (isTrackOverlayReady(model, id, selected, false) && !shouldSkip(id, selected)) {
        onToggle(id, selected)
    }
}


fun clearTrackSelection(model: TrackOverlayViewModel) {
    model.clearSelection()
}


// Up to five page indices, kept around the current page.
fun visiblePageIndices(count: Int, current: Int): List<Int> {
    // With no pages there are no dots. Without this check the window logic below would compute a
    // negative range.
    if (count <= 0) {
        return emptyList()
    }
    var start = 0
    // With five or fewer pages every page is shown. For count 4 the result is [0, 1, 2, 3].
    if (count <= 5) {
        return (0 until count).toList()
    }
    // Otherwise a window of five is kept with the current page in the middle and clamped at both
    // ends. For count 10: current 1 gives 0..4, current 5 gives 3..7, and current 8 reaches
    // count-3 (7), so it gives 5..9.
    if (current > 2) {
        start = if (current >= count - 3) count - 5 else current - 2
    }
    return (start until start + 5).toList()
}


/**
 * A text button that fills its weight, with no ripple and vertical padding that makes the touch
 * area larger than the 12sp text.
 */
@Composable
fun ActionText(text: String, color: Color, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier.noRippleClickable(onClick).padding(vertical = 8.dp),
        color = color,
        fontSize = 12.sp,
        textAlign = TextAlign.Center,
    )
}


/**
 * Header of the detail drawer. It shows a back arrow and a colour dot with the title, share and
 * close buttons, one row of marker, comment and time figures, a difficulty row, and the full
 * metrics grid. It only displays the state it is given; the two callbacks are the only way out.
 */
@Composable
fun SelectionTrackDetailSummary(
    state: TrackOverlayDetailUiState,
    onClose: () -> Unit,
    onShare: (Long, Boolean) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.Filled.KeyboardArrowLeft,
                contentDescription = null,
                modifier = Modifier.size(32.dp).noRippleClickable(onClose),
                tint = Color(0xFF333333),
            )
            Spacer(modifier = Modifier.width(8.dp))
            Box(
                modifier = Modifier
                    .size(10.dp)
                    .clip(CircleShape)
                    .background(resolveTrackColor(state.lineColor))
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = state.title,
                modifier = Modifier.weight(1.0f),
                color = Color(0xFF222222),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Spacer(modifier = Modifier.width(8.dp))
            OverlayHeaderAction(
                R.drawable.icon_bottom_share,
                20.dp,
                "\u5206\u4eab\u8f68\u8ff9",
                "overlay.drawer.share." + state.trackId,
                { onShare(state.trackId, state.isLocal) },
            )
            OverlayHeaderAction(
                R.drawable.ic_track_overlay_close,
                16.dp,
                "\u5173\u95ed\u5faa\u8ff9\u8be6\u60c5",
                "overlay.drawer.close." + state.trackId,
                onClose,
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            InfoCell(
                R.drawable.ic_flag_small,
                null,
                "${state.markerCount}\u6807\u6ce8\u70b9",
                Color(0xFF888888),
                Modifier.wrapContentWidth(),
            )
            Spacer(modifier = Modifier.width(10.dp))
            InfoCell(
                R.drawable.ic_comment_small,
                null,
                "${state.commentCount}\u8bc4\u4ef7",
                Color(0xFF888888),
                Modifier.wrapContentWidth(),
            )
            Spacer(modifier = Modifier.width(10.dp))
            InfoCell(
                R.drawable.ic_calendar_small,
                null,
                state.occurTimeText,
                Color(0xFF888888),
                Modifier.wrapContentWidth(),
            )
        }
        Spacer(modifier = Modifier.height(18.dp))
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "\u96be\u5ea6\uff1a",
                color = Color(0xFF333333),
                fontSize = 17.sp,
            )
            // A null difficulty is turned into an empty string, which matches no label. The image
            // is then left out while the text row is still drawn.
            val difficultyImageUrl = getDifficultyImageUrl(state.difficulty ?: "")
            if (difficultyImageUrl != null) {
                Spacer(modifier = Modifier.width(6.dp))
                // The factory creates the ImageView once and sets its scale type. The update block
                // loads the image into it with Glide whenever the view is updated.
                AndroidView(
                    factory = { context -> ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER } },
                    modifier = Modifier.size(22.dp),
                    update = { view -> GlideUtils.loadImage(difficultyImageUrl, view) },
                )
            }
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = state.difficulty ?: "",
                color = Color(0xFFFB9D32),
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        Spacer(modifier = Modifier.height(20.dp))
        DetailMetrics(state)
    }
}


/**
 * Maps a difficulty label to a fixed image address after trimming whitespace. Only the five listed
 * labels are recognised; any other label, including an empty one, gives null, and callers then
 * draw no icon.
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


/**
 * One metric cell: a bold value above a grey caption, centred in the width given by the caller's
 * weight.
 */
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
 * Formats the track time as a year-month-day string in the device's default locale.
 * normalizeMillis receives the timestamp together with the flag; at the call sites that flag is
 * the track's isLocal. Any exception while formatting turns into an empty string, so a bad
 * timestamp blanks the cell instead of failing composition.
 */
private fun formatTrackDate(isMapi: Boolean, timestampMs: Long): String {
    return try {
        // A new SimpleDateFormat is made on every call, so no formatter instance is shared between
        // callers.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        format.format(Date(normalizeMillis(timestampMs, isMapi)))
    } catch (_: Exception) {
        ""
    }
}


/**
 * Splits a duration given in seconds into hours, minutes and seconds. For example, 3725 gives h=1,
 * m=2, s=5 and the text "01:02:05". Durations under an hour drop the hour field: 125 gives
 * "02:05".
 */
private fun formatDuration(seconds: Long): String {
    val h = seconds / 3600
    val m = seconds % 3600 / 60
    val s = seconds % 60
    // Hours are not wrapped at 24. A duration of 90000 seconds gives "25:00:00".
    return if (h > 0) {
        String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s)
    } else {
        String.format(Locale.getDefault(), "%02d:%02d", m, s)
    }
}


private fun formatDistanceKm(distanceMeters: Float): String {
    // Metres are divided by 1000 and rounded to two decimals before the unit suffix is added. For
    // example, 12345 m gives "12.35" and 0 gives "0.00". The decimal separator follows the default
    // locale.
    return String.format(Locale.getDefault(), "%.2f公里", distanceMeters / 1000.0)
}


/**
 * Full metrics grid used by the summary: two rows of three equal-width cells, 16dp apart.
 */
@Composable
private fun DetailMetrics(uiState: TrackOverlayDetailUiState) {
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


/**
 * Single-row variant with four cells used in the detail body. It reuses the duration, average
 * speed, max altitude and uphill texts from the same state.
 */
@Composable
private fun DetailMetricsCompact(uiState: TrackOverlayDetailUiState) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        DetailMetricItem("运动耗时", uiState.durationText, Modifier.weight(1f))
        DetailMetricItem("运动速度(km/h)", uiState.avgSpeedText, Modifier.weight(1f))
        DetailMetricItem("最高海拔(m)", uiState.maxAltitudeText, Modifier.weight(1f))
        DetailMetricItem("累计爬升(m)", uiState.uphillText, Modifier.weight(1f))
    }
}


/**
 * Makes an element clickable without the ripple indication. The interaction source is remembered
 * so that it keeps the same instance across recompositions of the element.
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


val lightBackgroundColor = Color(0xFFF6F7F8)


val whiteColor = Color.White


/**
 * Paged selection card over the map, one page per track in uiState.trackList, with a counter bar
 * above it. The pager and the selection are kept in step in both directions: a change of selection
 * scrolls the pager, and a settled page reports its track back through onSelectionTrackChanged.
 * Taps that open the detail, share or open the full detail only take effect on the page that
 * isSelectedPage accepts.
 */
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
    val tracks = uiState.trackList
    // An empty list composes nothing, and onPanelMeasured is not called.
    if (tracks.isEmpty()) return

    // indexOfFirst gives -1 when the selection is not in the list, and the clamp turns that into
    // page 0.
    val initialPage = tracks.indexOfFirst { it.id == uiState.selectedTrackId && it.isLocal == uiState.selectedTrackIsLocal }
        .coerceAtLeast(0)

    val pagerState = rememberPagerState(
        initialPage = initialPage,
        pageCount = { tracks.size }
    )

    val scope = rememberCoroutineScope()

    // The clamp keeps the counter and the arrow buttons in range if the list has shrunk before the
    // pager has caught up.
    val currentIndex = pagerState.currentPage.coerceIn(0, tracks.lastIndex)

    // Moves the pager to the selected page when the selection or the list size changes. It is
    // skipped while the user is scrolling, so an external update does not fight an ongoing swipe.
    LaunchedEffect(initialPage, tracks.size) {
        if (tracks.isEmpty()) return@LaunchedEffect
        val target = initialPage.coerceIn(0, tracks.lastIndex)
        if (pagerState.currentPage != target && !pagerState.isScrollInProgress) {
            pagerState.scrollToPage(target)
        }
    }

    // When a page settles, its track becomes the selection if it is not already. Together with the
    // effect above this makes a loop that stops once the page and the selection agree.
    LaunchedEffect(pagerState.settledPage, tracks) {
        val track = tracks.getOrNull(pagerState.settledPage.coerceIn(0, tracks.lastIndex)) ?: return@LaunchedEffect
        if (track.id != uiState.selectedTrackId || track.isLocal != uiState.selectedTrackIsLocal) {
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
        // All of these must hold. The pager is at rest exactly on this page, with an offset
        // fraction under 0.001; the card's content is the selected track; the card is showing and
        // the detail is not; and the track is not unavailable. A tap during a swipe therefore does
        // nothing.
        return !isScrollInProgress &&
            currentPage == page &&
            settledPage == page &&
            abs(currentPageOffsetFraction) < 0.001f &&
            content.id == current.id &&
            content.isLocal == current.isLocal &&
            state.selectedTrackId == current.id &&
            state.selectedTrackIsLocal == current.isLocal &&
            state.isSelectionCardVisible &&
            !state.isSelectionDetailVisible &&
            !current.unavailable
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp, vertical = 20.dp),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The height of the whole column, counter bar included, is reported on every global
        // positioning, not only when it changes.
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
                            // The arrows animate by one page and do nothing at either end of the
                            // list.
                            if (currentIndex > 0) {
                                scope.launch {
                                    pagerState.animateScrollToPage(currentIndex - 1)
                                }
                            }
                        },
                    tint = whiteColor
                )
                // The counter is one-based. The third of five tracks reads "3/5".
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

            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("overlay.card.pager")
                    .clip(RoundedCornerShape(26.dp)),
                userScrollEnabled = tracks.size > 1
            ) { page ->
                val content = tracks[page]
                // produceState restarts when the page content or uiState.referenceVersion changes
                // and sets its value to the content, so a new reference version makes it publish
                // the content again.
                val current by produceState(initialValue = content, key1 = content, key2 = uiState.referenceVersion) {
                    value = content
                }

                // A track under route-planning edit is drawn at half alpha with grey labels. Most
                // of its actions below check this flag and do nothing while it is set.
                val isEditing = isRoutePlanningEditingTrack(current.id, current.isLocal)
                val contentColor = if (isEditing) Color(0xFFB8B8B8) else Color(0xFF4C4C4C)
                val whiteColor = Color.White

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(whiteColor)
                        .alpha(if (isEditing) 0.5f else 1f)
                        .testTag("overlay.card.body.${current.id}")
                        .noRippleClickable {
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
                                .background(resolveTrackColor(current.lineColor))
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        Text(
                            text = current.name,
                            modifier = Modifier.weight(1f),
                            color = Color(0xFF222222),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )

                        // Share also needs the selected, settled page and a track that is not
                        // being edited.
                        OverlayHeaderAction(
                            iconRes = R.drawable.icon_bottom_share,
                            iconSize = 20.dp,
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

                        // Close has no guard and works on any page.
                        OverlayHeaderAction(
                            iconRes = R.drawable.ic_track_overlay_close,
                            iconSize = 15.dp,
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

                        InfoCell(
                            iconRes = R.drawable.ic_road_small,
                            value = formatDistanceKm(current.distance),
                            color = Color(0xFF6D6D6D),
                            modifier = Modifier.weight(1f)
                        )

                        InfoCell(
                            iconRes = R.drawable.ic_clock_small,
                            value = formatDuration(current.duration),
                            color = Color(0xFF6D6D6D),
                            modifier = Modifier.weight(1f)
                        )

                        InfoCell(
                            iconRes = R.drawable.ic_calendar_small,
                            value = formatTrackDate(current.isLocal, current.occurtime),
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
                        ActionText(
                            text = "改颜色",
                            color = contentColor,
                            modifier = Modifier.weight(1f),
                            onClick = {
                                if (!isEditing && !current.unavailable) {
                                    showColorPickerDialog(context, current, listener)
                                }
                            }
                        )
                        ActionText(
                            text = "导航",
                            color = contentColor,
                            modifier = Modifier.weight(1f),
                            onClick = {
                                if (!current.unavailable) {
                                    if (isEditing) {

                                    } else {
                                        // If this track is already being navigated, only a short
                                        // toast is shown. Otherwise navigation is requested and
                                        // the card is closed.
                                        if (NavigationStore.id == current.id) {
                                            Toast.makeText(
                                                context,
                                                "该行程正在导航",
                                                Toast.LENGTH_SHORT
                                            )
                                                .show()
                                        } else {
                                            listener.onNavigateTrack(
                                                current.id,
                                                current.isLocal
                                            )
                                            onClose()
                                        }
                                    }
                                }
                            }
                        )
                        ActionText(
                            text = "移除",
                            color = contentColor,
                            modifier = Modifier.weight(1f),
                            onClick = {
                                if (!isEditing) {
                                    listener.onRemoveTrack(current.id, current.isLocal)
                                }
                            }
                        )
                        // The label shows the current visibility. The text colour stays dark even
                        // for hidden tracks, unless the track is being edited.
                        ActionText(
                            text = if (current.isShow) "隐藏" else "已隐藏",
                            color = if (!isEditing) Color(0xFF4C4C4C) else contentColor,
                            modifier = Modifier.weight(1f),
                            onClick = {
                                if (!current.unavailable) {
                                    if (isEditing) {

                                    } else {
                                        // The host is asked whether the wanted visibility, the
                                        // opposite of the current one, is allowed. A non-null
                                        // message means it is blocked and the message is shown
                                        // instead.
                                        val toggleBlockMessage = getToggleVisibilityBlockMessage(
                                            current.id,
                                            current.isLocal,
                                            !current.isShow
                                        )
                                        if (toggleBlockMessage != null) {
                                            ToastGlobal.showToast(toggleBlockMessage)
                                        } else {
                                            listener.onToggleVisibility(
                                                current.id,
                                                !current.isShow,
                                                current.isLocal
                                            )
                                        }
                                    }
                                }
                            }
                        )
                        ActionText(
                            text = "编辑",
                            color = contentColor,
                            modifier = Modifier.weight(1f),
                            onClick = {
                                if (!current.unavailable) {
                                    if (isEditing) {

                                    } else {
                                        // Editing follows the same pattern: a block message
                                        // becomes a toast. If there is no message, the track menu
                                        // action runs and the card closes.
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
                        ActionText(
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


// Falls back to the default track colour when no colour is set or it cannot be converted.
fun resolveTrackColor(color: Int): Color {
    // A value of 0, the fully transparent Int, is treated as no colour set. Any other Int is used
    // as an ARGB colour as it stands, so a value with zero alpha other than 0 is drawn
    // transparent. The catch gives the same default green on any exception.
    return try {
        if (color == 0)
            Color(0xFF4DBF7C)
        else
            Color(color)
    } catch (_: Exception) {
        Color(0xFF4DBF7C)
    }
}


/**
 * Icon button with a fixed 44dp touch box, whatever the icon size. The accessibility label and the
 * test tag sit on the box, and the icon itself has no description, so screen readers announce the
 * button only once.
 */
@Composable
fun OverlayHeaderAction(
    iconRes: Int,
    iconSize: Dp,
    contentDescription: String,
    testTag: String,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .size(44.dp)
            .testTag(testTag)
            .semantics(mergeDescendants = false) { this.contentDescription = contentDescription }
            .noRippleClickable(onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            tint = Color(0xFF8E8E8E),
        )
    }
}


/**
 * Asks for confirmation before removing every overlay track. Only the neutral button calls
 * onClearAll. The negative button is added with no listener, so nothing is sent to the panel
 * listener when it is chosen.
 */
fun showClearAllTracksDialog(
    context: Context,
    listener: TrackOverlayListPanelFragment.PanelListener,
) {
    IOSDialogBuilder(context)
        .setTitle("温馨提示")
        .setMessage("确定移除所有叠加轨迹吗？")
        .setNeutralButton("确定", object : IOSDialogClickListener {
            override fun onClick(dialog: IOSDialog?, which: Int) {
                listener.onClearAll()
            }
        })
        .setNegativeButton("取消")
        .build()
        .show()
}


/**
 * Bottom bar of the list sheet with three actions spread across the width. The first two show a
 * toast instead of calling back when trackCount is 0. The auto-colour action turns green when
 * autoColorSelectable is set. The create-route action turns grey when isRecording is set, but its
 * click still goes to onCreate.
 */
@Composable
fun FooterActions(
    trackCount: Int,
    onClearAll: () -> Unit,
    autoColorSelectable: Boolean,
    onAutoColor: () -> Unit,
    isRecording: Boolean,
    onCreate: () -> Unit,
) {
    val autoColor = if (autoColorSelectable) Color(0xFF4DBF7C) else Color(0xFF333333)
    val newRoute = if (isRecording) Color(0xFF999999) else Color(0xFF333333)

    // navigationBarsPadding is applied before the inner padding, so the bar's white background
    // reaches under the system navigation bar while its content stays above it.
    Row(modifier = Modifier
        .fillMaxWidth()
        .background(color = whiteColor)
        .navigationBarsPadding()
        .padding(start = 12.dp, top = 10.dp, end = 12.dp, bottom = 22.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier.wrapContentWidth(),
            contentAlignment = Alignment.CenterStart,
            content = {
                Row(modifier = Modifier
                    .wrapContentWidth()
                    .noRippleClickable {
                        // Without any track only a hint is shown
                        if (trackCount == 0) ToastGlobal.showToast("暂无轨迹") else onClearAll()
                    },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    content = {
                        Image(painter = painterResource(id = R.drawable.ic_delete_track),
                            contentDescription = null,
                            modifier = Modifier.size(14.dp))
                        Spacer(modifier = Modifier.width(2.dp))
                        Text("移除全部",
                            color = Color(0xFF333333),
                            fontSize = 13.sp)
                    })
            })
        Box(modifier = Modifier.wrapContentWidth(),
            contentAlignment = Alignment.CenterStart,
            content = {
                Row(modifier = Modifier
                    .wrapContentWidth()
                    .noRippleClickable {
                        // Without any track only a hint is shown
                        if (trackCount == 0) ToastGlobal.showToast("暂无轨迹") else onAutoColor()
                    },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    content = {
                        Image(painter = painterResource(id = R.drawable.ic_auto_color_n),
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            colorFilter = ColorFilter.tint(autoColor))
                        Spacer(modifier = Modifier.width(2.dp))
                        Text("自动匹配轨迹颜色",
                            softWrap = false,
                            maxLines = 1,
                            color = autoColor,
                            fontSize = 13.sp)
                    })
            })
        Box(modifier = Modifier.wrapContentWidth(),
            contentAlignment = Alignment.CenterStart,
            content = {
                Row(modifier = Modifier
                    .wrapContentWidth()
                    .noRippleClickable(onCreate),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    content = {
                        Image(painter = painterResource(id = R.drawable.ic_create_route_pencil),
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            colorFilter = ColorFilter.tint(newRoute))
                        Spacer(modifier = Modifier.width(2.dp))
                        Text("创建线路",
                            color = newRoute,
                            fontSize = 13.sp)
                    })
            })
    }
}


/**
 * Shows a colour picker in an AlertDialog. The layout is inflated without a parent. The picker
 * view is looked up and read only when OK is pressed, and its selectedColor is sent with the
 * item's id and local flag. There is no cancel button, so closing the dialog any other way sends
 * nothing.
 */
@SuppressLint("CutPasteId")
fun showColorPickerDialog(context: Context, item: TrackOverlayListItem, listener: TrackOverlayListPanelFragment.PanelListener) {
    val colorPickerView =
        LayoutInflater.from(context).inflate(R.layout.color_picker, null, false)
    AlertDialog.Builder(context)
        .setTitle("设置轨迹颜色")
        .setView(colorPickerView)
        .setPositiveButton(android.R.string.ok) { _, _ ->
            val selectedColor = colorPickerView.findViewById<ColorPickerView>(R.id.color_picker_view).selectedColor
            listener.onTrackColorChanged(item.id, selectedColor, item.isLocal)
        }.show()
}


@Composable
fun ColumnScope.overlayListContent(
    list: List<TrackOverlayListItem>,
    listener: TrackOverlayListPanelFragment.PanelListener,
    mode: TrackPanelMode,
    isEditable: Boolean,
    canSelect: (id: Long, selected: Boolean) -> Boolean,
    titleOf: (id: Long, selected: Boolean) -> String?,
    subtitleOf: (id: Long, selected: Boolean, index: Boolean) -> String?,
) {
    // Remembered without a key, so the selection maps outlive changes to list and keep entries
    // for ids no longer shown. Being state maps, a write in one row recomposes every row that
    // reads it. Local tracks use their own map, as a local and a remote track may share an id.
    val selectedMap = remember { mutableStateMapOf<Long, Boolean>() }
    val localSelectedMap = remember { mutableStateMapOf<Long, Boolean>() }
    val ctx = LocalContext.current

    LazyColumn(
        modifier = Modifier.fillMaxWidth().weight(1f),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
    ) {
        // The key joins id and local flag, so a local and a remote track with the same id still
        // get different keys. LazyColumn needs unique keys, and rows keep their state when the
        // list is filtered or re-sorted.
        items(list, key = { item -> overlayItemKey(item) }) { item ->
            OverlayItemRow(
                item = item,
                canSelect = canSelect,
                mode = mode,
                isEditable = isEditable,
                selectedMap = if (item.isLocal) localSelectedMap else selectedMap,
                ctx = ctx,
                listener = listener,
                titleOf = titleOf,
                subtitleOf = subtitleOf
            )
        }
    }
}


/**
 * One row of the overlay list: the track card, grey while route planning edits the track
 * ([isEditing], the caller's canSelect). A tap on the card opens or closes its action row
 * (only where the list is editable); the actions go to the panel listener, edit and visibility
 * changes only when [editBlockMessage] / [visibilityBlockMessage] give no message (else it is
 * shown as a toast), as on the selection card.
 */
@Composable
private fun OverlayItemRow(
    item: TrackOverlayListItem,
    canSelect: (id: Long, selected: Boolean) -> Boolean,
    mode: TrackPanelMode,
    isEditable: Boolean,
    selectedMap: MutableMap<Long, Boolean>,
    ctx: Context,
    listener: TrackOverlayListPanelFragment.PanelListener,
    titleOf: (id: Long, selected: Boolean) -> String?,
    subtitleOf: (id: Long, selected: Boolean, index: Boolean) -> String?,
) {
    // The caller passes isRoutePlanningEditingTrack as canSelect, so "selected" below means the
    // track is locked by route planning and its card is greyed.
    val isEditing = canSelect(item.id, item.isLocal)
    Box(modifier = Modifier.padding(vertical = 4.dp)) {
        // A row is expanded only when the list is editable and its map entry is true. A missing
        // entry counts as collapsed.
        OverlayTrackCard(
            item = item,
            isSelected = isEditing,
            isExpanded = isEditable && selectedMap[item.id] == true,
            onCardClick = { if (isEditable) selectedMap[item.id] = selectedMap[item.id] != true },
            onChangeColorClick = { showColorPickerDialog(ctx, item, listener) },
            onRemoveClick = { listener.onRemoveTrack(item.id, item.isLocal) },
            onNavigateClick = {
                if (NavigationStore.id == item.id) {
                    Toast.makeText(ctx, "该行程正在导航", Toast.LENGTH_SHORT).show()
                } else {
                    listener.onNavigateTrack(item.id, item.isLocal)
                }
            },
            onEditClick = {
                val message = titleOf(item.id, item.isLocal)
                if (message != null) ToastGlobal.showToast(message) else listener.onEditTrack(item.id, item.isLocal)
            },
            onToggleVisibilityClick = {
                val message = subtitleOf(item.id, item.isLocal, !item.isShow)
                if (message != null) {
                    ToastGlobal.showToast(message)
                } else {
                    listener.onToggleVisibility(item.id, !item.isShow, item.isLocal)
                }
            },
            onFullDetailClick = { listener.onTrackClick(item.id, item.isLocal) },
            onTitleClick = { listener.onLocateTrack(item.id, item.isLocal) },
        )
    }
}


// Stable list key built from the item id and its selection flag
private fun overlayItemKey(item: TrackOverlayListItem): String = "${item.id}_${item.isLocal}"


/**
 * Header of the list sheet. The collapse text is centred. The title, chosen by mode and followed
 * by the track count in brackets, is at the start, and the add button is at the end. All three are
 * stacked in one Box and placed only by alignment.
 */
@Composable
fun topBar(
    state: TrackOverlayUiState,
    mode: TrackPanelMode,
    onAdd: () -> Unit,
    onCollapse: () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxWidth().background(whiteColor).padding(horizontal = 15.dp)
            .padding(top = 14.dp, bottom = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "收起",
            fontSize = 13.sp,
            modifier = Modifier.noRippleClickable(onCollapse)
        )

        Text(
            text = "${if (mode == TrackPanelMode.MANAGEMENT) "循迹叠加" else "轨迹导航"}(${state.trackCount})",
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.align(Alignment.CenterStart)
        )

        Row(modifier = Modifier.align(Alignment.CenterEnd).noRippleClickable(onAdd),
            verticalAlignment = Alignment.CenterVertically) {
            Image(painterResource(R.drawable.add_track_overlay), contentDescription = null, modifier = Modifier.size(10.dp))
            Spacer(modifier = Modifier.width(2.dp))
            Text(
                text = "添加",
                color = Color(0xFF4DBF7C),
                fontSize = 13.sp,
            )
        }
    }
}


@Composable
fun infiniteLoadingIndicator() {
    // The rotation adds a steady 360-degree turn every 800ms on top of the indicator's own
    // animation, applied through graphicsLayer so that only the drawing is rotated.
    val transition = rememberInfiniteTransition(label = "loading")
    val rotation by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(800, easing = LinearEasing),
        ),
        label = "rotation"
    )

    CircularProgressIndicator(
        modifier = Modifier
            .size(36.dp)
            .graphicsLayer { rotationZ = rotation },
        color = Color.Gray,
        strokeWidth = 3.dp
    )
}


// Moves the pager one page back unless it is already on the first page
fun scrollPagerIfPositive(index: Int, scope: CoroutineScope, state: PagerState) {
    if (index > 0) scope.launch { state.animateScrollToPage(index - 1) }
}


// Moves the pager one page forward unless it is already on the last page
fun scrollPagerIfNotLast(index: Int, list: List<TrackOverlayListItem>, scope: CoroutineScope, state: PagerState) {
    if (index < list.lastIndex) scope.launch { state.animateScrollToPage(index + 1) }
}


/**
 * Converts dp to pixels with the display density. For example, 16dp at density 2.75 gives 44px.
 */
fun dpToPx(dp: Float, context: Context): Float {
    return dp * context.resources.displayMetrics.density
}


fun htmlToPlainText(html: String): String {
    val spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    // With &nbsp; decoded to U+00A0, interior ones become ordinary spaces. trim() then drops the
    // blank lines legacy mode appends after block tags, so "<p>a&nbsp;b</p>" gives "a b".
    return spanned.toString().replace('\u00A0', ' ').trim()
}




/**
 * List card for one overlay track. The header row and the info row are the tap target for
 * onCardClick. The title text has its own handler, so a tap on the title runs onTitleClick instead
 * of the card toggle. When expanded, a divider and six actions appear. While isSelected is set,
 * every action is greyed and ignored.
 */
@Composable
fun OverlayTrackCard(
    item: TrackOverlayListItem,
    isSelected: Boolean,
    isExpanded: Boolean,
    onCardClick: () -> Unit,
    onChangeColorClick: () -> Unit,
    onRemoveClick: () -> Unit,
    onNavigateClick: () -> Unit,
    onEditClick: () -> Unit,
    onToggleVisibilityClick: () -> Unit,
    onFullDetailClick: () -> Unit,
    onTitleClick: () -> Unit
) {
    // Hidden tracks use lighter title and info colours.
    val titleColor = if (item.isShow) Color(0xFF333333) else Color(0xFFB8B8B8)
    val infoColor = Color(if (item.isShow) 0xFF7E7E7E else 0xFFCFCFCF)
    // Action colours are chosen in this order: a locked track is grey, a shown track is mid grey,
    // and a hidden track is light grey.
    val actionColor = if (isSelected) Color(0xFFB8B8B8) else Color(if (item.isShow) 0xFF666666 else 0xFFBDBDBD)
    val hiddenActionColor = Color(0xFFB8DDD0)
    val trackColor = resolveTrackColor(item.lineColor)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if (isSelected || !item.isShow) 0.5f else 1f)
            .background(
                color = whiteColor,
                shape = RoundedCornerShape(8.dp)
            )
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .noRippleClickable(onCardClick)
                .padding(horizontal = 12.dp, vertical = 10.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(6.dp)
                        .background(trackColor, CircleShape)
                )
                Spacer(modifier = Modifier.width(8.dp))
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                    Text(
                        text = item.name,
                        modifier = Modifier.noRippleClickable(onTitleClick),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        color = titleColor,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                Image(
                    painter = painterResource(id = R.drawable.icon_arrow_right),
                    contentDescription = null,
                    modifier = Modifier
                        .size(16.dp)
                        .graphicsLayer {
                            // The same right arrow points up when expanded and down when
                            // collapsed.
                            rotationZ = if (isExpanded) -90f else 90f
                        }
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                InfoCell(R.drawable.ic_road_small, value = formatDistanceKm(item.distance), color = infoColor, modifier = Modifier.weight(1f))
                InfoCell(R.drawable.ic_clock_small, value = formatDuration(item.duration), color = infoColor, modifier = Modifier.weight(1f))
                InfoCell(R.drawable.ic_calendar_small, value = formatTrackDate(item.isLocal, item.occurtime), color = infoColor, modifier = Modifier.weight(1f))
            }
        }

        if (isExpanded) {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(Color(0xFFF1F1F1))
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                ActionText("编辑", actionColor, { if (!isSelected) onEditClick() }, Modifier.weight(1f))
                ActionText("改颜色", actionColor, { if (!isSelected) onChangeColorClick() }, Modifier.weight(1f))
                ActionText("移除", actionColor, { if (!isSelected) onRemoveClick() }, Modifier.weight(1f))
                ActionText("导航", actionColor, { if (!isSelected) onNavigateClick() }, Modifier.weight(1f))
                val visibilityText = if (item.isShow) "隐藏" else "已隐藏"
                // The visibility action has its own colour order: locked gives grey, shown gives
                // the normal action colour, and hidden gives a pale green.
                val visibilityColor = if (isSelected) Color(0xFFB8B8B8) else if (item.isShow) actionColor else hiddenActionColor
                ActionText(visibilityText, visibilityColor, { if (!isSelected) onToggleVisibilityClick() }, Modifier.weight(1f))
                ActionText("前往", actionColor, { if (!isSelected) onFullDetailClick() }, Modifier.weight(1f))
            }
        }
    }
}


val lightGrayColor = Color(0xFFF6F7F8)


/**
 * Modal progress dialog that is shown while visible is true. The dismiss request is ignored, so
 * back presses and outside taps do not close it; it goes away only when the caller sets visible to
 * false.
 */
@Composable
fun LoadingDialog(
    visible: Boolean,
    content: String,
) {
    if (!visible) return

    Dialog(
        onDismissRequest = {},
    ) {
        Column(
            modifier = Modifier
                .width(if (content.isBlank()) 120.dp else 240.dp)
                .wrapContentSize()
                .clip(RoundedCornerShape(16.dp))
                .background(whiteColor),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            infiniteLoadingIndicator()
            if (content.isNotBlank()) {
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = content,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp),
                    color = Color.Black,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier.height(10.dp))
            }
        }
    }
}


// Runs the action only when the flag is false.
@Suppress("NOTHING_TO_INLINE")
private inline fun invokeIfNotFlag(flag: Boolean, action: () -> Unit) {
    if (!flag) {
        action()
    }
}


/**
 * Media tile: a 240dp image drawn by an Android ImageView inside a frame, with a play badge over
 * it for videos. The whole tile is one tap target for onClick.
 */
@Composable
fun TrackMediaCard(
    media: TrackOverlayFootprintMedia,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    Box(
        modifier = modifier
            .noRippleClickable(onClick),
    ) {
        AndroidView(
            factory = ::createImageFrame,
            modifier = Modifier
                .fillMaxWidth()
                .height(240.dp),
            update = { container ->
                container.bindMediaImage(media)
            },
        )

        if (media.isVideo) {
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(54.dp)
                    .clip(CircleShape)
                    .background(Color(0x88000000)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Filled.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = Color.White,
                )
            }
        }
    }
}


// Gray clipped frame holding a single center-cropped ImageView that fills it.
private fun createImageFrame(context: Context): FrameLayout {
    return FrameLayout(context).apply {
        // The frame clips its content to its outline.
        clipToOutline = true
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        )
        setBackgroundColor(android.graphics.Color.parseColor("#F4F4F4"))
        addView(ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            // -1 is the value of MATCH_PARENT, so the image fills the frame.
            layoutParams = FrameLayout.LayoutParams(-1, -1)
        })
    }
}




/**
 * Detail drawer for the selected track. A drag handle is followed by a scrollable body (summary,
 * title, media pager, description, metrics, elevation chart) and an action bar. Vertical gestures
 * are shared between the body scroll and the host panel through onDetailInteractionStart,
 * onDetailScroll and onDetailInteractionEnd. While scrolling is disabled, every body drag moves
 * the panel. While it is enabled, only a downward pull at the top does. A spinner replaces the
 * body while the detail is loading or missing.
 */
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
    val detail = state.selectedDetail
    val detailPresentationKey = state.toPresentationKey()
    val context = LocalContext.current
    val headerHeight = 60.dp
    val detailScrollState = rememberScrollState()

    // A new pager state is created for every presented track
    val mediaPagerState = key(detailPresentationKey) {
        // The page count lambda reads the current detail, and a missing detail gives 0 pages.
        rememberPagerState(initialPage = 0) { detail?.mediaList?.size ?: 0 }
    }

    LaunchedEffect(detailPresentationKey) {
        // Each newly presented track starts scrolled to the top.
        detailScrollState.scrollTo(0)
    }

    // Tracks whether a pull at the top has already started a panel interaction, so that
    // onDetailInteractionStart is called once per gesture. It resets when the track or the scroll
    // mode changes.
    var isDetailExpanded by remember(detailPresentationKey, isScrollEnabled) { mutableStateOf(false) }

    // Hands downward scrolling over to the panel while the content is at its top
    val detailNestedScrollConnection = remember(detailPresentationKey, detailScrollState.value, isScrollEnabled) {
        object : NestedScrollConnection {
            override fun onPreScroll(
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // Positive y is a downward finger move. When scrolling is enabled, the content is
                // at its top and the drag is downward, the whole vertical delta goes to the panel
                // and is consumed, so the content does not overscroll.
                if (!isScrollEnabled || detailScrollState.value > 0 || available.y <= 0f) return Offset.Zero
                if (!isDetailExpanded) {
                    onDetailInteractionStart()
                    isDetailExpanded = true
                }
                onDetailScroll(available.y)
                return Offset(0f, available.y)
            }

            /**
             * Catches downward delta the content could not use, for example when a fling back
             * reaches the top during the same gesture, and passes it to the panel. Unlike
             * onPreScroll it does not check the scroll offset, because leftover delta only exists
             * when the content is already at its limit.
             */
            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                if (!isScrollEnabled || available.y <= 0f) return Offset.Zero
                if (!isDetailExpanded) {
                    onDetailInteractionStart()
                    isDetailExpanded = true
                }
                onDetailScroll(available.y)
                return Offset(0f, available.y)
            }

            /**
             * If the gesture was moving the panel, the interaction ends here. The whole velocity
             * is reported as consumed, so the content does not also fling.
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
        // The handle always moves the panel, whatever the scroll state. Its gesture detection
        // restarts when the presented track changes.
        SelectionTrackDetailHandle(
            Modifier.pointerInput(detailPresentationKey) {
                detectVerticalDragGestures(
                    onDragStart = { onDetailInteractionStart() },
                    onDragEnd = onDetailInteractionEnd,
                    onVerticalDrag = { _, dragAmount -> onDetailScroll(dragAmount) }
                )
            }
        )
        if (!state.isSelectionDetailLoading && detail != null) {
            // Dragging the body moves the panel when it is collapsed or when the content is scrolled to the top
            val bodyDragModifier = Modifier.pointerInput(
                detail.trackId,
                detail.isLocal,
                isScrollEnabled,
                detailScrollState.value
            ) {
                // When scrolling is disabled, the start is reported at once. When it is enabled,
                // the start is only reported once a downward pull at the top is seen, in
                // onVerticalDrag.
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
            // Order matters: the body drag detector comes first, then the nested scroll
            // connection, then verticalScroll, so the connection sees the scroll deltas before and
            // after the content uses them.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .then(bodyDragModifier)
                    .nestedScroll(detailNestedScrollConnection)
                    .verticalScroll(detailScrollState, enabled = isScrollEnabled)
                    .padding(bottom = 16.dp)
            ) {
                // The second argument fills the summary's close callback and the trailing lambda
                // fills its share callback. That one is forwarded to onTrackVisibilityToggle only
                // while isCurrentItemInList accepts the detail.
                SelectionTrackDetailSummary(detail, onNavigateTrack) { trackId, visible ->
                    dispatchIfDetailCurrent(onTrackVisibilityToggle, detail, state, trackId, visible)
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
                if (detail.mediaList.isNotEmpty()) {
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
                            userScrollEnabled = detail.mediaList.size > 1
                        ) { page ->
                            val media = detail.mediaList[page]
                            TrackMediaCard(media, Modifier.fillMaxSize()) {
                                // The preview receives the whole list and the tapped index, so it
                                // can open at that item.
                                onFootprintMediaClick(detail.mediaList, page)
                            }
                        }
                        MediaPagerIndicator(
                            detail.mediaList.size,
                            mediaPagerState.currentPage,
                            Modifier
                                .align(Alignment.BottomCenter)
                                .padding(bottom = 16.dp)
                        )
                        MediaPagerAction(Modifier.align(Alignment.BottomEnd)) {
                            onAllFootprintMediaClick(detail.mediaList)
                        }
                    }
                }
                if (detail.description.isNotBlank()) {
                    Spacer(modifier = Modifier.height(16.dp))
                    // The HTML description is turned into plain text before display, and a fixed
                    // label is put in front of it.
                    Text(
                        text = "\u7b80\u4ecb\uff1a" + htmlToPlainText(detail.description),
                        modifier = Modifier.padding(horizontal = 20.dp),
                        color = Color(0xFF555555),
                        fontSize = 15.sp,
                        lineHeight = 22.sp
                    )
                }
                Spacer(modifier = Modifier.height(22.dp))
                DetailMetricsCompact(detail)
                Spacer(modifier = Modifier.height(18.dp))
                TrackElevationChart(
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
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(headerHeight)
                    .background(Color.White)
                    .navigationBarsPadding(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                ActionText(
                    "\u6539\u989c\u8272",
                    Color(0xFF4C4C4C),
                    { openOverlayDetail(state, context, listener, detail) },
                    Modifier.weight(1f)
                )
                ActionText(
                    "\u5bfc\u822a",
                    Color(0xFF4C4C4C),
                    { dispatchOverlayPrimaryAction(detail, context, listener, onNavigateTrack) },
                    Modifier.weight(1f)
                )
                ActionText(
                    "\u79fb\u9664",
                    Color(0xFF4C4C4C),
                    { listener.onRemoveTrack(detail.trackId, detail.isLocal) },
                    Modifier.weight(1f)
                )
                // The label and colour switch with detail.isShow. The green colour marks the
                // hidden state.
                ActionText(
                    if (detail.isShow) "\u9690\u85cf" else "\u5df2\u9690\u85cf",
                    if (detail.isShow) Color(0xFF4C4C4C) else Color(0xFF4DBF7C),
                    { dispatchOverlayVisibility(listener, detail) },
                    Modifier.weight(1f)
                )
                ActionText(
                    "\u8be6\u60c5",
                    Color(0xFF4C4C4C),
                    { dispatchDetailIfCurrent(onRequestFullTrackDetail, detail, state) },
                    Modifier
                        .weight(1f)
                        .testTag("overlay.drawer.full-detail." + detail.trackId)
                        .semantics { describeTrackDetailHandle() }
                )
            }
        } else {
            // This branch covers both a loading detail and a detail that is still null.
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


// Loads the media image into the first child of the container; local paths are loaded as files.
private fun FrameLayout.bindMediaImage(media: TrackOverlayFootprintMedia) {
    // This relies on createImageFrame: the first child must be the ImageView, or the cast throws.
    val image = getChildAt(0) as ImageView
    val url = media.imageUrl
    when {
        url.startsWith("file://") -> {
            GlideUtils.loadImage(File(url.removePrefix("file://")), image)
        }
        url.startsWith("/") -> {
            GlideUtils.loadImage(File(url), image)
        }
        else -> GlideUtils.loadImage(url, image)
    }
}


// True when the shown detail is the selected track and that track is listed and not hidden.
private fun isCurrentItemInList(detail: TrackOverlayDetailUiState?, uiState: TrackOverlayUiState): Boolean =
    detail != null &&
        uiState.isSelectionDetailVisible &&
        !uiState.isSelectionDetailLoading &&
        detail.trackId == uiState.selectedTrackId &&
        detail.isLocal == uiState.selectedTrackIsLocal &&
        uiState.trackList.any { item ->
            item.id == detail.trackId &&
                item.isLocal == detail.isLocal &&
                item.isShow
        }


/**
 * A null detail or a detail without media both count as 0.
 */
private fun mediaCount(detail: TrackOverlayDetailUiState?): Int = detail?.mediaList?.size ?: 0


/**
 * Small pill over the media pager that opens the full media list.
 */
@Composable
fun MediaPagerAction(modifier: Modifier = Modifier, onClick: () -> Unit) {
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(999.dp))
            .background(Color(0x66000000))
            .noRippleClickable(onClick)
            .padding(horizontal = 9.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("所有照片/视频", color = Color.White, fontSize = 12.sp)
        Icon(Icons.Filled.KeyboardArrowRight, contentDescription = null, modifier = Modifier.size(14.dp), tint = Color.White)
    }
}


/**
 * Dot indicator showing a window of at most five pages, with the current page drawn larger and
 * white. For example, 10 pages with current page 6 give dots 4 to 8, with the third dot
 * highlighted. One page or fewer draws nothing.
 */
@Composable
fun MediaPagerIndicator(pageCount: Int, currentPage: Int, modifier: Modifier = Modifier) {
    if (pageCount <= 1) return
    // The window is only recomputed when the page count or the current page changes.
    val visiblePages = remember(pageCount, currentPage) { visiblePageIndices(pageCount, currentPage) }
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(999.dp))
            .background(Color(0x33000000))
            .padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        visiblePages.forEach { index ->
            val selected = index == currentPage
            Box(
                modifier = Modifier
                    .size(if (selected) 7.dp else 5.dp)
                    .clip(CircleShape)
                    .background(if (selected) Color.White else Color(0x99D9D9D9))
            )
        }
    }
}


@Composable
fun ColumnScope.NullContent() {
    Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
        Text("暂无循迹", fontSize = 18.sp)
    }
}


private val SheetContainerColor = Color.White


/**
 * Root of the overlay UI. It shows the list sheet while the view model's expanded flag is set, the
 * selection card while the card flag is set, and the detail panel while the detail flag is set;
 * the three are checked separately. A passed state overrides the view model state for the card,
 * the detail and the height reporting, but the list, the counts and the selection effects always
 * read the view model flow. The defaults for the optional callbacks do nothing, and each null
 * callback is replaced by a no-op at the call site.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OverlayContent(
    viewModel: TrackOverlayViewModel,
    listener: TrackOverlayListPanelFragment.PanelListener,
    mode: TrackPanelMode = TrackPanelMode.MANAGEMENT,
    showList: Boolean = true,
    isCreateRoutePlanningBlocked: () -> Boolean,
    isRoutePlanningEditingTrack: (localId: Long, isLocal: Boolean) -> Boolean,
    getEditTrackBlockMessage: (localId: Long, isLocal: Boolean) -> String?,
    getToggleVisibilityBlockMessage: (localId: Long, isLocal: Boolean, wantVisible: Boolean) -> String?,
    onSelectionTrackChanged: (localId: Long, isLocal: Boolean) -> Unit,
    onSelectionCardClosed: () -> Unit,
    onOpenAllMedia: (List<TrackOverlayFootprintMedia>) -> Unit,
    onOpenMediaPreview: (List<TrackOverlayFootprintMedia>, Int) -> Unit,
    state: TrackOverlayUiState? = null,
    onSelectionDetailExpandedChange: ((expanded: Boolean, reserve: Float) -> Unit)? = { expanded, reserve ->
        ignorePanelHeightChange(
            expanded,
            reserve
        )
    },
    onSelectionDetailChanged: ((state: TrackOverlayUiState) -> Unit)? = { it ->
        ignoreUiState(it)
    },
    onTrackSelectionChanged: ((localId: Long, isLocal: Boolean) -> Unit)? = { localId, isLocal ->
        ignoreSelection(
            localId,
            isLocal
        )
    },
    onTrackHighlightChanged: ((localId: Long, selected: Boolean) -> Unit)? = { localId, selected ->
        ignoreSelection(
            localId,
            selected
        )
    },
) {
    // 2.2 把 ViewModel 的轨迹列表状态转成 Compose 状态。
    val flowUiState = viewModel.uiState.collectAsStateWithLifecycle()
    // 2.3 默认使用 ViewModel 状态，也可以传入固定状态。
    val uiStateValue = state ?: flowUiState.value
    // 2.4 获取当前页面根视图。
    val view = LocalView.current

    // 2.5 获取 Context，用于弹出筛选面板和管理入口。
    val context = LocalContext.current
    // 2.6 缓存当前 UI 状态，供异步回调读取。
    val uiStateRef = remember { arrayOfNulls<TrackOverlayUiState>(1) }
    // 2.7 卡片回调与状态同步共用的记录表。
    val selectionTrackVisibility =
        remember { mutableMapOf<Boolean, Float>() }
    // 2.11 计算是否需要显示轨迹明细卡片。
    val showCard = uiStateValue.isSelectionDetailVisible || (uiStateValue.isSelectionCardVisible && uiStateValue.trackList.isNotEmpty())

    // 2.12 每次重组提交后同步当前状态。
    SideEffect {
        // Runs after every successful composition. onOverlayStateChanged compares state objects by
        // identity, so a re-measure is only scheduled when a new state object arrives.
        onOverlayStateChanged(
            uiStateRef,
            uiStateValue,
            showCard,
            view,
            selectionTrackVisibility,
            uiStateValue.isSelectionDetailVisible,
            onSelectionDetailExpandedChange ?: ::ignorePanelHeightChange,
            onSelectionDetailChanged ?: ::ignoreUiState
        )
    }

    // 3.1 保存列表搜索文本，用于过滤轨迹。
    val stateText = remember { mutableStateOf("") }
    // 3.2 保存运动类型筛选值，all 表示全部类型。
    val stateSport = remember { mutableStateOf("all") }
    // 3.3 保存排序模式，默认按添加时间排序。
    val statePanel = remember {
        // These three values survive recompositions but not the removal of OverlayContent, so the
        // filters and sort reset when it leaves composition.
        mutableStateOf("tracking_added_time")
    }
    // 3.4 按运动类型和搜索文本过滤列表，再按排序模式排序。
    val items = sortTrackOverlayList(
        (if (showList) flowUiState.value.trackList else emptyList())
            .asSequence()
            .filter { item -> matchesSelectedSportFilter(stateSport, item) }
            .filter { item -> matchesSearchText(stateText, item) },
        statePanel.value
    )
    // 3.6 列表展开状态变化时重新加载轨迹。
    // 3.7 轨迹总数变化时通知宿主。
    if (showList) {
        // Keyed by the expanded flag, so loading happens on first composition and again on every
        // open and every close of the sheet.
        LaunchedEffect(viewModel.expandedState.value) {
            Trace.log(
                "TrackOverlayCompose",
                "【BottomSheet排查】OverlayContent showBottomSheet=${viewModel.expandedState.value}"
            )
            viewModel.load()
        }
        val count = flowUiState.value.trackCount
        // Fires once for each new count value. The effect reads the count from the flow again when
        // it runs.
        LaunchedEffect(count) {
            listener.onTrackCountChanged(flowUiState.value.trackCount)
        }
    }
    // 3.9 选中项或明细显示状态变化时通知 ViewModel。
    val selectedId = flowUiState.value.selectedTrackId
    val selectedIsLocal = flowUiState.value.selectedTrackIsLocal
    val detailVisible = flowUiState.value.isSelectionDetailVisible
    // Asks the view model to refresh the detail whenever the selected track or the detail
    // visibility changes.
    LaunchedEffect(selectedId, selectedIsLocal, detailVisible) {
        viewModel.refreshSelectionDetailIfVisible()
    }

    // 3.10 根布局承载列表弹窗、选中卡片和明细面板。
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        // 3.11 在 ViewModel 展开状态下显示轨迹总列表弹窗。
        if (showList && viewModel.expandedState.value) {
            // 3.14 跳过半展开状态，显示后直接展开。
            val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
            // Keyed by Unit, so the expansion runs each time the sheet enters composition, that
            // is, each time the expanded flag turns true.
            LaunchedEffect(Unit) {
                sheetState.expand()
            }
            ModalBottomSheet(
                onDismissRequest = {
                    dismissBottomSheet(viewModel, listener)
                },
                sheetState = sheetState,
                containerColor = SheetContainerColor,
                scrimColor = Color.Transparent,
                dragHandle = null,
            ) {
                // 3.15 弹窗内纵向排列：标题栏、筛选栏、列表和管理栏。
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(0.8f)
                        .background(lightGrayColor),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    val current = flowUiState.value
                    topBar(
                        current,
                        mode,
                        { listener.onAddClick() },
                        { dismissBottomSheet(viewModel, listener) }
                    )
                    TrackQueryToolbar(
                        stateText.value,
                        { stateText.value = it },
                        if (stateSport.value == "all") "类型" else (SportTypes.sportTypeNames[stateSport.value] ?: stateSport.value),
                        TrackListUiHelper.sortLabel(statePanel.value),
                        {
                            // Both sheets report the choice through a callback. Writing the state
                            // value recomposes this function, and the list is filtered or sorted
                            // again.
                            TrackFilterSheetPresenter.showTypeSheet(context, stateSport.value) {
                                stateSport.value = it
                            }
                        },
                        {
                            TrackFilterSheetPresenter.showSortSheet(
                                context,
                                statePanel.value,
                                TrackListUiHelper.sortOptions()
                            ) {
                                statePanel.value = it
                            }
                        }
                    )
                    // 3.16 没有轨迹时显示空状态，否则显示轨迹列表。
                    if (items.isEmpty()) {
                        NullContent()
                    } else {
                        // The list is always editable here. The route-planning check and the two
                        // block-message lookups are passed in positionally as canSelect, titleOf
                        // and subtitleOf.
                        overlayListContent(
                            items,
                            listener,
                            mode,
                            true,
                            isRoutePlanningEditingTrack,
                            getEditTrackBlockMessage,
                            getToggleVisibilityBlockMessage
                        )
                    }
                    // 3.17 管理模式下显示底部管理栏。
                    if (mode == TrackPanelMode.MANAGEMENT) {
                        // The route-planning block flag fills the isRecording parameter, so it
                        // only greys the create-route action.
                        FooterActions(
                            flowUiState.value.trackCount,
                            { showClearAllTracksDialog(context, listener) },
                            flowUiState.value.useRandomColor,
                            listener::onAutoColorClick,
                            isCreateRoutePlanningBlocked(),
                            listener::onCreateRouteClick
                        )
                    }
                }
            }
        }

        // 3.12 显示选中轨迹卡片。
        if (uiStateValue.isSelectionCardVisible) {
            // The positional lambdas fill, in order: the settled-page selection change, close,
            // open detail, panel measured, share and full detail. Share and full detail pass
            // through handleTrackToggle and handleSelectedTrackToggle, and reach the host
            // callbacks only for the ready, unlocked track.
            SelectionTrackOverlay(
                uiStateValue,
                listener,
                isRoutePlanningEditingTrack,
                getEditTrackBlockMessage,
                getToggleVisibilityBlockMessage,
                { localId, isLocal ->
                    findCallback(viewModel, uiStateValue, onSelectionTrackChanged, localId, isLocal)
                },
                onSelectionCardClosed,
                { localId, isLocal -> selectTrackIfAllowed(viewModel, localId, isLocal) },
                { height ->
                    onPanelHeightMeasured(
                        selectionTrackVisibility,
                        onSelectionDetailExpandedChange ?: ::ignorePanelHeightChange,
                        uiStateValue.isSelectionDetailVisible,
                        onSelectionDetailChanged ?: ::ignoreUiState,
                        uiStateValue,
                        height
                    )
                },
                { localId, isLocal ->
                    handleTrackToggle(
                        isRoutePlanningEditingTrack,
                        onTrackSelectionChanged ?: ::ignoreSelection,
                        viewModel,
                        localId,
                        isLocal
                    )
                },
                { localId, isLocal ->
                    handleSelectedTrackToggle(
                        isRoutePlanningEditingTrack,
                        onTrackHighlightChanged ?: ::ignoreSelection,
                        viewModel,
                        localId,
                        isLocal
                    )
                }
            )
        }
        // 3.13 显示选中轨迹明细。
        if (uiStateValue.isSelectionDetailVisible) {
            // The last two callbacks use the detail form of isTrackOverlayReady (forDetail true)
            // and the route-planning check before reaching the host.
            SelectionTrackDetailPanel(
                uiStateValue,
                listener,
                { clearTrackSelection(viewModel) },
                onOpenAllMedia,
                onOpenMediaPreview,
                { height ->
                    onExpandedPanelHeightMeasured(
                        selectionTrackVisibility,
                        onSelectionDetailExpandedChange ?: ::ignorePanelHeightChange,
                        onSelectionDetailChanged ?: ::ignoreUiState,
                        uiStateValue,
                        height
                    )
                },
                { localId, isLocal ->
                    if (isTrackOverlayReady(viewModel, localId, isLocal, true) &&
                        !isRoutePlanningEditingTrack(localId, isLocal)
                    ) {
                        (onTrackSelectionChanged ?: ::ignoreSelection)(localId, isLocal)
                    }
                },
                { localId, isLocal ->
                    if (isTrackOverlayReady(viewModel, localId, isLocal, true) &&
                        !isRoutePlanningEditingTrack(localId, isLocal)
                    ) {
                        (onTrackHighlightChanged ?: ::ignoreSelection)(localId, isLocal)
                    }
                }
            )
        }
    }
}


/**
 * Runs the action with the given id and flag only while isCurrentItemInList accepts the detail.
 */
private fun dispatchIfDetailCurrent(
    onAction: (Long, Boolean) -> Unit,
    detail: TrackOverlayDetailUiState,
    uiState: TrackOverlayUiState,
    trackId: Long,
    isLocal: Boolean,
) {
    if (isCurrentItemInList(detail, uiState)) {
        onAction(trackId, isLocal)
    }
}


// A track counts as ready when it is the selected one, is present and loaded in the list,
// and the panel shows it in the requested form (detail or selection card).
internal fun isTrackOverlayReady(
    viewModel: TrackOverlayViewModel,
    trackId: Long,
    isLocal: Boolean,
    forDetail: Boolean,
): Boolean {
    // Reads the view model's current value when called, not the state captured during composition,
    // so a click judges the latest selection.
    val uiState = viewModel.uiState.value
    if (uiState.selectedTrackId != trackId || uiState.selectedTrackIsLocal != isLocal) {
        return false
    }
    // The selection has to be present in the list with the same id and local flag. Matching the id
    // alone is not enough.
    val inList = uiState.trackList.any {
                it.id == trackId && it.isLocal == isLocal
    }
    if (!inList) {
        return false
    }
    // Detail form: the drawer is visible and done loading, and the loaded detail is this track. A
    // null selectedDetail fails the comparison and gives false.
    if (forDetail) {
        return uiState.isSelectionDetailVisible && !uiState.isSelectionDetailLoading &&
            uiState.selectedDetail?.trackId == trackId && uiState.selectedDetail?.isLocal == isLocal
    }
    // Card form: the card is visible and the detail is not, so card actions are refused while the
    // drawer covers the card.
    return uiState.isSelectionCardVisible && !uiState.isSelectionDetailVisible
}


private fun forwardDetailName(
    onAction: (String) -> Unit,
    detail: TrackOverlayDetailUiState,
) {
    onAction(detail.title)
}


/**
 * Default no-op used wherever a panel height callback is missing.
 */
private fun ignorePanelHeightChange(isExpanded: Boolean, height: Float) {
}


private fun openOverlayDetail(
    uiState: TrackOverlayUiState,
    context: Context,
    listener: TrackOverlayListPanelFragment.PanelListener,
    detail: TrackOverlayDetailUiState,
) {
    // If the track is not in the list, nothing is shown, because the picker needs a list item.
    val item = uiState.trackList.firstOrNull {
        it.id == detail.trackId && it.isLocal == detail.isLocal
    } ?: return
    showColorPickerDialog(context, item, listener)
}


// Re-measures the panel once per new state and reports its height after the next layout pass.
private fun onOverlayStateChanged(
    lastState: Array<TrackOverlayUiState?>,
    uiState: TrackOverlayUiState,
    shouldRelayout: Boolean,
    view: View,
    panelHeights: Map<Boolean, Float>,
    isExpanded: Boolean,
    onPanelHeightChanged: (Boolean, Float) -> Unit,
    onStateMeasured: (TrackOverlayUiState) -> Unit,
) {
    // An identity check: a new object counts as new even if it is equal to the last one, and the
    // same object is never processed twice.
    if (lastState[0] !== uiState) {
        lastState[0] = uiState
        // Only layout and measure while the card or the detail is shown. The stored state is
        // updated either way.
        if (shouldRelayout) {
            view.requestLayout()
            // The listener fires once before the next draw, after the requested layout, and then
            // removes itself.
            OneShotPreDrawListener.add(view) {
                reportPanelHeight(
                    lastState, uiState, view, panelHeights, isExpanded,
                    onPanelHeightChanged, onStateMeasured,
                )
            }
        }
    }
}


private fun dispatchOverlayPrimaryAction(
    detail: TrackOverlayDetailUiState,
    context: Context,
    listener: TrackOverlayListPanelFragment.PanelListener,
    onDone: () -> Unit,
) {
    if (NavigationStore.navigatingTrackId == detail.trackId) {
        Toast.makeText(context, "\u8be5\u884c\u7a0b\u6b63\u5728\u5bfc\u822a", Toast.LENGTH_SHORT).show()
        return
    }
    listener.onNavigateTrack(detail.trackId, detail.isLocal)
    onDone()
}


private fun reportPanelHeight(
    lastState: Array<TrackOverlayUiState?>,
    uiState: TrackOverlayUiState,
    view: View,
    panelHeights: Map<Boolean, Float>,
    isExpanded: Boolean,
    onPanelHeightChanged: (Boolean, Float) -> Unit,
    onStateMeasured: (TrackOverlayUiState) -> Unit,
) {
    // The report is dropped if a newer state has replaced this one, if layout is still pending, or
    // if the view has no size yet. A stale callback therefore never reports heights for an old
    // state.
    if (lastState[0] === uiState && !view.isLayoutRequested && view.width > 0 && view.height > 0) {
        // Reports the height stored for the expanded or collapsed panel, as chosen by isExpanded.
        // If that panel has not been measured yet, nothing is reported, not even the state.
        panelHeights[isExpanded]?.let { height ->
            onPanelHeightChanged(isExpanded, height)
            onStateMeasured(uiState)
        }
    }
}


private fun dispatchOverlayColorSettings(
    listener: TrackOverlayListPanelFragment.PanelListener,
    detail: TrackOverlayDetailUiState,
) {
    // Sends only the id and the local flag. The colour choice itself is left to the listener.
    listener.onTrackColorConfigClick(detail.trackId, detail.isLocal)
}


private fun dispatchOverlayVisibility(
    listener: TrackOverlayListPanelFragment.PanelListener,
    detail: TrackOverlayDetailUiState,
) {
    // Requests the opposite of the detail's current visibility.
    listener.onToggleVisibility(detail.trackId, !detail.isShow, detail.isLocal)
}


private fun dispatchDetailIfCurrent(
    onAction: (Long, Boolean) -> Unit,
    detail: TrackOverlayDetailUiState,
    uiState: TrackOverlayUiState,
) {
    if (isCurrentItemInList(detail, uiState)) {
        onAction(detail.trackId, detail.isLocal)
    }
}


// Accessibility label telling that the element opens the track detail.
private fun SemanticsPropertyReceiver.describeTrackDetailHandle() {
    contentDescription = "\u67e5\u770b\u8f68\u8ff9\u8be6\u60c5"
}


/**
 * Drag handle at the top of the detail drawer, drawn as a 56 by 5dp grey pill. The modifier from
 * the caller carries the gesture detection, and the padding makes the touch area taller than the
 * pill.
 */
@Composable
private fun SelectionTrackDetailHandle(modifier: Modifier = Modifier.Companion) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(top = 10.dp, bottom = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier.Companion
                .width(56.dp)
                .height(5.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(Color(0xFFD8D8D8))
        )
    }
}

