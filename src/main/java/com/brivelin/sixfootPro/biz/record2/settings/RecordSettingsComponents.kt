/*
 * Provides the Compose building blocks for the record settings screen: grouped sections, tappable
 * summary rows, chips, labels, a preview button and a toggle switch. Components that show a
 * selected, checked or expanded state take that state as a parameter. The ones that handle taps
 * report them through callbacks, so the state lives with the caller and reaches these functions
 * again on recomposition. Sizes, spacing and corners mostly come from RecordSettingsTokens, and
 * colors from color resources, with a few literal values. Each clickable piece remembers its own
 * MutableInteractionSource and turns indication off, so any press feedback is drawn by the
 * component itself, as summaryRow does with its pressed color.
 */
package com.brivelin.sixfootPro.biz.record2.settings

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfoot.R

// Shadow tint of the switch knob.
private val overlayColor = Color(0x33000000)

/**
 * Lays out a full-width row that is at least minHeight tall but grows when its content is taller.
 * Children are vertically centered and separated by the row spacing token.
 */
@Composable
fun minHeightRow(
    minHeight: Dp,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = minHeight),
        horizontalArrangement = Arrangement.spacedBy(RecordSettingsTokens.rowSpacing),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

/**
 * Draws a section: a thin divider line across the full width, then the title and the caller's
 * content stacked under it inside a padded column.
 */
@Composable
fun group(
    title: String,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(RecordSettingsTokens.dividerThickness)
                .background(colorResource(R.color.record_settings_group_divider)),
        )
        // The caller's content runs in this inner column's scope, so it gets the top and bottom
        // section padding and sits directly below the title.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = RecordSettingsTokens.badgeInset,
                    bottom = RecordSettingsTokens.sectionSpacing,
                ),
        ) {
            Text(
                text = title,
                modifier = Modifier.padding(bottom = RecordSettingsTokens.optionSpacing),
                color = colorResource(R.color.record_settings_group_label),
                fontSize = RecordSettingsTokens.sectionTitleTextSize,
                fontWeight = FontWeight.Medium,
                lineHeight = RecordSettingsTokens.optionLabelLineHeight,
            )
            content()
        }
    }
}

/**
 * Builds a tappable card row of icon, title and a caller-supplied trailing slot. The default
 * colors are read from resources at call time, so callers pass colors only to override them.
 */
@Composable
@Suppress("LongParameterList", "LongMethod")
fun summaryRow(
    icon: Int,
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    containerColor: Color = colorResource(R.color.record_settings_card_bg),
    pressedColor: Color = colorResource(R.color.record_settings_card_pressed),
    trailing: @Composable RowScope.() -> Unit,
) {
    // The interaction source is remembered so the same instance survives recomposition.
    // collectIsPressedAsState turns its press events into state, so a press start or release
    // recomposes the row with the other background color.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    // Modifier order matters here. Clip before background rounds the fill, and clickable after
    // clip limits the touch area to the card. Padding comes last so the tap area includes it. The
    // height is fixed rather than a minimum, so taller content does not grow the card.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(RecordSettingsTokens.cardMinHeight)
            .clip(RoundedCornerShape(RecordSettingsTokens.cardCornerRadius))
            .background(if (pressed) pressedColor else containerColor)
            .clickable(
                interactionSource = interaction,
                indication = null,
                onClick = onClick,
            )
            .padding(horizontal = RecordSettingsTokens.cardHorizontalPadding, vertical = RecordSettingsTokens.switchIconSpacing),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(RecordSettingsTokens.rowIconSpacing),
    ) {
        iconBox(icon = icon)
        // Weight 1f gives the title all the space left after the icon and trailing content, which
        // pushes the trailing slot to the end edge.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = colorResource(R.color.record_settings_row_text),
            fontSize = RecordSettingsTokens.optionLabelTextSize,
            fontWeight = FontWeight.Medium,
            lineHeight = RecordSettingsTokens.optionDescLineHeight,
        )
        trailing()
    }
}

/**
 * Centers the icon inside a rounded box sized by optionIconSize. The null contentDescription
 * leaves it out of accessibility announcements, so nearby text has to carry the meaning.
 */
@Composable
fun iconBox(
    icon: Int,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .size(RecordSettingsTokens.optionIconSize)
            .clip(RoundedCornerShape(RecordSettingsTokens.chipCornerRadius)),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(RecordSettingsTokens.listItemIconSize),
            tint = colorResource(R.color.record_settings_icon),
        )
    }
}

/**
 * Stacks a title over a smaller subtitle with a small gap between them; the subtitle's line height
 * is taken from the hint text size token.
 */
@Composable
fun inlineCopy(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier) {
        Text(
            text = title,
            color = colorResource(R.color.record_settings_row_text),
            fontSize = RecordSettingsTokens.optionLabelTextSize,
            fontWeight = FontWeight.Medium,
            lineHeight = RecordSettingsTokens.optionDescLineHeight,
        )
        Text(
            text = subtitle,
            modifier = Modifier.padding(top = RecordSettingsTokens.previewLabelSpacing),
            color = colorResource(R.color.record_settings_inline_small),
            fontSize = RecordSettingsTokens.counterTextSize,
            fontWeight = FontWeight.Medium,
            lineHeight = RecordSettingsTokens.hintTextSize,
        )
    }
}

/**
 * Shows the chevron icon turned 180 degrees when expanded and unrotated otherwise.
 */
@Composable
fun chevron(
    expanded: Boolean,
    tint: Color,
    modifier: Modifier = Modifier,
) {
    // The graphicsLayer rotation only changes drawing, so the icon's measured size and position
    // are the same in both states.
    Icon(
        painter = painterResource(R.drawable.ic_record_settings_chevron),
        contentDescription = null,
        modifier = modifier
            .size(RecordSettingsTokens.listItemTrailingIconSize)
            .graphicsLayer { rotationZ = if (expanded) 180f else 0f },
        tint = tint,
    )
}

/**
 * Wraps content in a rounded column outlined in the card background color over a transparent fill,
 * so whatever is behind shows through the inside.
 */
@Composable
fun panelInner(
    bottomPadding: Dp,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    val shape = RoundedCornerShape(RecordSettingsTokens.rowCornerRadius)
    // The two padding calls add up: horizontal card padding on the sides, zero vertically from the
    // first call, then bottomPadding underneath. Because border is applied before padding, it
    // follows the outer rounded edge.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .border(
                width = RecordSettingsTokens.badgeBorderWidth,
                color = colorResource(R.color.record_settings_card_bg),
                shape = shape,
            )
            .background(Color.Transparent)
            .padding(horizontal = RecordSettingsTokens.cardHorizontalPadding, vertical = 0.dp)
            .padding(bottom = bottomPadding),
        content = content,
    )
}

/**
 * Builds a full-width button with a fixed label that runs onClick on a tap and onLongClick on a
 * long press. The opt-in is needed because combinedClickable is marked experimental in foundation.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
@Suppress("LongParameterList")
fun previewButton(
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val interaction = remember { MutableInteractionSource() }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(RecordSettingsTokens.actionButtonHeight)
            .clip(RoundedCornerShape(RecordSettingsTokens.actionButtonCornerRadius))
            .background(colorResource(R.color.record_settings_preview_bg))
            .combinedClickable(
                interactionSource = interaction,
                indication = null,
                onLongClick = onLongClick,
                onClick = onClick,
            )
            .padding(horizontal = RecordSettingsTokens.footerHorizontalPadding),
        contentAlignment = Alignment.Center,
    ) {
        // The label is a literal string rather than a string resource.
        Text(
            text = "试听",
            color = colorResource(R.color.record_settings_preview_text),
            fontSize = RecordSettingsTokens.actionButtonTextSize,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Puts a weighted label at the start and a small toggleSwitch at the end, in a row at least the
 * switch row height tall.
 */
@Composable
fun voiceOptionRow(
    label: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = RecordSettingsTokens.switchRowHeight),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(
            RecordSettingsTokens.optionSpacing,
            Alignment.CenterHorizontally
        ),
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = colorResource(R.color.record_settings_voice_option_text),
            fontSize = RecordSettingsTokens.listItemTextSize,
            fontWeight = FontWeight.Medium,
        )
        // large = false selects the smaller set of switch dimensions. Checked and the callback are
        // passed straight through, so this row holds no state.
        toggleSwitch(
            checked = checked,
            large = false,
            onCheckedChange = onCheckedChange,
            modifier = Modifier,
        )
    }
}

/**
 * Renders a centered, full-width text that calls onClick. The 10dp vertical padding sits inside
 * the clickable area, so the tap target extends beyond the text.
 */
@Composable
fun ttsDiagnosticExport(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val interaction = remember { MutableInteractionSource() }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = interaction,
                indication = null,
                onClick = onClick,
            )
            .padding(vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The font size here is a literal value rather than a RecordSettingsTokens token.
        Text(
            text = "试听没声音",
            color = colorResource(R.color.record_settings_state_active),
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Draws a switch made of a rounded track, colored by checked, and a round knob, using one of two
 * size sets chosen by large.
 */
@Composable
fun toggleSwitch(
    checked: Boolean,
    large: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each dimension picks between two tokens. For example, large = true gives headerButtonSize
    // wide, sliderHeight tall and a thumbSize knob, while large = false gives toolbarHeight,
    // segmentHeight and a listItemIconSize knob.
    val width = if (large) RecordSettingsTokens.headerButtonSize else RecordSettingsTokens.toolbarHeight
    val height = if (large) RecordSettingsTokens.sliderHeight else RecordSettingsTokens.segmentHeight
    val corner = if (large) RecordSettingsTokens.dotSize else RecordSettingsTokens.segmentCornerRadius
    val knob = if (large) RecordSettingsTokens.thumbSize else RecordSettingsTokens.listItemIconSize
    val interaction = remember { MutableInteractionSource() }
    // A tap reports the opposite of the current value and stores nothing here, so the knob moves
    // only once the caller passes the new checked value back. Its position comes from
    // contentAlignment, end when checked and start otherwise, with no animation between them. The
    // inner padding, applied after clickable, keeps the knob inset from the track edge.
    Box(
        modifier = modifier
            .size(width = width, height = height)
            .clip(RoundedCornerShape(corner))
            .background(
                colorResource(
                    if (checked) {
                        R.color.record_settings_switch_on
                    } else {
                        R.color.record_settings_switch_off
                    }
                )
            )
            .clickable(
                interactionSource = interaction,
                indication = null,
                onClick = { onCheckedChange(!checked) },
            )
            .padding(RecordSettingsTokens.segmentInnerPadding),
        contentAlignment = if (checked) Alignment.CenterEnd else Alignment.CenterStart,
    ) {
        // Shadow comes before clip, so the elevation is drawn around the circle with overlayColor
        // as both ambient and spot color; clip and background then give the knob its round fill.
        Box(
            modifier = Modifier
                .size(knob)
                .shadow(
                    elevation = RecordSettingsTokens.dividerThickness,
                    shape = CircleShape,
                    ambientColor = overlayColor,
                    spotColor = overlayColor,
                )
                .clip(CircleShape)
                .background(colorResource(R.color.record_settings_switch_knob)),
        )
    }
}

/**
 * Extends RowScope so it can call weight(1f). Chips weighted this way in the same row split its
 * free width equally, each with a fixed height and a pill shape.
 */
@Composable
fun RowScope.contentChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = CircleShape
    val interaction = remember { MutableInteractionSource() }
    // The border color is a literal ARGB value chosen by selected, while the background and text
    // colors come from resources. Selected also switches the text to SemiBold. maxLines = 1 keeps
    // a long label on one line within the fixed height.
    Box(
        modifier = modifier
            .weight(1f)
            .height(RecordSettingsTokens.optionHeight)
            .clip(shape)
            .background(
                colorResource(
                    if (selected) {
                        R.color.record_settings_content_chip_selected_bg
                    } else {
                        R.color.record_settings_content_chip_bg
                    }
                )
            )
            .border(
                width = 1.dp,
                color = Color(if (selected) 0xFFE9F8EF else 0xFFF5F5F5),
                shape = shape,
            )
            .clickable(
                interactionSource = interaction,
                indication = null,
                onClick = onClick,
            )
            .padding(horizontal = RecordSettingsTokens.chipHorizontalPadding, vertical = 0.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = colorResource(
                if (selected) {
                    R.color.record_settings_content_chip_selected_text
                } else {
                    R.color.record_settings_content_chip_text
                }
            ),
            fontSize = RecordSettingsTokens.chipTextSize,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
    }
}

/**
 * Weighted like contentChip but with a rounded-rectangle shape. Its height comes from the text
 * plus vertical padding rather than a fixed value.
 */
@Composable
fun RowScope.lineChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(RecordSettingsTokens.chipCornerRadius)
    val interaction = remember { MutableInteractionSource() }
    Box(
        modifier = modifier
            .weight(1f)
            .clip(shape)
            .background(
                if (selected) {
                    colorResource(R.color.record_settings_line_chip_selected_bg)
                } else {
                    // The unselected chip has no fill, so only its border separates it from
                    // whatever is behind the row.
                    Color.Transparent
                }
            )
            .border(
                width = RecordSettingsTokens.segmentBorderWidth,
                color = colorResource(
                    if (selected) {
                        R.color.record_settings_line_chip_selected_border
                    } else {
                        R.color.record_settings_line_chip_border
                    }
                ),
                shape = shape
            )
            .clickable(
                interactionSource = interaction,
                indication = null,
                onClick = onClick,
            )
            .padding(vertical = RecordSettingsTokens.footerVerticalPadding),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = colorResource(
                if (selected) {
                    R.color.record_settings_line_chip_selected_text
                } else {
                    R.color.record_settings_line_chip_text
                }
            ),
            fontSize = RecordSettingsTokens.footerTextSize,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
        )
    }
}

/**
 * Shows label at the start and, when subLabel is not null, subLabel at the end; SpaceBetween
 * pushes them to opposite edges. With a null subLabel only the label is drawn, and the row still
 * spans the full width.
 */
@Composable
fun lineLabel(
    label: String,
    subLabel: String?,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = RecordSettingsTokens.sectionSpacing, bottom = RecordSettingsTokens.optionSpacing),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(
            text = label,
            color = colorResource(R.color.record_settings_line_label),
            fontSize = RecordSettingsTokens.optionLabelTextSize,
            fontWeight = FontWeight.Medium,
        )
        if (subLabel != null) {
            Text(
                text = subLabel,
                color = colorResource(R.color.record_settings_line_label),
                fontSize = RecordSettingsTokens.optionLabelTextSize,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

/**
 * Unlike the other chips it takes no weight, so its size is the label plus stepper padding, and
 * the caller decides the layout; the vertical padding uses the shadowSpread token.
 */
@Composable
fun intervalChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(RecordSettingsTokens.stepperButtonCornerRadius)
    val interaction = remember { MutableInteractionSource() }
    // Selected switches background, border and text color together, each from its own pair of
    // color resources.
    Box(
        modifier = modifier
            .clip(shape)
            .background(
                colorResource(
                    if (selected) {
                        R.color.record_settings_interval_chip_selected_bg
                    } else {
                        R.color.record_settings_interval_chip_bg
                    }
                )
            )
            .border(
                width = RecordSettingsTokens.noteBorderWidth,
                color = colorResource(
                    if (selected) {
                        R.color.record_settings_interval_chip_selected_border
                    } else {
                        R.color.record_settings_interval_chip_border
                    }
                ),
                shape = shape,
            )
            .clickable(
                interactionSource = interaction,
                indication = null,
                onClick = onClick,
            )
            .padding(
                horizontal = RecordSettingsTokens.stepperHorizontalPadding,
                vertical = RecordSettingsTokens.shadowSpread,
            ),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = colorResource(
                if (selected) {
                    R.color.record_settings_interval_chip_selected_text
                } else {
                    R.color.record_settings_interval_chip_text
                }
            ),
            fontSize = RecordSettingsTokens.stepperValueTextSize,
            fontWeight = FontWeight.Medium,
        )
    }
}
