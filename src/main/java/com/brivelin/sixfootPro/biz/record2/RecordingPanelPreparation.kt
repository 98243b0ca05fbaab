/*
 * Prepares the first recording-detail panel while it is detached. applyPanelLayout puts it in its
 * recording state, fills the eight dataset rows, and measures and lays it out at a given width. It
 * then fixes a minimum root height from the laid-out positions and vertical spaces. measurePanel
 * reads bottoms and spaces from the last layout, so it gives meaningful numbers only after a
 * layout pass such as applyPanelLayout. The two update helpers write to a view only when its text
 * or colour actually differs.
 */
package com.brivelin.sixfootPro.biz.record2

import android.content.res.ColorStateList
import android.view.View

import androidx.core.content.ContextCompat

import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.RecordIngDetailFirstFrgmentBinding
import com.brivelin.sixfootPro.biz.record2.fragment.buildStatusLabel
import com.brivelin.sixfootPro.biz.record2.fragment.calculateStableRootHeight
import com.brivelin.sixfootPro.biz.record2.utils.DatasetType

internal fun RecordIngDetailFirstFrgmentBinding.applyPanelLayout(
    layoutWidth: Int,
    dataset: List<DatasetType>,
    data: RecordFragmentDetailData,
    statusText: String? = null
) {
    // check throws IllegalStateException if the root already has a parent, because the panel is
    // measured on its own and laid out from (0, 0).
    check(root.parent == null)
    // A zero or negative width leaves every view untouched, including texts and colours.
    if (layoutWidth <= 0) return
    updateStatusBand(paused = false, statusText = statusText)
    updateDatasetViews(dataset, data)
    lFirst.alpha = 1F
    lThird.alpha = 1F
    lFourth.alpha = 1F
    btLock.alpha = 1F
    // Alpha does not affect measurement, so the invisible chart still takes its full space in the
    // layout.
    chartContainer.alpha = 0F
    val widthSpec = View.MeasureSpec.makeMeasureSpec(
        layoutWidth,
        View.MeasureSpec.EXACTLY
    )
    // An unspecified height lets the root report its natural content height instead of being
    // clamped.
    val unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(
        0,
        View.MeasureSpec.UNSPECIFIED
    )

    measureAndLayout(this, widthSpec, unspecifiedSpec)
    // Uses the recording bar's bottom because updateStatusBand was just called with paused =
    // false.
    root.minimumHeight = calculateStableRootHeight(
        contentBottom = layoutRecordIngBar.bottom + root.paddingBottom,
        currentSpace = lFirst.currentVerticalSpace +
            chartContainer.currentVerticalSpace +
            btLock.currentVerticalSpace,
        expandedSpace = lFirst.expandedVerticalSpace +
            chartContainer.expandedVerticalSpace
    )
    // A new minimumHeight only takes effect on the next measure, so a second pass is needed to get
    // the final size.
    measureAndLayout(this, widthSpec, unspecifiedSpec)
}

/**
 * Measures the root with the given specs, then lays it out at the origin with exactly its measured
 * width and height.
 */
private fun measureAndLayout(
    binding: RecordIngDetailFirstFrgmentBinding,
    widthSpec: Int,
    heightSpec: Int
) {
    binding.root.measure(widthSpec, heightSpec)
    binding.root.layout(
        0,
        0,
        binding.root.measuredWidth,
        binding.root.measuredHeight
    )
}

internal fun RecordIngDetailFirstFrgmentBinding.measurePanel(): RecordingPanelMeasurement {
    // Takes the bottom of whichever status bar is showing, falling back to the pause bar whenever
    // the recording bar is not VISIBLE.
    val statusBottom = if (layoutRecordIngBar.visibility == View.VISIBLE) {
        layoutRecordIngBar.bottom
    } else {
        layoutRecordPauseBar.bottom
    }
    // Java class: width, actionBottom, summaryBottom, primarySpace, chartSpace, lockSpace, bottomPadding.
    return RecordingPanelMeasurement(
        root.width,
        statusBottom,
        lSecondTitle.bottom,
        lFirst.currentVerticalSpace,
        chartContainer.currentVerticalSpace,
        btLock.currentVerticalSpace,
        root.paddingBottom
    )
}

internal fun RecordIngDetailFirstFrgmentBinding.updateDatasetViews(
    dataset: List<DatasetType>,
    data: RecordFragmentDetailData
) {
    val titleViews = listOf(
        tvFirstTitle,
        tvSecondTitle,
        tvThirdTitle,
        tvFourthTitle,
        tvFifthTitle,
        tvSixthTitle,
        tvSeventhTitle,
        tvEighthTitle
    )
    val valueViews = listOf(
        tvFirstValue,
        tvSecondValue,
        tvThirdValue,
        tvFourthValue,
        tvFifthValue,
        tvSixthValue,
        tvSeventhValue,
        tvEighthValue
    )

    // dataset must hold at least eight entries; a shorter list throws IndexOutOfBoundsException
    // partway through, and extra entries are ignored.
    for (index in valueViews.indices) {
        val title = dataset[index].getTitle()
        val value = dataset[index].getValue(data)
        // contentEquals compares the characters, so a text that is equal but a different object is
        // not reassigned.
        if (!titleViews[index].text.contentEquals(title)) {
            titleViews[index].text = title
        }
        if (!valueViews[index].text.contentEquals(value)) {
            valueViews[index].text = value
        }
    }
}

internal fun RecordIngDetailFirstFrgmentBinding.updateStatusBand(
    paused: Boolean,
    statusText: String?
) {
    val context = root.context
    val targetContainer = ContextCompat.getColor(
        context,
        if (paused) R.color.record_status_bg_paused else R.color.record_status_bg_recording
    )
    val targetText = ContextCompat.getColor(
        context,
        if (paused) R.color.record_status_text_paused else R.color.record_status_text_recording
    )
    val backgroundTint = recordStatusBand.backgroundTintList
    // With no tint set, defaultColor is null and never equals the target, so the first call always
    // sets a tint.
    if (backgroundTint?.defaultColor != targetContainer) {
        recordStatusBand.backgroundTintList = ColorStateList.valueOf(targetContainer)
    }
    if (tvCurrentState.currentTextColor != targetText) {
        tvCurrentState.setTextColor(targetText)
    }
    val nextText = buildStatusLabel(paused = paused, statusText = statusText)
    if (!tvCurrentState.text.contentEquals(nextText)) {
        tvCurrentState.text = nextText
    }
}
