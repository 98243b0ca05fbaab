/*
 * Bundle of card callbacks, each defaulting to a no-op, so callers pass only the handlers they
 * need and copy() can swap single ones.
 */
package com.brivelin.sixfootPro.biz.trackcard

data class UnifiedTrackCardActions(
    val onBodyClick: () -> Unit = {},
    val onExpandedChange: (Boolean) -> Unit = {},
    val onNavigate: () -> Unit = {},
    val onToggleSelection: () -> Unit = {},
    val onShare: () -> Unit = {},
    val onEdit: () -> Unit = {},
    val onChangeColor: () -> Unit = {},
    val onRemove: () -> Unit = {},
    val onToggleVisibility: () -> Unit = {},
    val onFocus: () -> Unit = {},
)
