/*
 * Renders one row of an offline map list inside a lazy list. The class holds the records, lookup
 * maps and callbacks, and invoke draws the record at a given index. Each row shows a 48dp
 * thumbnail square, the record name, a summary line with an optional size suffix and an optional
 * green status line. A tap or long press passes the record to the matching callback. When
 * selectedId equals the record's id, an inline menu wired to the edit, share and delete callbacks
 * is composed next to the row inside the same Box. The thumbnails, sizes and inProgress maps and
 * the selectedIds set are all looked up by record id.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.v2.biz.flutter.OfflineMapRecord

/**
 * Every lookup uses OfflineMapRecord.id as the key. For inProgress, only whether the key is
 * present matters, and its values are never read.
 */
class OfflineAreaItemContent(
    val records: List<OfflineMapRecord>,
    val onRecordLongPress: (OfflineMapRecord) -> Unit,
    val onRecordClick: (OfflineMapRecord) -> Unit,
    val selectedId: Long?,
    val onEdit: () -> Unit,
    val onShare: () -> Unit,
    val onDelete: () -> Unit,
    val thumbnails: Map<Long, ByteArray>,
    val mapTypeName: (String) -> String,
    val sizes: Map<Long, Long>,
    val selectedIds: Set<Long>,
    val inProgress: Map<Long, Any?>
) {
    /**
     * Meant to be called from a lazy list item block with that item's index. The index must lie
     * within records, or records[index] throws IndexOutOfBoundsException.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Further down, inside the size lambda, it is rebound to the Long from sizes. For an id
        // with no sizes entry the suffix collapses to an empty string; otherwise it becomes " · "
        // followed by formatMegabytes of that value.
        val it: OfflineMapRecord = records[index]
        // The Box holds both the row and, for the selected record only, the inline menu in one
        // stacking container.
        Box {
            // clip comes before background and combinedClickable, so the white fill and the touch
            // area are rounded. Padding comes after them, so the padded margin is clickable too.
            // The test tag embeds the id, so id 42 gives "offline.legacy.42".
            Row(
                modifier = Modifier.fillMaxWidth()
                    .heightIn(min = 65.dp)
                    .clip(shape = RoundedCornerShape(14.dp))
                    .background(color = Color.White)
                    .combinedClickable(
                        onLongClick = { onRecordLongPress(it) },
                        onClick = { onRecordClick(it) }
                    )
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .testTag("offline.legacy.${it.id}"),
                horizontalArrangement = Arrangement.spacedBy(11.dp),
                verticalAlignment = Alignment.CenterVertically,
                content = {
                    val bitmap = offlineThumbnail(thumbnails[it.id])
                    Box(
                        modifier = Modifier.size(48.dp)
                            .clip(shape = RoundedCornerShape(8.dp))
                            .background(color = Color(0xFFF5F6F7))
                    ) {
                        // With no bitmap the square stays an empty light grey rounded box.
                        if (bitmap != null) {
                            // Crop fills the whole 48dp square, trimming whichever side overflows.
                            Image(
                                bitmap = bitmap,
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize()
                                    .testTag("offline.thumbnail.legacy-${it.id}"),
                                contentScale = ContentScale.Crop
                            )
                        }
                    }
                    Column(
                        modifier = Modifier.weight(1f),
                        content = {
                            Text(
                                text = it.name,
                                color = Color(0xFF333333),
                                fontSize = 16.sp,
                                lineHeight = 22.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                            Spacer(modifier = Modifier.height(4.dp))
                            Text(
                                text = "${buildRecordSummary(it, mapTypeName(it.mapType))}${
                                    sizes[it.id]
                                        ?.let { " \u00b7 ${formatMegabytes(it)}" }
                                        .orEmpty()
                                }",
                                color = Color(0xFF999999),
                                fontSize = 12.sp,
                                lineHeight = 18.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                            val statusText = recordStatusLabel(
                                it,
                                it.id in selectedIds,
                                it.id in inProgress
                            )
                            if (statusText != null) {
                                // The status line is added only when recordStatusLabel returns
                                // non-null, so a row is two or three text lines high, never below
                                // 65dp.
                                Text(
                                    text = statusText,
                                    color = Color(0xFF57B982),
                                    fontSize = 14.sp
                                )
                            }
                        }
                    )
                }
            )
            // selectedId is a single id and is separate from the selectedIds set used for the
            // status label. When it is null, no row shows the menu.
            if (selectedId != null && selectedId == it.id) {
                // The menu callbacks take no record argument, so the caller must track which
                // record selectedId refers to.
                showInlineMenu(
                    onEdit,
                    onShare,
                    onDelete
                )
            }
        }
    }
}
