package com.brivelin.sixfootPro.biz.record2.settings

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Layout constants for the record settings sheet. Float fields hold sizes and long fields hold
 * text sizes; they come from different calls and are not interchangeable.
 */
object RecordSettingsTokens {

    /**
     * 2/3 rounded to float precision.
     */
    const val TWO_THIRDS = 0.6666667F

    val sheetHorizontalPadding = 20.dp
    val sheetTopPadding = 16.dp
    val sheetBottomPadding = 20.dp
    val sectionSpacing = 12.dp
    val sectionTitleTextSize = 14.sp
    val handleWidth = 32.dp
    val handleHeight = 4.dp
    val handleCornerRadius = 2.dp
    val handleTopMargin = 4.dp
    val headerHeight = 62.dp
    /**
     * 44 is also used for cardMinHeight, switchRowHeight and actionButtonHeight; change them
     * together to keep them equal.
     */
    val headerButtonSize = 44.dp
    val headerIconPadding = 10.dp
    val headerTitleTextSize = 18.sp
    val largeTextSize = 24.sp
    val cardMinHeight = 44.dp
    val cardHorizontalPadding = 20.dp
    val cardVerticalPadding = 12.dp
    val cardCornerRadius = 10.dp
    val rowSpacing = 10.dp
    val rowIconSpacing = 8.dp
    val rowCornerRadius = 10.dp
    /**
     * Same argument, 64, as previewThumbnailSize.
     */
    val mapPreviewSize = 64.dp
    val mapPreviewCornerRadius = 14.dp
    val mapPreviewSpacing = 6.dp
    val optionIconSize = 36.dp
    val optionIconCornerRadius = 12.dp
    val optionHeight = 36.dp
    val optionSpacing = 8.dp
    val optionCheckSize = 24.dp
    val optionLabelTextSize = 14.sp
    val optionLabelLineHeight = 20.sp
    val strokeWidth = 5.dp
    val chipTextSize = 13.sp
    val optionDescLineHeight = 20.sp
    val switchIconSize = 18.dp
    val switchIconSpacing = 2.dp
    val switchRowHeight = 44.dp
    val sliderHeight = 26.dp
    val dotSize = 13.dp
    val thumbSize = 22.dp
    val toolbarHeight = 40.dp
    val segmentHeight = 24.dp
    val segmentCornerRadius = 12.dp
    val segmentHorizontalPadding = 20.dp
    val segmentBorderWidth = 1.dp
    val segmentInnerPadding = 2.dp
    val segmentSpacing = 8.dp
    val chipCornerRadius = 14.dp
    val chipHorizontalPadding = 12.dp
    val chipGroupSpacing = 16.dp
    val previewThumbnailSize = 64.dp
    val previewThumbnailCornerRadius = 12.dp
    val previewLabelSpacing = 4.dp
    val counterTextSize = 11.sp
    val hintTextSize = 16.sp
    val badgeInset = 11.dp
    val badgeHorizontalPadding = 12.dp
    val badgeBorderWidth = 1.dp
    val badgeVerticalPadding = 6.dp
    val badgeTextSize = 12.sp
    val badgeLineHeight = 18.sp
    val actionButtonHeight = 44.dp
    val actionButtonCornerRadius = 10.dp
    val actionButtonTextSize = 14.sp
    val stepperSpacing = 6.dp
    val stepperButtonCornerRadius = 6.dp
    val stepperHorizontalPadding = 12.dp
    val stepperButtonSize = 16.dp
    val stepperIconSize = 9.dp
    val shadowSpread = 7.dp
    val stepperValueTextSize = 12.sp
    val dividerThickness = 1.dp
    val hintIconSpacing = 6.dp
    val hintCornerRadius = 4.dp
    val emptyStateIconSize = 32.dp
    val emptyStateSpacing = 4.dp
    val emptyStateTextSize = 12.sp
    val tagCornerRadius = 4.dp
    val listItemHeight = 36.dp
    val listItemIconSize = 18.dp
    val listItemTrailingIconSize = 18.dp
    val listItemTextSize = 14.sp
    val footerHorizontalPadding = 16.dp
    val footerVerticalPadding = 10.dp
    val footerTextSize = 14.sp
    val footerIconSpacing = 6.dp
    val noteHorizontalPadding = 9.dp
    val noteVerticalPadding = 8.dp
    val noteTextSize = 12.sp
    val noteBorderWidth = 1.dp
    val bottomInset = 42.dp
    val bottomButtonSpacing = 8.dp

}
