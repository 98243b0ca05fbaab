/*
 * Shared Compose pieces for the marker pages: an icon that becomes a button when given a click
 * handler, a white top bar, a bottom sheet over a dimmed page, a three-way unsaved-change dialog,
 * and a ViewModelProvider.Factory built from a lambda. None of them holds state; each draws what
 * it is given and reports taps through its callbacks.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.brivelin.sixfoot.R

/** A drawable icon, tinted unless tint is Unspecified; with onClick it is a button. */
@Composable
internal fun MarkerIcon(
    icon: Int,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    tint: Color = Color.Unspecified,
) {
    // Only a non-null onClick adds clickable, so a plain icon takes no touch.
    Box(if (onClick != null) modifier.clickable(onClick = onClick) else modifier, contentAlignment = Alignment.Center) {
        // The icon fills its Box, so its size comes from the modifier the caller passes.
        Icon(painterResource(icon), contentDescription, Modifier.fillMaxSize(), tint = tint)
    }
}

/** The screens' top bar: back arrow, centred title and an optional trailing action. */
@Composable
internal fun MarkerTopBar(title: String, onBack: () -> Unit, action: @Composable () -> Unit = {}) {
    Box(Modifier.fillMaxWidth().height(48.dp).background(Color.White).padding(horizontal = 12.dp)) {
        MarkerIcon(R.drawable.ic_marker_chevron_left, "返回", Modifier.align(Alignment.CenterStart).size(24.dp), onBack)
        Text(title, Modifier.align(Alignment.Center), fontSize = 17.sp, fontWeight = FontWeight.Medium, color = Color(0xFF262626))
        // Title and action sit in the same Box with separate alignments, so the title stays
        // centred whatever the action's width, though a wide action can overlap it.
        Box(Modifier.align(Alignment.CenterEnd)) { action() }
    }
}

/** A factory handing the activity the view model that build makes (viewModels calls it once per store). */
internal fun viewModelFactory(build: () -> ViewModel): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
    // The cast is unchecked: create returns whatever build makes, whatever class is requested. If
    // the two differ, the mismatch surfaces as a ClassCastException where the result is used, not
    // here.
    @Suppress("UNCHECKED_CAST") override fun <T : ViewModel> create(modelClass: Class<T>): T = build() as T
}

/** A sheet over a dimmed page; tapping outside it dismisses. */
@Composable
internal fun MarkerBottomSheet(onDismiss: () -> Unit, title: String, dismissOnOutsideTap: Boolean, content: @Composable ColumnScope.() -> Unit) {
    // With dismissOnOutsideTap false, the scrim has no click handler, so only the content's own
    // controls close the sheet.
    Box(
        Modifier.fillMaxSize().background(Color(0x66000000))
            .then(if (dismissOnOutsideTap) Modifier.clickable(onClick = onDismiss) else Modifier)
    ) {
        // The empty tap detector consumes taps on the sheet itself, so they do not reach the scrim
        // and dismiss it.
        Column(
            Modifier.align(Alignment.BottomCenter).fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)).background(Color.White)
                .pointerInput(Unit) { detectTapGestures {} }.navigationBarsPadding().padding(16.dp)
        ) {
            Row(Modifier.fillMaxWidth().padding(bottom = 12.dp)) {
                Text(title, fontSize = 17.sp, fontWeight = FontWeight.Medium, color = Color(0xFF262626))
            }
            content()
        }
    }
}

/** Asks whether to leave an edit with unsaved changes: discard, keep editing, or save. */
@Composable
internal fun unsavedEditDialog(onDiscard: () -> Unit, onDismiss: () -> Unit, onSave: () -> Unit) {
    // A tap outside the dialog calls onDismiss, the same as choosing to keep editing; discard is
    // shown in red.
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text("修改尚未保存，是否保存？") },
        confirmButton = { TextButton(onClick = onSave) { Text("保存") } },
        dismissButton = {
            Row {
                TextButton(onClick = onDiscard) { Text("放弃", color = Color(0xFFEF5353)) }
                TextButton(onClick = onDismiss) { Text("继续编辑") }
            }
        },
    )
}
