/*
 * Renders the tile-source part of the add-map-source form inside the caller's Column: a required
 * name row, its optional error text, a divider, then a multi-line tile address field with a
 * placeholder and a format hint. Both inputs read their text from the shared UiState and send
 * edits back through the view model, so what is on screen comes from state rather than from the
 * fields themselves.
 */
package com.brivelin.sixfootPro.biz.record2.custom

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ColumnScope.TileSourceSection(
    model: AddMapSourceViewModel,
    state: State<AddMapSourceViewModel.UiState>,
) {
    // The handler is remembered per model, so recomposition passes the same function instead of a
    // new bound reference each time.
    showLabeledInputRow(
        label = "图层名称",
        required = true,
        value = state.value.layerName,
        placeholder = "请输入名称",
        onValueChange = remember(model) { model::onNameChange },
    )
    // The red error line is shown only while nameError is non-null; clearing it in the view model
    // removes the line.
    state.value.nameError?.let { error ->
        Text(
            text = error,
            modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 12.dp),
            color = Color(0xFFE45858),
            fontSize = 12.sp,
        )
    }

    Divider(color = getDividerColor())

    Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
    ) {
        showRequiredLabel("瓦片地址")
        Spacer(modifier = Modifier.height(10.dp))
        // The field is controlled: typed text goes to onTileAddressChange and only appears once
        // the state's tileAddress has updated.
        BasicTextField(
            value = state.value.tileAddress,
            onValueChange = remember(model) { model::onTileAddressChange },
            modifier = Modifier.fillMaxWidth(),
            textStyle = TextStyle(
                color = getPrimaryTextColor(),
                fontSize = 14.sp,
            ),
            maxLines = 4,
            minLines = 2,
            decorationBox = { innerTextField ->
                if (state.value.tileAddress.isBlank()) {
                    // The example template is drawn behind the real input only while the address
                    // is blank, so it works as a placeholder.
                    Text(
                        text = "https://tile.example.com/{z}/{x}/{y}.png",
                        color = getSecondaryTextColor(),
                        fontSize = 14.sp,
                    )
                }
                innerTextField()
            },
        )
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = "地址需包含 {z}、{x}、{y}",
            color = getSecondaryTextColor(),
            fontSize = 12.sp,
        )
    }
}
