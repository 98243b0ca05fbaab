/*
 * Turns taps on the color wheel into a selection. Every choice is placed on a circle around the
 * canvas center, and the choice nearest the tap is found. Its keywordColorIndex is written into
 * the shared MutableState only if the tap lands within 18 dp of that choice.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.sin

/** Handles taps on the color wheel by selecting the nearest [AreaColorChoice] within reach of the tap. */
internal class AreaColorTapHandler(
    private val choices: List<AreaColorChoice>,
    private val selectedChoiceIndex: MutableState<Int>,
) {
    /**
     * This is declared as a member extension, so it can only be called with this handler and a
     * PointerInputScope both in scope.
     */
    suspend fun PointerInputScope.detectAreaTaps() {
        detectTapGestures { tapPosition ->
            handleTap(choices, selectedChoiceIndex, tapPosition)
        }
    }

    private companion object {
        fun PointerInputScope.handleTap(
            currentChoices: List<AreaColorChoice>,
            selectedIndex: MutableState<Int>,
            tapPosition: Offset,
        ) {
            // The smaller side sets the wheel size, so a 300x200 canvas gives a diameter of 200
            // and a center of (150, 100).
            val diameter = minOf(size.width, size.height).toFloat()
            val center = Offset(size.width / 2f, size.height / 2f)
            // An empty choice list yields null here, and the method returns without changing the
            // selection.
            val nearestChoice = currentChoices.minByOrNull { choice ->
                (tapPosition - choice.positionInWheel(center, diameter)).getDistance()
            } ?: return
            val nearestPosition = nearestChoice.positionInWheel(center, diameter)
            val distance = (tapPosition - nearestPosition).getDistance()
            val tapRadius = 18.dp.toPx()
            // A tap farther than 18 dp from even the nearest choice leaves the current selection
            // as it was.
            if (distance <= tapRadius) {
                selectedIndex.value = nearestChoice.keywordColorIndex
            }
        }

        fun AreaColorChoice.positionInWheel(center: Offset, diameter: Float): Offset {
            // radiusPercent is a share of the diameter, so 40 on a 200 px wheel gives 80 px; angle
            // is taken in radians.
            val radius = diameter * radiusPercent / 100f
            return Offset(
                x = center.x + radius * cos(angle).toFloat(),
                y = center.y + radius * sin(angle).toFloat(),
            )
        }
    }
}
