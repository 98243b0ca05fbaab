/*
 * Halts any running animation of the sheet's Y value, which then stays at its current value.
 */
package com.brivelin.sixfootPro.biz.record2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun stopDetailSheetAnimation(
    animatedY: Animatable<Float, AnimationVector1D>
) {
    animatedY.stop()
}
