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
import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private val LightGrayColor = Color(0xFFF6F7F8)
internal val whiteColor = Color.White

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
    val presentationKey = selectionTrackDetailPresentationKey(uiState)
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // The panel may grow up to 90% of the screen height
    val maxPanelHeight = configuration.screenHeightDp.dp * 0.9f
    // Default is 392dp but stays 24dp below the cap. An 800dp screen gives a 720dp cap and 392dp
    // default; a 400dp screen gives a 360dp cap, so the default drops to 336dp.
    val defaultHeightPx = with(density) { 392.dp.coerceAtMost(maxPanelHeight - 24.dp).toPx() }
    val maxHeightPx = with(density) { maxPanelHeight.toPx() }
    val minHeightPx = with(density) { 160.dp.toPx() }
    val cornerRadius = 28.dp
    val cornerRadiusPx = with(density) { cornerRadius.toPx() }
    // Snap and drag thresholds are both 36dp and are converted to pixels for the current density.
    val snapSlopPx = with(density) { 36.dp.toPx() }
    val dragSlopPx = with(density) { 36.dp.toPx() }
    val scope = rememberCoroutineScope()
    // These are keyed on the presentation key and default height, so a new track or a new screen
    // size throws away the old height and expansion state.
    val panelHeight = remember(presentationKey, defaultHeightPx) { mutableFloatStateOf(defaultHeightPx) }
    val expanded = remember(presentationKey, defaultHeightPx, maxHeightPx) { mutableStateOf(false) }
    val panelAnimatable = remember(presentationKey, defaultHeightPx) { Animatable(defaultHeightPx) }

    // Jump back to the default height whenever another track is presented
    LaunchedEffect(presentationKey, defaultHeightPx) {
        setBooleanState(expanded, false)
        panelAnimatable.snapTo(defaultHeightPx)
    }

    // The top padding keeps a 20dp gap above the panel even at full height.
    Box(
        modifier = Modifier.fillMaxSize().padding(top = 20.dp),
        contentAlignment = Alignment.BottomCenter,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(with(density) { panelAnimatable.value.toDp() })
                .onGloballyPositioned { onPanelMeasured(it.positionInRoot().y) }
                .clip(RoundedCornerShape(topStart = cornerRadius, topEnd = cornerRadius))
                .background(Color(0xFFF8F6FB)),
        ) {
            SelectionTrackDetailBody(
                uiState,
                listener,
                onDismiss,
                onOpenAllMedia,
                onOpenMediaPreview,
                onShareTrack,
                onOpenFullDetail,
                Modifier.fillMaxSize(),
                panelAnimatable.value >= maxHeightPx - 1f,
                { onPanelHandleClick(panelAnimatable, scope, expanded, panelHeight) },
                { delta: Float -> dragPanelBy(scope, panelAnimatable, minHeightPx, maxHeightPx, delta) },
                {
                    settlePanelAfterDrag(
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

private fun getFloatValue(value: MutableFloatState) = value.floatValue

private fun setFloatValue(value: MutableFloatState, newValue: Float) {
    value.floatValue = newValue
}

private fun setTextState(
    text: MutableState<String>,
    value: String,
) {
    text.value = value
}

private fun setBooleanState(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun getBooleanState(state: MutableState<Boolean>) = state.value

private fun animatePanelTo(
    scope: CoroutineScope,
    animatable: Animatable<Float, AnimationVector1D>,
    expanded: MutableState<Boolean>,
    target: Float,
) {
    // The expanded flag is cleared before the animation starts, so it stays false while the panel
    // is moving.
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

private fun dismissBottomSheet(
    viewModel: TrackOverlayViewModel,
    listener: TrackOverlayListPanelFragment.PanelListener,
) {
    Trace.log("TrackOverlayCompose", "\u3010BottomSheet\u6392\u67e5\u3011ModalBottomSheet onDismissRequest")
    // Sheet visibility is cleared before the listener runs, so the listener already sees the sheet
    // as hidden.
    viewModel.isSheetVisible.value = false
    listener.onPanelDismissed()
}

// Forwards the callback only while the same selection is still shown
private fun findCallback(
    viewModel: TrackOverlayViewModel,
    config: TrackOverlayUiState,
    callback: (Long, Boolean) -> Unit,
    trackId: Long,
    isLocal: Boolean,
) {
    val current = viewModel.uiState.value as TrackOverlayUiState
    // A callback that arrives after the detail was hidden or another track was selected is
    // dropped.
    if (current.isDetailVisible &&
        current.selectedTrackId == config.selectedTrackId &&
        current.selectedTrackUuid == config.selectedTrackUuid
    ) {
        callback(trackId, isLocal)
    }
}

private fun selectTrackIfAllowed(viewModel: TrackOverlayViewModel, trackId: Long, isLocal: Boolean) {
    if (shouldSelectTrack(viewModel, trackId, isLocal, false)) {
        viewModel.selectTrack(trackId, isLocal)
    }
}

private fun ignoreSelection(value: Long, isLocal: Boolean) {}

private fun ignoreUiState(value: TrackOverlayUiState) {}

private fun matchesSelectedSportFilter(
    selectedSportFilter: MutableState<String>,
    item: TrackOverlayListItem,
): Boolean = getTextValue(selectedSportFilter) == "all" ||
    item.sportType == getTextValue(selectedSportFilter)

private fun matchesSearchText(
    searchText: MutableState<String>,
    item: TrackOverlayListItem,
): Boolean {
    // Surrounding spaces are ignored, and a blank query matches every item.
    val query = getInputValue(searchText).trim()
    // Matching ignores case and checks the title, the subtitle and the sport's display title.
    return query.isBlank() ||
        item.title.contains(query, ignoreCase = true) ||
        item.subtitle.contains(query, ignoreCase = true) ||
        SportType.fromValue(item.sportType).title.contains(query, ignoreCase = true)
}
