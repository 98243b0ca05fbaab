package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import androidx.core.view.OneShotPreDrawListener
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment

private fun dispatchIfDetailCurrent(
    onAction: (Long, Boolean) -> Unit,
    detail: TrackOverlayDetailUiState,
    uiState: TrackOverlayUiState,
    trackId: Long,
    isLocal: Boolean,
) {
    // The action runs only while isDetailCurrent holds for this detail and state.
    if (isDetailCurrent(detail, uiState)) {
        onAction(trackId, isLocal)
    }
}

// A track counts as ready when it is the selected one, is present and loaded in the list,
// and the panel shows it in the requested form (detail or selection card).
private fun isTrackOverlayReady(
    viewModel: TrackOverlayViewModel,
    trackId: Long,
    isLocal: Boolean,
    forDetail: Boolean,
): Boolean {
    val uiState = viewModel.uiState.value
    if (uiState.selectedTrackId != trackId || uiState.selectedIsLocal != isLocal) {
        return false
    }
    val inList = uiState.tracks.any {
        // Entries that are still loading do not count as present.
        it.trackId == trackId && it.isLocal == isLocal && !it.isLoading
    }
    if (!inList) {
        return false
    }
    if (forDetail) {
        return uiState.isDetailVisible && !uiState.isEditing &&
            uiState.detail?.trackId == trackId && uiState.detail?.isLocal == isLocal
    }
    return uiState.isCardVisible && !uiState.isDetailVisible
}

private fun forwardDetailName(
    onAction: (String) -> Unit,
    detail: TrackOverlayDetailUiState,
) {
    onAction(detail.trackName)
}

private fun ignorePanelHeightChange(isExpanded: Boolean, height: Float) {
}

private fun openOverlayDetail(
    uiState: TrackOverlayUiState,
    context: Context,
    listener: TrackOverlayListPanelFragment.PanelListener,
    detail: TrackOverlayDetailUiState,
) {
    // If the detail's track is no longer in the list, no dialog opens.
    val item = uiState.tracks.firstOrNull {
        it.trackId == detail.trackId && it.isLocal == detail.isLocal
    } ?: return
    showWayLineDialog(context, item, listener)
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
    // Compared by identity, so a new state instance triggers a re-measure even if it equals the
    // previous one. Repeating the same instance does nothing. The one-element array lets callers
    // keep this slot across calls.
    if (lastState[0] !== uiState) {
        lastState[0] = uiState
        if (shouldRelayout) {
            view.requestLayout()
            // The height is read at the next pre-draw, so the layout requested above has already
            // run.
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
    // Editing is refused for the track that is being navigated. The toast is shown and onDone is
    // not called.
    if (NavigationStore.navigatingTrackId == detail.trackId) {
        Toast.makeText(context, "\u8be5\u884c\u7a0b\u6b63\u5728\u5bfc\u822a", Toast.LENGTH_SHORT).show()
        return
    }
    listener.onTrackEdit(detail.trackId, detail.isLocal)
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
    // The pre-draw callback can fire after a newer state has replaced this one. It reports nothing
    // if the slot holds another instance, a layout is still pending, or the view has zero size.
    if (lastState[0] === uiState && !view.isLayoutRequested && view.width > 0 && view.height > 0) {
        // With no height stored for this expansion state, neither callback runs, so the state is
        // not marked as measured.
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
    listener.onTrackColorConfigClick(detail.trackId, detail.isLocal)
}

private fun dispatchOverlayVisibility(
    listener: TrackOverlayListPanelFragment.PanelListener,
    detail: TrackOverlayDetailUiState,
) {
    // Passes the inverse of the current visibility, so each call toggles it.
    listener.onTrackHideChanged(detail.trackId, !detail.isShow, detail.isLocal)
}

private fun dispatchDetailIfCurrent(
    onAction: (Long, Boolean) -> Unit,
    detail: TrackOverlayDetailUiState,
    uiState: TrackOverlayUiState,
) {
    if (isDetailCurrent(detail, uiState)) {
        onAction(detail.trackId, detail.isLocal)
    }
}

// Accessibility label telling that the element opens the track detail.
private fun SemanticsPropertyReceiver.describeTrackDetailHandle() {
    contentDescription = "\u67e5\u770b\u8f68\u8ff9\u8be6\u60c5"
}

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
