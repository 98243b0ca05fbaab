/*
 * Renders the body of the quick save-marker dialog: a bold title, a single-line name field bound
 * to the caller's state, and a row of two equal-width actions. Typing goes through onTextChanged,
 * which limits the stored name, and the placeholder shows defaultName while the field is empty.
 * The cancel action passes control straight to onCancel. The save action builds the final name
 * from the state and passes it to onSave.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun QuickSavePointDialogContent(
    state: MutableState<String>,
    defaultName: String,
    onCancel: () -> Unit,
    onSave: (String) -> Unit,
) {
    Column(
        modifier = Modifier.padding(19.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "保存标记",
            color = Color(0xFF333333),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        // This value feeds the field, and the placeholder below reads state.value again, so both
        // follow the same state and recompose when it changes.
        val name = state.value
        BasicTextField(
            value = name,
            onValueChange = { value -> state.onTextChanged(value) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .height(42.dp)
                .border(width = 1.dp, color = Color(0xFFDFE4E1), shape = RoundedCornerShape(9.dp))
                .padding(horizontal = 12.dp),
            textStyle = TextStyle(
                color = Color(0xFF333333),
                fontSize = 13.sp,
            ),
            singleLine = true,
            cursorBrush = SolidColor(Color(0xFF4DBF7C)),
            decorationBox = { innerTextField ->
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // Placeholder shown while the name field is empty
                    if (state.value.isEmpty()) {
                        Text(
                            text = defaultName,
                            color = Color(0xFF9AA29D),
                            fontSize = 13.sp,
                        )
                    }
                    // The field is drawn after the placeholder in the same Box, so the cursor and
                    // the typed text sit over it at the start edge.
                    innerTextField()
                }
            },
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            QuickSaveAction("不保存", enabled = false, modifier = Modifier.weight(1f), onClick = onCancel)
            QuickSaveAction("保存", enabled = true, modifier = Modifier.weight(1f)) {
                // Surrounding spaces are trimmed, and an all-blank entry falls back to the
                // default: for example, "  " becomes defaultName and " Peak 1 " becomes "Peak 1".
                val finalName = state.value.trim().ifBlank { defaultName }
                onSave(finalName)
            }
        }
    }
}

private fun MutableState<String>.onTextChanged(text: String) {
    // An edit that would go past 50 characters is dropped whole rather than cut short, so pasting
    // 60 characters leaves the previous text in place; length counts UTF-16 chars.
    if (text.length <= 50) {
        value = text
    }
}
