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

fun onPanelHeightMeasured(
    heights: MutableMap<Boolean, Float>,
    onHeightChanged: (Boolean, Float) -> Unit,
    skipStateUpdate: Boolean,
    onStateChanged: (TrackOverlayUiState) -> Unit,
    state: TrackOverlayUiState,
    height: Float,
) {
    // The false key holds the collapsed height; onExpandedPanelHeightMeasured writes the true key.
    // The height is stored even when skipStateUpdate suppresses the state callback.
    heights[false] = height
    onHeightChanged(false, height)
    if (!skipStateUpdate) {
        onStateChanged(state)
    }
}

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

fun onPanelDragStarted(
    animatable: Animatable<Float, AnimationVector1D>,
    scope: CoroutineScope,
    draggingState: MutableState<Boolean>,
    dragStartValue: MutableFloatState,
) {
    // The dragging flag is set, and the start value recorded, before the running animation is
    // stopped. The recorded start is the value at the moment the touch began.
    setBooleanState(draggingState, true)
    setFloatValue(dragStartValue, animatable.value)
    scope.launch {
        animatable.stop()
    }
}

fun onPanelDragged(
    scope: CoroutineScope,
    animatable: Animatable<Float, AnimationVector1D>,
    minValue: Float,
    maxValue: Float,
    delta: Float,
) {
    scope.launch {
        // coerceIn throws if minValue is greater than maxValue. snapTo also cancels any animation
        // still running on the same Animatable.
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
    // Positive drag deltas lower the value (see onPanelDragged), so a negative distance means the
    // panel shrank. The start value is read before any branch can animate.
    val dragDistance = animatable.value - getFloatValue(dragStartValue)
    val startValue = getFloatValue(dragStartValue)
    // Starting within 1 of collapsedValue counts as starting collapsed. For example, with
    // collapsedValue 200, a start of 200.5 is collapsed and a start of 202 is expanded.
    val collapsedLimit = 1.0f + collapsedValue
    // Branch order matters: dismiss is tested before expand. With collapsedValue 200,
    // dismissThreshold 60 and a start of 200, ending at 130 gives a distance of -70, which closes
    // the panel.
    if (startValue <= collapsedLimit && dragDistance <= -dismissThreshold) {
        // The dragging flag is cleared here because this branch never calls animatePanelTo.
        setBooleanState(draggingState, false)
        onClose()
    } else if (getFloatValue(dragStartValue) <= collapsedLimit && dragDistance >= expandThreshold) {
        animatePanelTo(scope, animatable, draggingState, expandedValue)
    } else if (getFloatValue(dragStartValue) > collapsedLimit && dragDistance <= -collapseThreshold) {
        animatePanelTo(scope, animatable, draggingState, collapsedValue)
    } else if (getFloatValue(dragStartValue) > collapsedLimit && dragDistance > -collapseThreshold) {
        // From the expanded side, any drag shorter than collapseThreshold returns to expanded. The
        // final else is therefore reached only from the collapsed side, when the drag is neither a
        // dismiss nor an expand.
        animatePanelTo(scope, animatable, draggingState, expandedValue)
    } else {
        animatePanelTo(scope, animatable, draggingState, collapsedValue)
    }
}

fun handleTrackToggle(
    shouldSkip: (Long, Boolean) -> Boolean,
    onToggle: (Long, Boolean) -> Unit,
    model: TrackOverlayViewModel,
    id: Long,
    selected: Boolean,
) {
    // shouldSkip is evaluated only after isTrackSelected returns true, because && short-circuits.
    if (isTrackSelected(model, id, selected, false) && !shouldSkip(id, selected)) {
        onToggle(id, selected)
    }
}

fun handleSelectedTrackToggle(
    shouldSkip: (Long, Boolean) -> Boolean,
    onToggle: (Long, Boolean) -> Unit,
    model: TrackOverlayViewModel,
    id: Long,
    selected: Boolean,
) {
    if (isTrackSelected(model, id, selected, false) && !shouldSkip(id, selected)) {
        onToggle(id, selected)
    }
}

fun clearTrackSelection(model: TrackOverlayViewModel) {
    model.clearSelection()
}

// Up to five page indices, kept around the current page.
fun visiblePageIndices(count: Int, current: Int): List<Int> {
    if (count <= 0) {
        return emptyList()
    }
    // With count 10, current 1 gives 0..4, current 5 gives 3..7, and current 7 or more gives 5..9.
    // A current at or past count still yields the last five pages.
    var start = 0
    if (count <= 5) {
        return (0 until count).toList()
    }
    if (current > 2) {
        start = if (current >= count - 3) count - 5 else current - 2
    }
    return (start until start + 5).toList()
}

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
                    .background(resolveTrackColor(state.colorIndex))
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
                { notifyDetailChanged(onShare, state) },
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
                state.dateText,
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
            // A null difficulty is treated as empty for both the image lookup and the label. The
            // image and its spacer appear only when a URL is returned.
            val difficultyImageUrl = getDifficultyImageUrl(state.difficulty ?: "")
            if (difficultyImageUrl != null) {
                Spacer(modifier = Modifier.width(6.dp))
                // The factory builds the view once; update runs again on recomposition and reloads
                // the image.
                AndroidView(
                    factory = { context -> createFitCenterImageView(context) },
                    modifier = Modifier.size(22.dp),
                    update = { view -> loadImageInto(difficultyImageUrl, view) },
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
