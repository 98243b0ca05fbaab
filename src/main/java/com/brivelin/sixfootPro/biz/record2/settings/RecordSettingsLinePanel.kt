/*
 * Renders a settings card for the track line, with a row of width chips and a row of colour
 * swatches. Each row reads its current choice from RecordSettingsUiState and sends taps to
 * RecordSettingsViewModel. The panel keeps no state of its own, so a tap shows as selected only
 * once the caller passes in updated state. A separate preview composable draws a bar whose
 * thickness and colour come from RecordTrackStyle for a given width, colour and opacity.
 */
package com.brivelin.sixfootPro.biz.record2.settings

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.brivelin.sixfoot.R

private val lineWidthLabels = listOf("极细", "细", "中", "粗", "极粗")
/**
 * zip stops at the shorter list, so only as many swatches appear as there are both names and
 * colours. With five names and seven colours, the last two colours are dropped.
 */
private val colorOptions = listOf("红色", "绿色", "青色", "蓝色", "紫色").zip(RecordTrackStyle.colors.toList())

@Composable
fun RecordSettingsLinePanel(
    state: RecordSettingsUiState,
    viewModel: RecordSettingsViewModel,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colorResource(R.color.record_settings_card_bg))
            .padding(
                start = RecordSettingsTokens.cardHorizontalPadding,
                end = RecordSettingsTokens.cardHorizontalPadding,
                bottom = RecordSettingsTokens.cardVerticalPadding,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Column {
            lineLabel("粗细", null)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(RecordSettingsTokens.segmentSpacing),
            ) {
                // A chip is highlighted when the state's width equals this entry. If two entries
                // had the same width, both would show as selected.
                RecordTrackStyle.widths.forEachIndexed { index, width ->
                    // Falls back to the raw width when there are more widths than labels
                    val label = lineWidthLabels.getOrElse(index) { width.toString() }
                    lineChip(label, state.lineWidth == width, { viewModel.setLineWidth(width) })
                }
            }
            lineLabel("颜色", null)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The name is used only as the accessibility description. The colour integer is
                // both compared with the state and drawn.
                colorOptions.forEach { (name, color) ->
                    val isSelected = state.lineBaseColor == color
                    // weight(1f) splits the row width evenly among the swatches. The 44dp height
                    // matches the canvas, so the whole cell can be tapped.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(44.dp)
                            .semantics { contentDescription = name; selected = isSelected }
                            .clickable { viewModel.setLineBaseColor(color) },
                        contentAlignment = Alignment.Center,
                    ) {
                        // This box is 36dp across, the same size as the 18dp-radius white disc the
                        // canvas draws over it. Its job is to cast the shadow beneath the swatch.
                        Box(
                            modifier = Modifier
                                .size(36.dp)
                                .shadow(2.dp, shape = CircleShape, clip = false)
                                .background(color = Color.White, shape = CircleShape),
                        )
                        Canvas(modifier = Modifier.size(44.dp)) {
                            val center = Offset(size.width / 2f, size.height / 2f)
                            // The white disc is 2dp wider than the coloured fill drawn next. This
                            // leaves a 2dp white rim around the colour.
                            drawCircle(color = Color.White, radius = 18.dp.toPx(), center = center)
                            drawCircle(color = Color(color), radius = 16.dp.toPx(), center = center)
                            if (isSelected) {
                                // A stroke is centred on its radius, so this ring spans 20dp to
                                // 22dp. Its outer edge is 44dp across, which exactly fills the
                                // canvas.
                                drawCircle(
                                    color = Color(0xFF222222),
                                    radius = 21.dp.toPx(),
                                    center = center,
                                    style = Stroke(width = 2.dp.toPx()),
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun RecordSettingsLinePreview(width: Int, baseColor: Int, opacity: Int, modifier: Modifier = Modifier) {
    // The bar's length comes from RecordSettingsTokens.bottomInset, and its thickness from
    // getStrokeWidth converted to dp. Its colour is the base colour blended with the opacity
    // value, so the preview follows all three track settings.
    Box(
        modifier = modifier
            .width(RecordSettingsTokens.bottomInset)
            .height(RecordTrackStyle.getStrokeWidth(width).dp)
            .clip(RoundedCornerShape(RecordSettingsTokens.handleCornerRadius))
            .background(Color(RecordTrackStyle.blendColor(baseColor, opacity))),
    )
}
