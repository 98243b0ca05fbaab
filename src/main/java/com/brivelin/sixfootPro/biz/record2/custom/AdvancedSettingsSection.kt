/*
 * Draws the collapsible "advanced settings" block of the add-map-source form. Values are read from
 * the shared uiState, and every change goes back through the view model. The tile-size and
 * coordinate-system flags belong to the caller; this section only ever passes true for them when a
 * row is tapped. The drawing method extends ColumnScope, so it has to be called inside a Column,
 * where the header and the optional rows stack vertically.
 */
package com.brivelin.sixfootPro.biz.record2.custom

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Holds no state of its own. The view model and state are shared with the rest of the form, and
 * the two MutableState flags are owned by the caller.
 */
internal class AdvancedSettingsSection(
    private val viewModel: AddMapSourceViewModel,
    private val uiState: State<AddMapSourceViewModel.UiState>,
    private val showTileSizeDialog: MutableState<Boolean>,
    private val showCoordinateSystemDialog: MutableState<Boolean>
) {

    // Collapsible header; the detail rows are only shown while expanded.
    @Composable
    fun ColumnScope.drawAdvancedSection() {
        // Because clickable comes before padding, the tap target also covers the padded area
        // around the header.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { toggleAdvancedSettings(viewModel, uiState) }
                .padding(horizontal = 16.dp, vertical = 17.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "高级设置",
                color = getPrimaryTextColor(),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            // The weighted spacer takes up the leftover width, which pushes the hint text and the
            // arrow to the right edge.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = "推荐值",
                color = getSecondaryTextColor(),
                fontSize = 12.sp
            )
            // Reading uiState.value during composition subscribes this block to state changes, so
            // the arrow and the rows update after each toggle.
            val expanded = uiState.value.isAdvancedExpanded
            Icon(
                imageVector = if (expanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowRight,
                contentDescription = if (expanded) "收起高级设置" else "展开高级设置",
                modifier = Modifier.size(20.dp),
                tint = getSecondaryTextColor()
            )
        }
        // The detail rows are composed only while expanded, and collapsing removes them from
        // composition.
        if (uiState.value.isAdvancedExpanded) {
            Divider(color = getDividerColor())
            val layerDescriptionValue = uiState.value.layerDescription
            // This row is shown read-only, so the description can't be typed here even though an
            // update callback is passed.
            showLabeledInputRow(
                label = "图层描述",
                required = false,
                value = layerDescriptionValue,
                placeholder = "未填写",
                readOnly = true,
                onValueChange = viewModel::updateLayerDescription
            )
            Divider(color = getDividerColor())
            val minLevelValue = uiState.value.minLevel
            // The row applies no bounds of its own. Each tap just sends a step of -1 or +1 to the
            // view model.
            showLevelRow(
                label = "最小级别",
                value = minLevelValue,
                onDecrease = { decreaseMinLevel(viewModel) },
                onIncrease = { increaseMinLevel(viewModel) }
            )
            Divider(color = getDividerColor())
            val maxLevelValue = uiState.value.maxLevel
            showLevelRow(
                label = "最大级别",
                value = maxLevelValue,
                onDecrease = { decreaseMaxLevel(viewModel) },
                onIncrease = { increaseMaxLevel(viewModel) }
            )
            Divider(color = getDividerColor())
            // For example, a tileSize of 256 is shown as "256 px".
            val tileSizeDisplay = "${uiState.value.tileSize} px"
            // The trailing lambda is the click handler. It only raises the caller's flag, and no
            // dialog is drawn in this class.
            showChoiceRow(
                label = "瓦片大小",
                value = tileSizeDisplay
            ) { showTileSizeDialog(showTileSizeDialog) }
            Divider(color = getDividerColor())
            val coordinateSystemLabel = uiState.value.coordinateSystem.label
            showChoiceRow(
                label = "坐标系",
                value = coordinateSystemLabel
            ) { showCoordinateSystemDialog(showCoordinateSystemDialog) }
        }
    }

    /**
     * The helpers take their dependencies as parameters instead of reading the class fields.
     */
    private companion object {
        fun toggleAdvancedSettings(
            viewModel: AddMapSourceViewModel,
            uiState: State<AddMapSourceViewModel.UiState>
        ) {
            // The new value is the negation of the current one, so each tap flips the state.
            val expanded = uiState.value.isAdvancedExpanded
            viewModel.setAdvancedExpanded(!expanded)
        }

        fun decreaseMinLevel(viewModel: AddMapSourceViewModel) {
            viewModel.changeMinLevel(-1)
        }

        fun increaseMinLevel(viewModel: AddMapSourceViewModel) {
            viewModel.changeMinLevel(1)
        }

        fun decreaseMaxLevel(viewModel: AddMapSourceViewModel) {
            viewModel.changeMaxLevel(-1)
        }

        fun increaseMaxLevel(viewModel: AddMapSourceViewModel) {
            viewModel.changeMaxLevel(1)
        }

        /**
         * Passes the caller's flag together with true, which asks for the tile-size dialog to be
         * shown.
         */
        fun showTileSizeDialog(target: MutableState<Boolean>) {
            updateTileSizeDialogVisible(target, true)
        }

        fun showCoordinateSystemDialog(target: MutableState<Boolean>) {
            updateCoordinateDialogVisible(target, true)
        }
    }
}
