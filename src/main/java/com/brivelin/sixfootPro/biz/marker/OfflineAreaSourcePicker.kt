/*
 * Shows a sheet that lists base-map choices the user can add to an offline area download, in a
 * section for non-custom choices followed by a section for custom ones. Which rows are checked
 * comes from draft.pendingVisible and draft.currentSourceId. The picker never changes the draft
 * itself: tapping an unlocked row only passes its source id to onToggle, so the caller must update
 * the draft and recompose. The footer button reports how many extra layers were added and calls
 * onConfirm, while onClose dismisses the sheet. Choices of any resource kind other than BASE_MAP
 * are never shown.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadChoice
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadDraft
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadDraftPolicy
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResourceKind

@Composable
internal fun OfflineAreaSourcePicker(
    draft: OfflineAreaDownloadDraft,
    choices: List<OfflineAreaDownloadChoice>,
    onToggle: (String) -> Unit,
    onConfirm: () -> Unit,
    onClose: () -> Unit,
) {
    // Counts pending ids, other than the current source, that match a shown base-map choice. For
    // example, with pendingVisible {a, b, c}, current a, b a base-map choice and c matching no
    // choice, added is 1.
    val added = draft.pendingVisible.count { sourceId ->
        sourceId != draft.currentSourceId &&
            choices.any { choice ->
            choice.mapSource.id == sourceId &&
                choice.resourceKind == OfflineAreaResourceKind.BASE_MAP
        }
    }
    // The footer button is always enabled, so the user can confirm with zero layers added.
    OfflineAreaSheetSurface(
        title = "添加其他图层",
        onClose = onClose,
        heightFraction = 0.84f,
        footer = {
            Spacer(modifier = Modifier.height(12.dp))
            SettingsPrimaryButton(
                label = "完成 · 已添加 $added 个",
                height = 46,
                tag = "offline.sources.done",
                enabled = true,
                onClick = onConfirm,
                textColor = Color(0xFF26312B),
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(2.dp))
        },
    ) {
        Spacer(modifier = Modifier.height(5.dp))
        // Makes two passes over the same choices, false first, so that non-custom sources come
        // before custom ones. A section header is drawn even when its filtered list is empty.
        listOf(false to "系统图层", true to "手动添加的图层").forEach { (custom, header) ->
            val sourceChoices = choices
                .filter {
                    it.resourceKind == OfflineAreaResourceKind.BASE_MAP &&
                        it.isCustomChoice == custom
                }
            // Only the second header, where custom is true, gets top padding, which separates it
            // from the first section's rows.
            Text(
                text = header,
                color = Color(0xFF4A514C),
                fontSize = 16.sp,
                lineHeight = 22.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(start = 3.dp, top = if (custom) 15.dp else 0.dp, end = 3.dp, bottom = 7.dp),
            )
            // A divider is drawn before every row except the first, so n rows get n - 1 dividers.
            sourceChoices.forEachIndexed { index, choice ->
                if (index > 0) {
                    Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(Color(0xFFF5F5F5)))
                }
                val sourceId = choice.mapSource.id
                // The checked state comes only from the draft, so a row shows a toggle only after
                // the caller has updated pendingVisible.
                val checked = sourceId in draft.pendingVisible
                // The current source and sources the policy holds on to cannot be toggled.
                val locked = sourceId == draft.currentSourceId ||
                    OfflineAreaDownloadDraftPolicy.isSatisfied(draft, choice)
                // When the row is locked, clickable is disabled, so it ignores taps but still
                // shows its checked state. The test tag includes the source id, which keeps it
                // unique for each row.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 58.dp)
                        .clickable(enabled = !locked) { onToggle(choice.mapSource.id) }
                        .padding(horizontal = 11.dp, vertical = 8.dp)
                        .testTag("offline.picker.source.$sourceId"),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    Box(
                        modifier = Modifier.size(38.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_spatial_map),
                            contentDescription = null,
                            tint = Color(0xFF31B771),
                            modifier = Modifier.size(19.dp),
                        )
                    }
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The name is shown at full contrast only when the source is checked, and
                        // in grey otherwise.
                        Text(
                            choice.displayName,
                            color = if (checked) Color(0xFF333333) else Color(0xFF999999),
                            fontSize = 15.sp,
                            lineHeight = 22.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        // When downloadAllowed is false, the row shows only the unsupported
                        // notice. Otherwise the subtitle gives the section label and the zoom
                        // range, so minimumZoom 3 and maximumZoom 18 read as 3–18.
                        Text(
                            text = if (!choice.mapSource.downloadAllowed) {
                                "暂不支持离线下载"
                            } else {
                                "${if (custom) "手动添加图层" else "系统图层"} · 支持 ${choice.mapSource.minimumZoom}–${choice.mapSource.maximumZoom} 级"
                            },
                            color = Color(0xFF999999),
                            fontSize = 12.sp,
                            lineHeight = 18.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                    // The current source takes precedence, so a checked current source shows only
                    // the current-layer label. The empty case keeps the fixed 100 dp width, which
                    // keeps the check column aligned.
                    Text(
                        text = when {
                            sourceId == draft.currentSourceId -> "当前图层"
                            checked -> "已勾选"
                            else -> ""
                        },
                        color = Color(0xFF4DBF7C),
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        modifier = Modifier.width(100.dp),
                    )
                    Box(
                        modifier = Modifier.width(30.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The check is display-only; taps are handled by the enclosing row.
                        SettingsCheck(checked = checked)
                    }
                }
            }
        }
        Spacer(modifier = Modifier.height(3.dp))
    }
}
