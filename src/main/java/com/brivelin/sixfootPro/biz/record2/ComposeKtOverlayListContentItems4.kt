/*
 * Renders one expandable track card per overlay list item into a lazy list, followed by an 8 dp
 * gap. For each item the code reads the expanded flag from the shared state map, asks the
 * isVisible callback whether the track is shown, and builds a card model with formatted distance,
 * ascent, date and duration. Card callbacks are action objects built from the item, context and
 * listener, and kept across recompositions by remember. The expanded map is shared with the select
 * action, which receives the same key.
 */
package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem
import com.brivelin.sixfootPro.biz.trackcard.UnifiedTrackCard
import com.brivelin.sixfootPro.biz.trackcard.UnifiedTrackCardActions
import com.brivelin.sixfootPro.biz.trackcard.UnifiedTrackCardMode
import com.brivelin.sixfootPro.biz.trackcard.UnifiedTrackCardModel
import java.util.Locale

internal fun LazyListScope.overlayListItems(
    items: List<TrackOverlayListItem>,
    expandedState: SnapshotStateMap<String, Boolean>,
    isVisible: (Long, Boolean) -> Boolean,
    mode: TrackPanelMode,
    enabled: Boolean,
    context: Context,
    listener: TrackOverlayListPanelFragment.PanelListener,
    onDetail: (Long, Boolean) -> Unit,
    onAction: (event: String, trackId: Long, isLocal: Boolean) -> Unit
) {
    items(items) { item ->
        // Key of the item in the expanded-state map
        val itemKey = "${item.isLocal}_${item.trackId}"
        // A key absent from the map counts as collapsed; for a local track with id 42 the lookup
        // key is "true_42".
        val isExpanded = expandedState[itemKey] == true
        val isVisibleItem = isVisible(item.trackId, item.isLocal)
        // Distance is metres over 1000 with two decimals, so 12340 m becomes "12.34"; ascent is
        // rounded to whole metres. Both use the default locale, which can make the decimal
        // separator a comma. Any dash in the duration text is turned into a dot.
        val cardModel = UnifiedTrackCardModel(
            trackId = item.trackId,
            isLocal = item.isLocal,
            title = item.title,
            startAddress = item.startAddress,
            coverBytes = item.coverBytes,
            routeThumbUrl = item.routeThumbUrl,
            authorName = item.authorName,
            distanceKm = String.format(Locale.getDefault(), "%.2f", item.distanceMeters / 1000.0),
            ascentText = String.format(Locale.getDefault(), "%.0f", item.ascentMeters),
            dateText = item.timestampMillis.formatLongDate(),
            durationText = formatTrackDuration(item.isLocal, item.sourceId).replace("-", "."),
            walkedCount = item.walkedCount,
            waypointCount = item.waypointCount,
            administrativeDivision = item.administrativeDivision
        )
        // Every panel mode other than MANAGEMENT maps to the card's NAVIGATION mode. The action
        // menu shows in navigation mode, and in management mode only while the track is hidden.
        UnifiedTrackCard(
            model = cardModel,
            mode = if (mode == TrackPanelMode.MANAGEMENT) UnifiedTrackCardMode.MANAGEMENT else UnifiedTrackCardMode.NAVIGATION,
            expanded = isExpanded,
            hasDetails = item.hasDetails,
            showActionMenu = !isVisibleItem || mode == TrackPanelMode.NAVIGATION,
            enabled = enabled,
            actions = UnifiedTrackCardActions(
                onBodyClick = remember(context, item) {
                    OverlayItemOpenAction(context = context, item = item)
                },
                onExpandedChange = remember(listener, item, itemKey) {
                    OverlayItemSelectAction(
                        listener = listener,
                        item = item,
                        expandedState = expandedState,
                        itemKey = itemKey
                    )
                },
                onNavigate = remember(item, context, listener) {
                    OverlayItemLocateAction(item = item, context = context, listener = listener)
                },
                onChangeColor = remember(onDetail, item, listener) {
                    OverlayItemDetailAction(onDetail = onDetail, item = item, listener = listener)
                },
                onRemove = remember(context, item, listener) {
                    OverlayItemVisibilityAction(context = context, item = item, listener = listener)
                },
                onToggleVisibility = remember(listener, item) {
                    OverlayItemFavoriteAction(listener = listener, item = item)
                },
                onEdit = remember(onAction, item, listener) {
                    OverlayItemActionAction(onAction = onAction, item = item, listener = listener)
                },
                onRemoveItem = remember(item, listener) {
                    OverlayItemRemoveAction(item = item, listener = listener)
                }
            )
        )
        // The gap follows every card, the last one included.
        Spacer(Modifier.size(8.dp))
    }
}
