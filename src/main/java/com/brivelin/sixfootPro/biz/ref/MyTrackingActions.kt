/*
 * Groups eleven callbacks into one value: three take no argument, and eight receive the
 * TrackOverlayListItem they act on.
 */
package com.brivelin.sixfootPro.biz.ref

import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem

/**
 * As a data class, equality compares each lambda, so passing freshly created lambda instances
 * yields an unequal instance.
 */
data class MyTrackingActions(
    val onBack: () -> Unit,
    val onAdd: () -> Unit,
    val onOpenDetail: (TrackOverlayListItem) -> Unit,
    val onEdit: (TrackOverlayListItem) -> Unit,
    val onChangeColor: (TrackOverlayListItem) -> Unit,
    val onRemove: (TrackOverlayListItem) -> Unit,
    val onToggleVisibility: (TrackOverlayListItem) -> Unit,
    val onNavigate: (TrackOverlayListItem) -> Unit,
    val onFocus: (TrackOverlayListItem) -> Unit,
    val onClearAll: () -> Unit,
    val onAutoMatchColors: () -> Unit
)
