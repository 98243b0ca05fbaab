/*
 * Shows a modal rename dialog whose text field keeps its own TextFieldValue and reports every edit
 * to the caller through onName. The caller owns the name. Edits are capped at 50 characters before
 * being passed up, and a name that comes back changed from outside resets the local text. While
 * isBusy is true, the field, both buttons and the back gesture do nothing. onSave takes no
 * argument, so the text to save is whatever the caller last received through onName.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun OfflineAreaRenameDialog(name: String, isBusy: Boolean, onName: (String) -> Unit, onCancel: () -> Unit, onSave: () -> Unit) {
    val focus = remember { FocusRequester() }
    // The first value selects the whole name so typing replaces it. remember has no key, so later
    // changes to name reach the field only through the effect below.
    val value = remember { mutableStateOf(TextFieldValue(name, TextRange(0, name.length))) }
    // Text is overwritten only when name differs from the field, so the caller echoing back the
    // field's own onName value leaves cursor and selection alone. An outside change puts the caret
    // at the end, e.g. name "Park" gives TextRange(4).
    LaunchedEffect(name) { if (value.value.text != name) value.value = value.value.copy(text = name, selection = TextRange(name.length)) }
    // Runs once after the first composition, when focusRequester is already attached to the field,
    // so the field takes focus as soon as the dialog appears.
    LaunchedEffect(Unit) { focus.requestFocus() }
    // Back is consumed even while busy, so the gesture cannot leave the dialog during a save.
    BackHandler { if (!isBusy) onCancel() }
    // Scrim swallows clicks so taps outside the card do nothing
    Box(Modifier.fillMaxSize().background(Color(0x5C161F19)).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = {}).imePadding().padding(24.dp).testTag("offline.rename-dialog"), contentAlignment = Alignment.Center) {
        Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Color.White).padding(19.dp)) {
            Text("重命名离线地图", modifier = Modifier.align(Alignment.CenterHorizontally), color = Color(0xFF333333), fontSize = 16.sp, fontWeight = FontWeight.Bold, lineHeight = 22.sp)
            Spacer(Modifier.height(16.dp))
            // Text is cut to 50 characters and both selection ends are clamped to the new length
            // so they never point past the end. Pasting up to 60 characters with the caret at 60
            // keeps 50 characters with the caret at 50, and onName receives the cut text.
            BasicTextField(value.value, onValueChange = { v -> val s = v.text.take(50); value.value = v.copy(text = s, selection = TextRange(v.selection.min.coerceAtMost(s.length), v.selection.max.coerceAtMost(s.length))); onName(s) }, modifier = Modifier.fillMaxWidth().height(42.dp).border(1.dp, Color(0xFFDFE4E1), RoundedCornerShape(9.dp)).padding(horizontal = 12.dp).focusRequester(focus).testTag("offline.rename-input").semantics { contentDescription = "离线地图名称" }, enabled = !isBusy, singleLine = true, textStyle = TextStyle(color = Color(0xFF333333), fontSize = 15.sp), cursorBrush = SolidColor(Color(0xFF4DBF7C)), decorationBox = { innerTextField -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.CenterStart) { innerTextField() } })
            Spacer(Modifier.height(16.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                // With isBusy true the click is disabled, matching the back handler.
                Box(Modifier.weight(1f).height(38.dp).clip(RoundedCornerShape(20.dp)).background(Color(0xFFF1F3F2)).clickable(enabled = !isBusy, onClick = onCancel).testTag("offline.rename-cancel"), contentAlignment = Alignment.Center) { Text("取消", color = Color(0xFF5C625E), fontSize = 16.sp) }
                // Disabled while busy, so a second save cannot start before the first finishes.
                Box(Modifier.weight(1f).height(38.dp).clip(RoundedCornerShape(20.dp)).background(Brush.horizontalGradient(listOf(Color(0xFF5CE695), Color(0xFF8FEF62)))).clickable(enabled = !isBusy, onClick = onSave).testTag("offline.rename-save"), contentAlignment = Alignment.Center) { Text("保存", color = Color(0xFF333333), fontSize = 16.sp, fontWeight = FontWeight.Bold) }
            }
        }
    }
}
