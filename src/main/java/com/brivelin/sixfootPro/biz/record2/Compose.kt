/*
 * Builds a bottom detail panel for a selected track, along with small state, dismissal, selection
 * and list-filter helpers and an elevation chart. The panel's height is held in an Animatable that
 * is remembered per presentation key. The drag-start, drag and drag-stop lambdas given to the
 * content all act on that same Animatable, the expanded flag and the height state. animatePanelTo
 * and the stop handler move the height with a spring, and the Box height reads the Animatable on
 * every frame. The elevation chart is an MPAndroidChart LineChart created once through AndroidView
 * and refilled from the point list on each update.
 */
package com.brivelin.sixfootPro.biz.record2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.ads.base.utils.Trace
import com.brivelin.sixfoot.constants.SportTypes
import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import android.content.Context
import android.graphics.Color as AndroidColor
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter


// lightGrayColor and whiteColor are declared once, in ComposeKt.kt (same package).


@Composable
fun SelectionTrackDetailPanel(
    uiState: TrackOverlayUiState,
    listener: TrackOverlayListPanelFragment.PanelListener,
    onDismiss: () -> Unit,
    onOpenAllMedia: (List<TrackOverlayFootprintMedia>) -> Unit,
    onOpenMediaPreview: (List<TrackOverlayFootprintMedia>, Int) -> Unit,
    onPanelMeasured: (Float) -> Unit,
    onShareTrack: (Long, Boolean) -> Unit,
    onOpenFullDetail: (Long, Boolean) -> Unit,
) {
    val presentationKey = uiState.toPresentationKey()
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // The panel may grow up to 90% of the screen height
    val maxPanelHeight = configuration.screenHeightDp.dp * 0.9f
    // The default height is 392dp, capped 24dp below the 90% maximum. On an 800dp-tall screen the
    // maximum is 720dp, so the default stays 392dp. On a 400dp screen the maximum is 360dp, so the
    // default becomes 336dp.
    val defaultHeightPx = with(density) { 392.dp.coerceAtMost(maxPanelHeight - 24.dp).toPx() }
    val maxHeightPx = with(density) { maxPanelHeight.toPx() }
    val minHeightPx = with(density) { 160.dp.toPx() }
    val cornerRadius = 28.dp
    val cornerRadiusPx = with(density) { cornerRadius.toPx() }
    // Both slop distances are 36dp in pixels and are only handed to onPanelDragStopped, which
    // decides how they are used.
    val snapSlopPx = with(density) { 36.dp.toPx() }
    val dragSlopPx = with(density) { 36.dp.toPx() }
    val scope = rememberCoroutineScope()
    // These three holders are keyed on the presentation key and default height, so a new track or
    // a screen-size change creates fresh state that starts at the default height and is not
    // expanded.
    val panelHeight = remember(presentationKey, defaultHeightPx) { mutableFloatStateOf(defaultHeightPx) }
    val expanded = remember(presentationKey, defaultHeightPx, maxHeightPx) { mutableStateOf(false) }
    val panelAnimatable = remember(presentationKey, defaultHeightPx) { Animatable(defaultHeightPx) }

    // Jump back to the default height whenever another track is presented
    LaunchedEffect(presentationKey, defaultHeightPx) {
        // The flag is cleared before snapTo, which moves the height at once with no animation and
        // replaces any running one.
        setBooleanState(expanded, false)
        panelAnimatable.snapTo(defaultHeightPx)
    }

    // Bottom alignment anchors the panel to the bottom edge, so a larger height grows it upward
    // into the space below the 20dp top padding.
    Box(
        modifier = Modifier.fillMaxSize().padding(top = 20.dp),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // Reading panelAnimatable.value here makes each animation frame recompose with the new
        // height. The panel's top y in root coordinates is reported on every layout pass. The clip
        // comes before the background so the background gets the rounded top corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(with(density) { panelAnimatable.value.toDp() })
                .onGloballyPositioned { onPanelMeasured(it.positionInRoot().y) }
                .clip(RoundedCornerShape(topStart = cornerRadius, topEnd = cornerRadius))
                .background(Color(0xFFF8F6FB)),
        ) {
            SelectionTrackDetailContent(
                uiState,
                listener,
                onDismiss,
                onOpenAllMedia,
                onOpenMediaPreview,
                onShareTrack,
                onOpenFullDetail,
                Modifier.fillMaxSize(),
                panelAnimatable.value >= maxHeightPx - 1f,
                { onPanelDragStarted(panelAnimatable, scope, expanded, panelHeight) },
                { delta: Float -> onPanelDragged(scope, panelAnimatable, minHeightPx, maxHeightPx, delta) },
                {
                    onPanelDragStopped(
                        panelAnimatable,
                        defaultHeightPx,
                        dragSlopPx,
                        onDismiss,
                        cornerRadiusPx,
                        maxHeightPx,
                        snapSlopPx,
                        panelHeight,
                        expanded,
                        scope,
                    )
                },
            )
        }
    }
}


/**
 * These wrappers read and write the snapshot state objects directly, so composables reading them
 * recompose after a write.
 */
internal fun getFloatValue(value: MutableFloatState) = value.floatValue


internal fun setFloatValue(value: MutableFloatState, newValue: Float) {
    value.floatValue = newValue
}


private fun setTextState(
    text: MutableState<String>,
    value: String,
) {
    text.value = value
}


internal fun setBooleanState(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}


private fun getBooleanState(state: MutableState<Boolean>) = state.value


internal fun animatePanelTo(
    scope: CoroutineScope,
    animatable: Animatable<Float, AnimationVector1D>,
    expanded: MutableState<Boolean>,
    target: Float,
) {
    // The animation runs in the given scope, so it stops when that scope's composition leaves. The
    // expanded flag is cleared before the spring starts and stays false while it runs.
    scope.launch {
        setBooleanState(expanded, false)
        animatable.animateTo(
            targetValue = target,
            animationSpec = spring(
                dampingRatio = 0.88f,
                stiffness = 520f,
            ),
        )
    }
}


/**
 * Logs, marks the view model's expanded state false, then tells the listener. The listener
 * therefore sees the state already collapsed.
 */
internal fun dismissBottomSheet(
    viewModel: TrackOverlayViewModel,
    listener: TrackOverlayListPanelFragment.PanelListener,
) {
    Trace.log("TrackOverlayCompose", "\u3010BottomSheet\u6392\u67e5\u3011ModalBottomSheet onDismissRequest")
    viewModel.expandedState.value = false
    listener.onDismissed()
}


// Forwards the callback only while the same selection is still shown
internal fun findCallback(
    viewModel: TrackOverlayViewModel,
    config: TrackOverlayUiState,
    callback: (Long, Boolean) -> Unit,
    trackId: Long,
    isLocal: Boolean,
) {
    // The cast assumes uiState holds a TrackOverlayUiState. The callback fires only if the detail
    // is still visible and both the id and the local flag match config. For example, config id 7
    // local against current id 7 remote is dropped.
    val current = viewModel.uiState.value as TrackOverlayUiState
    if (current.isSelectionDetailVisible &&
        current.selectedTrackId == config.selectedTrackId &&
        current.selectedTrackIsLocal == config.selectedTrackIsLocal
    ) {
        callback(trackId, isLocal)
    }
}


internal fun selectTrackIfAllowed(viewModel: TrackOverlayViewModel, trackId: Long, isLocal: Boolean) {
    // Selection is forwarded only when isTrackOverlayReady returns true for this id and local flag
    // with false as its last argument.
    if (isTrackOverlayReady(viewModel, trackId, isLocal, false)) {
        viewModel.selectTrack(trackId, isLocal)
    }
}


internal fun ignoreSelection(value: Long, isLocal: Boolean) {}


internal fun ignoreUiState(value: TrackOverlayUiState) {}


/**
 * The literal "all" passes every item. Any other value must equal the item's sportType exactly,
 * case included.
 */
internal fun matchesSelectedSportFilter(
    selectedSportFilter: MutableState<String>,
    item: TrackOverlayListItem,
): Boolean = selectedSportFilter.value == "all" ||
    item.sportType == selectedSportFilter.value


internal fun matchesSearchText(
    searchText: MutableState<String>,
    item: TrackOverlayListItem,
): Boolean {
    // The query is trimmed first, so "  run " searches for "run" and a query of only spaces
    // matches every item. Otherwise the query must appear, ignoring case, in the name, the start
    // address or the sport's display name. The display name falls back to the raw sportType when
    // SportTypes has no entry for it.
    val query = searchText.value.trim()
    return query.isBlank() ||
        item.name.contains(query, ignoreCase = true) ||
        item.startAddress.contains(query, ignoreCase = true) ||
        (SportTypes.sportTypeNames[item.sportType] ?: item.sportType).contains(query, ignoreCase = true)
}


@Composable
fun TrackElevationChart(
    elevationPoints: List<TrackOverlayElevationPoint>,
    modifier: Modifier = Modifier
) {
    // With fewer than two points no line can be drawn, so a centered placeholder text is shown
    // instead and the return skips the chart.
    if (elevationPoints.size < 2) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "暂无海拔数据",
                color = COLOR_TEXT_SECONDARY,
                fontSize = 14.sp
            )
        }
        return
    }

    // factory builds the configured chart once per view. update refills it with the current points
    // whenever this composable recomposes with new data.
    AndroidView(
        modifier = modifier,
        factory = { context -> createChart(context) },
        update = { chart -> populateElevationChart(elevationPoints, chart) }
    )
}


@Composable
fun InfoCell(
    iconRes: Int? = null,
    text: String? = null,
    value: String,
    color: Color,
    modifier: Modifier = Modifier
) {
    // An icon takes precedence over text when both are given. With neither, the 4dp spacer still
    // comes before the value. The value stays on one line and is cut with an ellipsis.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (iconRes != null) {
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier.size(12.dp)
            )
        } else if (text != null) {
            Text(
                text = text,
                color = color,
                fontSize = 14.sp,
                fontStyle = FontStyle.Normal
            )
        }
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = value,
            color = color,
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}


private fun createChart(context: Context): LineChart {
    // Touch, scaling, markers, the legend, the description and the right axis are all turned off,
    // so the chart is display-only with a bottom x axis and a left y axis.
    return LineChart(context).apply {
        setTouchEnabled(false)
        setScaleEnabled(false)
        setPinchZoom(false)
        setDrawGridBackground(false)
        setDrawBorders(false)
        setDrawMarkers(false)
        description.isEnabled = false
        setNoDataText("暂无海拔数据")
        setNoDataTextColor(AndroidColor.parseColor("#999999"))
        legend.apply {
            form = Legend.LegendForm.NONE
            isEnabled = false
        }
        xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            setDrawAxisLine(false)
            setDrawGridLines(false)
            textColor = AndroidColor.parseColor("#999999")
            // X labels drop the fraction, so a distance of 2.7 is shown as "2".
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return value.toInt().toString()
                }
            }
        }
        axisLeft.apply {
            setDrawAxisLine(false)
            setDrawGridLines(false)
            textColor = AndroidColor.parseColor("#999999")
            // The left axis always starts at 0, and populateElevationChart sets its top.
            axisMinimum = 0f
        }
        axisRight.isEnabled = false
    }
}


@Composable
fun LoadingBox() {
    Box(
        modifier = Modifier.size(120.dp),
        contentAlignment = Alignment.Center
    ) {
        infiniteLoadingIndicator()
    }
}


private fun populateElevationChart(
    elevationPoints: List<TrackOverlayElevationPoint>,
    chart: LineChart
) {
    val entries = ArrayList<Entry>(elevationPoints.size)
    // Starting at 0 means that if every altitude is negative the maximum stays 0, and the axis top
    // falls back to 100.
    var maxElevation = 0f
    elevationPoints.forEach { point ->
        entries.add(Entry(point.distanceValue, point.altitudeValue))
        if (point.altitudeValue > maxElevation) {
            maxElevation = point.altitudeValue
        }
    }

    // The line is drawn without point circles or value labels and is filled beneath. fillAlpha 180
    // out of 255 keeps the fill partly see-through.
    val dataSet = LineDataSet(entries, "海拔").apply {
        axisDependency = YAxis.AxisDependency.LEFT
        color = AndroidColor.parseColor("#73C9AE")
        lineWidth = 2f
        setDrawCircles(false)
        setDrawValues(false)
        setDrawFilled(true)
        fillColor = AndroidColor.parseColor("#CEEFD4")
        fillAlpha = 180
    }

    // Axis top leaves 10% headroom above the highest point, but never below 100
    chart.axisLeft.axisMaximum = (maxElevation * 1.1f).coerceAtLeast(100f)
    // For a highest point of 300 the top is 330. For a highest point of 50, the 55 is raised to
    // 100.
    chart.data = LineData(dataSet)
    // The chart must be told its data changed so it recomputes axis ranges, and invalidate then
    // redraws the view.
    chart.notifyDataSetChanged()
    chart.invalidate()
}


/**
 * The grey used for the placeholder text when there are too few elevation points.
 */
private val COLOR_TEXT_SECONDARY = Color(0xFF999999)

