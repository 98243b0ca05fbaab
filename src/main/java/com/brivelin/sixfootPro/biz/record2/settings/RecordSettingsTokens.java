/*
 * Holds fixed layout measurements and text sizes as static fields, with one instance getter per
 * measurement field so the same values can also be read through the singleton INSTANCE. Float
 * fields carry Compose Dp values and long fields carry packed TextUnit values, the raw forms those
 * inline classes take outside Kotlin. Every value is assigned once during class initialization and
 * never changes, so there is no shared mutable state and no call order to keep.
 */
package com.brivelin.sixfootPro.biz.record2.settings;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class RecordSettingsTokens {
    /**
     * A compile-time constant, so callers get 0 inlined when they are built; a changed value
     * reaches only callers that are recompiled.
     */
    public static final int VERSION = 0;

    /**
     * 0.6666667F is 2/3 rounded to float precision; like VERSION it is a constant expression and
     * is inlined into callers, whereas the measurement fields below come from method calls and are
     * read at run time.
     */
    public static final float TWO_THIRDS = 0.6666667F;

    /**
     * Static initializers run in declaration order, so INSTANCE is built before any measurement
     * field below is assigned; the constructor reads none of them, but any constructor logic that
     * did would see 0 or 0L.
     */
    @NotNull
    public static final RecordSettingsTokens INSTANCE = new RecordSettingsTokens();

    /**
     * Horizontal and bottom sheet padding share the argument 20, top uses 16; the 20 also appears
     * in cardHorizontalPadding and segmentHorizontalPadding, and those three stay equal only if
     * all are edited together.
     */
    public static final float sheetHorizontalPadding = Dp.h(20);
    public static final float sheetTopPadding = Dp.h(16);
    public static final float sheetBottomPadding = Dp.h(20);
    public static final float sectionSpacing = Dp.h(12);
    public static final long sectionTitleTextSize = TextUnitKt.m(14);
    /**
     * The corner radius argument 2 is half the height argument 4, so a rounded rectangle built
     * from these two has fully semicircular ends; resizing one without the other loses that.
     */
    public static final float handleWidth = Dp.h(32);
    public static final float handleHeight = Dp.h(4);
    public static final float handleCornerRadius = Dp.h(2);
    public static final float handleTopMargin = Dp.h(4);
    /**
     * headerHeight 62 exceeds headerButtonSize 44 by 18, which is 9 above and 9 below a button
     * centred in it; with headerIconPadding 10 on every side of that button, 44 − 2 × 10 = 24
     * remains for the icon.
     */
    public static final float headerHeight = Dp.h(62);
    public static final float headerButtonSize = Dp.h(44);
    public static final float headerIconPadding = Dp.h(10);
    /**
     * Among the text sizes in this set, 24 (largeTextSize) is the largest and the header title at
     * 18 is the next; section and option labels use 14.
     */
    public static final long headerTitleTextSize = TextUnitKt.m(18);
    public static final long largeTextSize = TextUnitKt.m(24);
    /**
     * The argument 44 is shared by cardMinHeight, headerButtonSize, switchRowHeight and
     * actionButtonHeight, so those four heights match only while all four calls carry the same
     * number.
     */
    public static final float cardMinHeight = Dp.h(44);
    public static final float cardHorizontalPadding = Dp.h(20);
    public static final float cardVerticalPadding = Dp.h(12);
    /**
     * cardCornerRadius, rowCornerRadius and actionButtonCornerRadius all use 10.
     */
    public static final float cardCornerRadius = Dp.h(10);
    public static final float rowSpacing = Dp.h(10);
    public static final float rowIconSpacing = Dp.h(8);
    public static final float rowCornerRadius = Dp.h(10);
    /**
     * mapPreviewSize uses the same argument 64 as previewThumbnailSize, but its corner radius
     * argument is 14 against 12 for the thumbnail, so the two shapes differ even at equal size.
     */
    public static final float mapPreviewSize = Dp.h(64);
    public static final float mapPreviewCornerRadius = Dp.h(14);
    public static final float mapPreviewSpacing = Dp.h(6);
    /**
     * optionIconSize and optionHeight are both 36, so an icon of that size fills an option's whole
     * height; optionCheckSize 24 equals 36 × TWO_THIRDS.
     */
    public static final float optionIconSize = Dp.h(36);
    public static final float optionIconCornerRadius = Dp.h(12);
    public static final float optionHeight = Dp.h(36);
    public static final float optionSpacing = Dp.h(8);
    public static final float optionCheckSize = Dp.h(24);
    /**
     * Label text 14 on a 20 line height gives 6 of leading per line; optionDescLineHeight repeats
     * 20, and no separate description text size is defined here.
     */
    public static final long optionLabelTextSize = TextUnitKt.m(14);
    public static final long optionLabelLineHeight = TextUnitKt.m(20);
    public static final float strokeWidth = Dp.h(5);
    public static final long chipTextSize = TextUnitKt.m(13);
    public static final long optionDescLineHeight = TextUnitKt.m(20);
    /**
     * An icon of 18 plus spacing 2 takes 20 of a switch row whose height is 44.
     */
    public static final float switchIconSize = Dp.h(18);
    public static final float switchIconSpacing = Dp.h(2);
    public static final float switchRowHeight = Dp.h(44);
    /**
     * sliderHeight 26 minus thumbSize 22 leaves 4, which is 2 above and 2 below a thumb centred on
     * the track; dotSize 13 is smaller than both.
     */
    public static final float sliderHeight = Dp.h(26);
    public static final float dotSize = Dp.h(13);
    public static final float thumbSize = Dp.h(22);
    public static final float toolbarHeight = Dp.h(40);
    /**
     * segmentCornerRadius 12 is half of segmentHeight 24, the same half-height rule as the handle;
     * segmentInnerPadding 2 on top and bottom leaves 24 − 2 × 2 = 20 of inner height.
     */
    public static final float segmentHeight = Dp.h(24);
    public static final float segmentCornerRadius = Dp.h(12);
    public static final float segmentHorizontalPadding = Dp.h(20);
    public static final float segmentBorderWidth = Dp.h(1);
    public static final float segmentInnerPadding = Dp.h(2);
    public static final float segmentSpacing = Dp.h(8);
    /**
     * Chips use radius 14, side padding 12 and a 16 gap between groups, with chipTextSize 13
     * declared earlier among the option values.
     */
    public static final float chipCornerRadius = Dp.h(14);
    public static final float chipHorizontalPadding = Dp.h(12);
    public static final float chipGroupSpacing = Dp.h(16);
    public static final float previewThumbnailSize = Dp.h(64);
    public static final float previewThumbnailCornerRadius = Dp.h(12);
    public static final float previewLabelSpacing = Dp.h(4);
    /**
     * 11 is the smallest text size in this set.
     */
    public static final long counterTextSize = TextUnitKt.m(11);
    public static final long hintTextSize = TextUnitKt.m(16);
    /**
     * A badge with line height 18, vertical padding 6 and a border of 1 on top and bottom is 18 +
     * 2 × 6 + 2 × 1 = 32 tall; the line height is 1.5 × badgeTextSize 12.
     */
    public static final float badgeInset = Dp.h(11);
    public static final float badgeHorizontalPadding = Dp.h(12);
    public static final float badgeBorderWidth = Dp.h(1);
    public static final float badgeVerticalPadding = Dp.h(6);
    public static final long badgeTextSize = TextUnitKt.m(12);
    public static final long badgeLineHeight = TextUnitKt.m(18);
    public static final float actionButtonHeight = Dp.h(44);
    public static final float actionButtonCornerRadius = Dp.h(10);
    public static final long actionButtonTextSize = TextUnitKt.m(14);
    /**
     * A 9 icon in a 16 stepper button leaves 7, i.e. 3.5 on each side when centred.
     */
    public static final float stepperSpacing = Dp.h(6);
    public static final float stepperButtonCornerRadius = Dp.h(6);
    public static final float stepperHorizontalPadding = Dp.h(12);
    public static final float stepperButtonSize = Dp.h(16);
    public static final float stepperIconSize = Dp.h(9);
    public static final float shadowSpread = Dp.h(7);
    public static final long stepperValueTextSize = TextUnitKt.m(12);
    /**
     * Divider, segment, badge and note borders all use 1.
     */
    public static final float dividerThickness = Dp.h(1);
    public static final float hintIconSpacing = Dp.h(6);
    public static final float hintCornerRadius = Dp.h(4);
    public static final float emptyStateIconSize = Dp.h(32);
    public static final float emptyStateSpacing = Dp.h(4);
    public static final long emptyStateTextSize = TextUnitKt.m(12);
    public static final float tagCornerRadius = Dp.h(4);
    /**
     * listItemHeight 36 matches optionHeight, and both list item icon sizes use 18, the same as
     * switchIconSize.
     */
    public static final float listItemHeight = Dp.h(36);
    public static final float listItemIconSize = Dp.h(18);
    public static final float listItemTrailingIconSize = Dp.h(18);
    public static final long listItemTextSize = TextUnitKt.m(14);
    public static final float footerHorizontalPadding = Dp.h(16);
    public static final float footerVerticalPadding = Dp.h(10);
    public static final long footerTextSize = TextUnitKt.m(14);
    public static final float footerIconSpacing = Dp.h(6);
    /**
     * Note padding is uneven: 9 horizontal against 8 vertical.
     */
    public static final float noteHorizontalPadding = Dp.h(9);
    public static final float noteVerticalPadding = Dp.h(8);
    public static final long noteTextSize = TextUnitKt.m(12);
    public static final float noteBorderWidth = Dp.h(1);
    /**
     * bottomInset 42 is a standalone value, not derived from any other field here.
     */
    public static final float bottomInset = Dp.h(42);
    public static final float bottomButtonSpacing = Dp.h(8);

    /**
     * Every getter returns its static field directly, so reading through INSTANCE and reading the
     * field can never disagree; each measurement field has exactly one getter, in declaration
     * order.
     */
    public final float getSheetHorizontalPadding() {
        return sheetHorizontalPadding;
    }

    public final float getSheetTopPadding() {
        return sheetTopPadding;
    }

    public final float getSheetBottomPadding() {
        return sheetBottomPadding;
    }

    public final float getSectionSpacing() {
        return sectionSpacing;
    }

    public final long getSectionTitleTextSize() {
        return sectionTitleTextSize;
    }

    public final float getHandleWidth() {
        return handleWidth;
    }

    public final float getHandleHeight() {
        return handleHeight;
    }

    public final float getHandleCornerRadius() {
        return handleCornerRadius;
    }

    public final float getHandleTopMargin() {
        return handleTopMargin;
    }

    public final float getHeaderHeight() {
        return headerHeight;
    }

    public final float getHeaderButtonSize() {
        return headerButtonSize;
    }

    public final float getHeaderIconPadding() {
        return headerIconPadding;
    }

    public final long getHeaderTitleTextSize() {
        return headerTitleTextSize;
    }

    public final long getLargeTextSize() {
        return largeTextSize;
    }

    public final float getCardMinHeight() {
        return cardMinHeight;
    }

    public final float getCardHorizontalPadding() {
        return cardHorizontalPadding;
    }

    public final float getCardVerticalPadding() {
        return cardVerticalPadding;
    }

    public final float getCardCornerRadius() {
        return cardCornerRadius;
    }

    public final float getRowSpacing() {
        return rowSpacing;
    }

    public final float getRowIconSpacing() {
        return rowIconSpacing;
    }

    public final float getRowCornerRadius() {
        return rowCornerRadius;
    }

    public final float getMapPreviewSize() {
        return mapPreviewSize;
    }

    public final float getMapPreviewCornerRadius() {
        return mapPreviewCornerRadius;
    }

    public final float getMapPreviewSpacing() {
        return mapPreviewSpacing;
    }

    public final float getOptionIconSize() {
        return optionIconSize;
    }

    public final float getOptionIconCornerRadius() {
        return optionIconCornerRadius;
    }

    public final float getOptionHeight() {
        return optionHeight;
    }

    public final float getOptionSpacing() {
        return optionSpacing;
    }

    public final float getOptionCheckSize() {
        return optionCheckSize;
    }

    public final long getOptionLabelTextSize() {
        return optionLabelTextSize;
    }

    public final long getOptionLabelLineHeight() {
        return optionLabelLineHeight;
    }

    public final float getStrokeWidth() {
        return strokeWidth;
    }

    public final long getChipTextSize() {
        return chipTextSize;
    }

    public final long getOptionDescLineHeight() {
        return optionDescLineHeight;
    }

    public final float getSwitchIconSize() {
        return switchIconSize;
    }

    public final float getSwitchIconSpacing() {
        return switchIconSpacing;
    }

    public final float getSwitchRowHeight() {
        return switchRowHeight;
    }

    public final float getSliderHeight() {
        return sliderHeight;
    }

    public final float getDotSize() {
        return dotSize;
    }

    public final float getThumbSize() {
        return thumbSize;
    }

    public final float getToolbarHeight() {
        return toolbarHeight;
    }

    public final float getSegmentHeight() {
        return segmentHeight;
    }

    public final float getSegmentCornerRadius() {
        return segmentCornerRadius;
    }

    public final float getSegmentHorizontalPadding() {
        return segmentHorizontalPadding;
    }

    public final float getSegmentBorderWidth() {
        return segmentBorderWidth;
    }

    public final float getSegmentInnerPadding() {
        return segmentInnerPadding;
    }

    public final float getSegmentSpacing() {
        return segmentSpacing;
    }

    public final float getChipCornerRadius() {
        return chipCornerRadius;
    }

    public final float getChipHorizontalPadding() {
        return chipHorizontalPadding;
    }

    public final float getChipGroupSpacing() {
        return chipGroupSpacing;
    }

    public final float getPreviewThumbnailSize() {
        return previewThumbnailSize;
    }

    public final float getPreviewThumbnailCornerRadius() {
        return previewThumbnailCornerRadius;
    }

    public final float getPreviewLabelSpacing() {
        return previewLabelSpacing;
    }

    public final long getCounterTextSize() {
        return counterTextSize;
    }

    public final long getHintTextSize() {
        return hintTextSize;
    }

    public final float getBadgeInset() {
        return badgeInset;
    }

    public final float getBadgeHorizontalPadding() {
        return badgeHorizontalPadding;
    }

    public final float getBadgeBorderWidth() {
        return badgeBorderWidth;
    }

    public final float getBadgeVerticalPadding() {
        return badgeVerticalPadding;
    }

    public final long getBadgeTextSize() {
        return badgeTextSize;
    }

    public final long getBadgeLineHeight() {
        return badgeLineHeight;
    }

    public final float getActionButtonHeight() {
        return actionButtonHeight;
    }

    public final float getActionButtonCornerRadius() {
        return actionButtonCornerRadius;
    }

    public final long getActionButtonTextSize() {
        return actionButtonTextSize;
    }

    public final float getStepperSpacing() {
        return stepperSpacing;
    }

    public final float getStepperButtonCornerRadius() {
        return stepperButtonCornerRadius;
    }

    public final float getStepperHorizontalPadding() {
        return stepperHorizontalPadding;
    }

    public final float getStepperButtonSize() {
        return stepperButtonSize;
    }

    public final float getStepperIconSize() {
        return stepperIconSize;
    }

    public final float getShadowSpread() {
        return shadowSpread;
    }

    public final long getStepperValueTextSize() {
        return stepperValueTextSize;
    }

    public final float getDividerThickness() {
        return dividerThickness;
    }

    public final float getHintIconSpacing() {
        return hintIconSpacing;
    }

    public final float getHintCornerRadius() {
        return hintCornerRadius;
    }

    public final float getEmptyStateIconSize() {
        return emptyStateIconSize;
    }

    public final float getEmptyStateSpacing() {
        return emptyStateSpacing;
    }

    public final long getEmptyStateTextSize() {
        return emptyStateTextSize;
    }

    public final float getTagCornerRadius() {
        return tagCornerRadius;
    }

    public final float getListItemHeight() {
        return listItemHeight;
    }

    public final float getListItemIconSize() {
        return listItemIconSize;
    }

    public final float getListItemTrailingIconSize() {
        return listItemTrailingIconSize;
    }

    public final long getListItemTextSize() {
        return listItemTextSize;
    }

    public final float getFooterHorizontalPadding() {
        return footerHorizontalPadding;
    }

    public final float getFooterVerticalPadding() {
        return footerVerticalPadding;
    }

    public final long getFooterTextSize() {
        return footerTextSize;
    }

    public final float getFooterIconSpacing() {
        return footerIconSpacing;
    }

    public final float getNoteHorizontalPadding() {
        return noteHorizontalPadding;
    }

    public final float getNoteVerticalPadding() {
        return noteVerticalPadding;
    }

    public final long getNoteTextSize() {
        return noteTextSize;
    }

    public final float getNoteBorderWidth() {
        return noteBorderWidth;
    }

    /**
     * The getters end with the last two fields; a field added after bottomButtonSpacing has no
     * instance accessor until one is added here.
     */
    public final float getBottomInset() {
        return bottomInset;
    }

    public final float getBottomButtonSpacing() {
        return bottomButtonSpacing;
    }
}
