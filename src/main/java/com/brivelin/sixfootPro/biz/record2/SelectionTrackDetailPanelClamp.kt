/*
 * Moves the sheet's Y offset against the drag, scaled by 1.08, and clamps it between expandedY and
 * collapsedY without animating. For example, 500 with a drag of 100 becomes 392.
 */
package com.brivelin.sixfootPro.biz.record2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun clampDetailSheetToBounds(
    animatedY: Animatable<Float, AnimationVector1D>,
    dragAmount: Float,
    expandedY: Float,
    collapsedY: Float
) {
    animatedY.snapTo((animatedY.value - dragAmount * 1.08f).coerceIn(expandedY, collapsedY))
}
