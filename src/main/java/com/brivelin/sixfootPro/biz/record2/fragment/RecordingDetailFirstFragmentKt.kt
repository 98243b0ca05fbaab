/*
 * Stateless sizing and state helpers for a three-level bottom sheet (collapsed, half-expanded,
 * expanded). They clamp heights, pick the next state for a toggle, measure leftover vertical space
 * and decide when a settled move away from half-expanded needs an offset. Each result depends only
 * on its arguments, so callers can run them on any layout pass. The height clamps use coerceIn
 * with 0 or an earlier height as the lower bound, which throws if maxHeight is negative.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.google.android.material.bottomsheet.BottomSheetBehavior

internal const val photoRequestCode = 8101

internal const val videoRequestCode = 8102

internal const val captureRequestCode = 8103

/**
 * Adds base and extra height, subtracts the correction, adds padding only if it is positive, then
 * clamps to 0..maxHeight; e.g. 300 + 50 - 20 + max(-10, 0) = 330, which maxHeight 320 cuts to 320.
 */
internal fun clampedSheetHeight(
        baseHeight: Int,
        extraHeight: Int,
        correctionHeight: Int,
        maxHeight: Int,
        padding: Int = 0,
    ): Int {
        return (baseHeight + extraHeight - correctionHeight + padding.coerceAtLeast(0)).coerceIn(0, maxHeight)
    }

/**
 * Moves the sheet one level per call: with isHalfExpanded true, collapsed goes to half-expanded
 * and any other state to expanded; with false, expanded goes to half-expanded and any other state
 * to collapsed.
 */
internal fun nextSheetState(
        currentState: Int,
        isHalfExpanded: Boolean,
    ): Int {
        return if (isHalfExpanded) {
            if (currentState == BottomSheetBehavior.STATE_COLLAPSED) {
                BottomSheetBehavior.STATE_HALF_EXPANDED
            } else {
                BottomSheetBehavior.STATE_EXPANDED
            }
        } else {
            if (currentState == BottomSheetBehavior.STATE_EXPANDED) {
                BottomSheetBehavior.STATE_HALF_EXPANDED
            } else {
                BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

/**
 * The subtraction is done in Int before converting, so the result is negative when the stacked
 * parts exceed the container, e.g. 1000 - 200 - 50 - 100 - 700 = -50f.
 */
internal fun remainingSheetSpace(
        containerHeight: Int,
        footprintHeight: Int,
        statusHeight: Int,
        infoHeight: Int,
        sheetHeight: Int,
    ): Float {
        return (containerHeight - footprintHeight - statusHeight - infoHeight - sheetHeight).toFloat()
    }

/**
 * Builds three resting heights with minimized <= hideFooter <= halfExpanded <= maxHeight, because
 * each later height uses the earlier one as its coerceIn floor. A negative iconSize counts as 0.
 * For example, parent 400, buttonHalf 60, correction 20, icon 24 and max 1000 give a minimized
 * height of 464.
 */
internal fun computeSheetHeights(
        parentHeight: Int,
        buttonHalfHeight: Int,
        buttonAboveButton: Int,
        pannelCorrectionHeight: Int,
        buttonExtra: Int,
        buttonExtra2: Int = 0,
        minPadding: Int,
        minPadding2: Int = 0,
        hidedFootBarHeight: Int,
        iconSize: Int,
        maxHeight: Int,
    ): RecordingSheetHeights {
        val normalizedIconSize = iconSize.coerceAtLeast(0)
        val minimizedHeight =
            (buttonHalfHeight + parentHeight - pannelCorrectionHeight + normalizedIconSize)
                .coerceIn(0, maxHeight)
        // This height is raised to minimizedHeight when the button extras would make it shorter
        // than the minimized sheet.
        val hideFooterActionBottomSheetHeight =
            (buttonAboveButton + parentHeight - pannelCorrectionHeight - buttonExtra - buttonExtra2 + minPadding + minPadding2 + normalizedIconSize).coerceIn(
                minimizedHeight,
                maxHeight,
            )
        // The half-expanded height ignores the button terms and uses only parent, hidden foot bar
        // and icon. It is lifted to the hide-footer height if smaller.
        val halfExpandedHeight =
            (parentHeight + hidedFootBarHeight + normalizedIconSize).coerceIn(
                hideFooterActionBottomSheetHeight,
                maxHeight,
            )
        return RecordingSheetHeights(
            minimizedHeight,
            hideFooterActionBottomSheetHeight,
            halfExpandedHeight,
        )
    }

/**
 * The panel root's height with its collapsible rows at their expanded size: the laid-out content
 * bottom, less the rows' current space, plus their expanded space (never negative).
 */
internal fun calculateStableRootHeight(contentBottom: Int, currentSpace: Int, expandedSpace: Int): Int =
    (contentBottom - currentSpace + expandedSpace).coerceAtLeast(0)

/**
 * Gives how far the sheet top rose above previousTop, plus slop, floored at 0: previous 500, top
 * 480 and slop 8 give 28, while a top of 520 gives -12 and so 0.
 */
internal fun clampedOffset(
        previousTop: Int,
        sheetTop: Int,
        offsetSlop: Int,
    ): Int {
        return (previousTop - sheetTop + offsetSlop).coerceAtLeast(0)
    }

/**
 * Returns an offset only once the sheet is at rest (not dragging or settling, slideOffset exactly
 * 0) after leaving half-expanded for another listed state. A non-positive height, a ratio outside
 * the open range 0..1 or any other case yields null.
 */
internal fun computeTransitionOffset(
        isDragging: Boolean,
        isSettling: Boolean,
        previousState: Int,
        currentState: Int,
        slideOffset: Float,
        sheetHeight: Int,
        travelRatio: Float,
    ): Int? {
        if (isDragging || isSettling) return null
        if (slideOffset != 0f) return null
        if (sheetHeight <= 0) return null
        // NaN and infinity are rejected explicitly, and the ratio must lie strictly between 0 and
        // 1.
        if (travelRatio.isInfinite() || travelRatio.isNaN() || travelRatio <= 0f || travelRatio >= 1f) return null
        if (previousState != BottomSheetBehavior.STATE_HALF_EXPANDED) return null
        // Because previousState is half-expanded here, only expanded or collapsed can pass the
        // list check below.
        if (currentState == previousState) return null
        if (currentState !in listOf(
                BottomSheetBehavior.STATE_EXPANDED,
                BottomSheetBehavior.STATE_COLLAPSED,
                BottomSheetBehavior.STATE_HALF_EXPANDED,
            )
        ) {
            return null
        }
        // Truncates toward zero: height 1000 with ratio 0.4 gives 600.
        return (sheetHeight * (1 - travelRatio)).toInt()
    }
