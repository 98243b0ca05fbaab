/*
 * Drives a recording sheet's visuals from BottomSheetBehavior callbacks. onSlide maps the slide
 * offset to alphas on the collapsed, half and expanded content and to the settings/header
 * transition. onStateChanged sets fixed alphas for each resting state, toggles auto refresh,
 * dismisses capture popups and resets the collapsed peek height. Both callbacks share fragment
 * state (sheetRatio, halfRatio, lastOffset, minimizedHeight) and do nothing while the fragment
 * reports its footprint presentation as frozen. halfRatio splits the 0..1 offset into a lower band
 * for the half content and an upper band for the expanded content.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.view.View
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brivelin.sixfoot.lib.utils.LogX

class SetView13(
        private val fragment: RecordingDetailFirstFragment,
        private val behavior: BottomSheetBehavior<LinearLayout>?
    ) : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            if (fragment.isFootprintPresentationFrozen()) return
            // Offsets below 0, which the behavior reports between collapsed and hidden, count as
            // fully collapsed.
            val normalizedTravelRatio = slideOffset.coerceIn(0f, 1f)
            fragment.sheetRatio = normalizedTravelRatio
            with(fragment) {
                // Settings fade in only within the upper band: with halfRatio 0.5, offset 0.75
                // gives 0.25 / 0.5 = 0.5. The divisor is floored at 0.01 so a halfRatio of 1 does
                // not divide by zero. Settings are enabled only when the behavior is already
                // EXPANDED.
                applyHeaderTransition(
                    settings = bindingOf().btRecordSettings,
                    progress = ((normalizedTravelRatio - halfRatio) / (1 - halfRatio).coerceAtLeast(0.01f)),
                    enabled = behavior?.state == BottomSheetBehavior.STATE_EXPANDED,
                )

                // Half content fades in across the lower band and is fully shown from halfRatio
                // up: offset 0.25 with halfRatio 0.5 gives alpha 0.5.
                bindingOf().halfContentHeader.alpha = (normalizedTravelRatio / halfRatio).coerceIn(0f, 1f)
                val midAlpha = (normalizedTravelRatio / halfRatio).coerceIn(0f, 1f)
                bindingOf().halfContentPrimary.alpha = midAlpha
                bindingOf().halfContentSecondary.alpha = midAlpha
                // Across the upper band, expanded content fades in while collapsed content fades
                // out, as exact complements of each other.
                bindingOf().expandedContent.alpha =
                    ((normalizedTravelRatio - halfRatio) / (1 - halfRatio)).coerceIn(0f, 1f)
                bindingOf().collapsedContent.alpha =
                    (1 - (normalizedTravelRatio - halfRatio) / (1 - halfRatio)).coerceIn(0f, 1f)

                // Only log when the offset crosses one of 20 buckets
                val sampledOffset = (normalizedTravelRatio * 20).toInt()
                // lastOffset holds the last logged bucket, so a log line appears only when offset
                // * 20 truncates to a new integer; e.g. 0.31 and 0.34 both fall in bucket 6.
                if (sampledOffset != lastOffset) {
                    lastOffset = sampledOffset
                    logSheetMessage("callback onSlide=$normalizedTravelRatio top=${bottomSheet.top} height=${bottomSheet.height}")
                }
            }
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Stops if the fragment is detached, has no context or is frozen, since every step
            // below reads its bindings.
            if (!fragment.isAdded || fragment.context == null || fragment.isFootprintPresentationFrozen()) return
            with(fragment) {
                onSheetStateChanged(newState)
                // Any movement stops auto refresh, which is turned back on only on reaching
                // EXPANDED.
                if (newState == BottomSheetBehavior.STATE_DRAGGING || newState == BottomSheetBehavior.STATE_SETTLING) {
                    onAutoRefreshChanged(false)
                }

                // Capture popups are dismissed when the sheet starts moving and when it rests
                // collapsed.
                if (newState == BottomSheetBehavior.STATE_DRAGGING || newState == BottomSheetBehavior.STATE_SETTLING || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    onDismissCapturePopups()
                }

                onCaptureHintRefresh()
                // sheetRatio snaps to the nominal offset of each resting state and keeps its last
                // onSlide value for dragging, settling and any other state.
                sheetRatio = when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> 0f
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> halfRatio
                    BottomSheetBehavior.STATE_EXPANDED -> 1f
                    else -> sheetRatio
                }
                // Int.MIN_VALUE is a value no bucket can equal, so the next onSlide always logs.
                lastOffset = Int.MIN_VALUE

                // Each resting state sets fixed alphas, whatever onSlide left behind. Expanded
                // shows everything except the collapsed content, half-expanded hides only the
                // expanded content, and collapsed shows only the collapsed content.
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        bindingOf().collapsedContent.alpha = 0f
                        bindingOf().halfContentHeader.alpha = 1f
                        bindingOf().halfContentPrimary.alpha = 1f
                        bindingOf().halfContentSecondary.alpha = 1f
                        bindingOf().expandedContent.alpha = 1f
                        onAutoRefreshChanged(true)
                    }
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        bindingOf().collapsedContent.alpha = 1f
                        bindingOf().halfContentHeader.alpha = 1f
                        bindingOf().halfContentPrimary.alpha = 1f
                        bindingOf().halfContentSecondary.alpha = 1f
                        bindingOf().expandedContent.alpha = 0f
                        onAutoRefreshChanged(false)
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        bindingOf().collapsedContent.alpha = 1f
                        bindingOf().halfContentHeader.alpha = 0f
                        bindingOf().halfContentPrimary.alpha = 0f
                        bindingOf().halfContentSecondary.alpha = 0f
                        bindingOf().expandedContent.alpha = 0f
                        onAutoRefreshChanged(false)
                    }
                }
                // On collapse the peek height is reset to the fragment's minimizedHeight. With no
                // behavior the callback returns here and skips the logs below.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    val collapsedBehavior = behavior ?: return
                    val targetPeekHeight = minimizedHeight
                    LogX.d(
                        "RecordingDetailFirstFragment",
                        "[onStateChanged] targetPeek=$targetPeekHeight " +
                            "currentPeek=${collapsedBehavior.peekHeight} " +
                            "sheetTop=${bottomSheet.top} sheetHeight=${bottomSheet.height}"
                    )
                    logLayoutSnapshot(
                        "state=COLLAPSED beforePeekUpdate", bottomSheet, collapsedBehavior
                    )
                    if (collapsedBehavior.peekHeight != targetPeekHeight) {
                        collapsedBehavior.peekHeight = targetPeekHeight
                    }
                }
                logSheetMessage("callback onStateChanged=${stateName(newState)} peek=${behavior?.peekHeight} top=${bottomSheet.top} height=${bottomSheet.height}")
                // Resting states log an immediate layout snapshot and also schedule one through
                // scheduleLayoutLog.
                if (newState == BottomSheetBehavior.STATE_EXPANDED || newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    val stateName = stateName(newState)
                    logLayoutSnapshot("state=$stateName immediate", bottomSheet, behavior)
                    scheduleLayoutLog("state=$stateName", bottomSheet, behavior)
                }
            }
        }
    }
