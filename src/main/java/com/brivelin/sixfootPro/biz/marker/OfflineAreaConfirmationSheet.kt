/*
 * Renders a two-button confirmation sheet and builds the delete-confirmation text shown in it. The
 * sheet places a centred message above cancel and confirm pills inside OfflineAreaSheetSurface.
 * While loading is true, both buttons and the surface's dismiss callback are disabled, so a
 * running action cannot be cancelled or triggered twice. buildDeleteMessage picks one of three
 * messages from the area package and an optional resource id.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage

@Composable
internal fun OfflineAreaConfirmationSheet(
    title: String,
    message: String,
    confirmation: String,
    loading: Boolean,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
    messageColor: Color = Color(0xFF555C57),
    titleWeight: FontWeight = FontWeight.SemiBold,
) {
    // Dismissing through the surface is ignored while loading, matching the disabled buttons
    // below.
    OfflineAreaSheetSurface(title, { if (!loading) onCancel() }, 0.7f, titleWeight = titleWeight) {
        Text(
            message,
            color = messageColor,
            fontSize = 14.sp,
            lineHeight = 20.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().padding(vertical = 14.dp).padding(horizontal = 4.dp)
                .padding(top = 5.dp, bottom = 13.dp),
        )
        // Each button has weight 1f, so the two split the row width equally after the 9dp gap; the
        // test tags let UI tests find them.
        Row(horizontalArrangement = Arrangement.spacedBy(9.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier.weight(1f).height(42.dp).clip(RoundedCornerShape(21.dp)).background(Color(0xFFF2F3F3))
                    .clickable(enabled = !loading, onClick = onCancel).testTag("offline.confirm.cancel"),
                contentAlignment = Alignment.Center,
            ) { Text("取消", color = Color(0xFF666D68), fontSize = 16.sp) }
            Box(
                Modifier.weight(1f).height(42.dp).clip(RoundedCornerShape(21.dp)).background(Color(0xFFEF6666))
                    .clickable(enabled = !loading, onClick = onConfirm).testTag("offline.confirm.action"),
                contentAlignment = Alignment.Center,
            ) { Text(confirmation, color = Color.White, fontSize = 16.sp) }
        }
    }
}

/**
 * A null resourceId means the whole area is deleted. Otherwise the id must match a resource in
 * area.resources, or requireNotNull throws IllegalArgumentException. If that resource is the only
 * one, the message warns that the area card is removed too.
 */
internal fun buildDeleteMessage(
    area: OfflineAreaPackage,
    resourceId: String?,
    sourceName: (String) -> String,
): String =
    if (resourceId == null) "将删除“${area.name}”下的全部 ${area.resources.size} 个离线资源，区域卡片也会移除。"
    else {
        val resource = requireNotNull(area.resources.firstOrNull { it.resourceId == resourceId })
        val source = sourceName(resource.mapSource.id)
        // With two or more resources, the message names only the chosen source and says the rest
        // stay.
        if (area.resources.size == 1) "“$source”是该区域最后一个离线资源，删除后“${area.name}”区域卡片也会移除。"
        else "只删除“$source”，同一区域的其他图源和图层会继续保留。"
    }
