/*
 * Draws one row of a lazy list of marker groups, picked by index from the renderer's group list.
 * The row is a white card with a fixed height, rounded corners and a shadow, and tapping anywhere
 * on it calls onGroupClick with that group. From left to right it holds a 42 dp icon slot, the
 * group's key as a one-line bold title, the marker count and a trailing chevron. The view mode and
 * active group in the shared MarkerUiState choose the icon and decide whether the title gets a
 * year suffix, so one renderer serves every grouping mode.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfoot.R

/**
 * Holds the group list, the click callback and the UI state. renderGroupItem is an extension on
 * LazyItemScope, so it can only be called with a lazy item scope as receiver.
 */
private class GroupDirectoryItemRenderer(
    private val groups: List<MarkerGroup>,
    private val onGroupClick: (MarkerGroup) -> Unit,
    private val state: MarkerUiState,
) {

    @Composable
    fun LazyItemScope.renderGroupItem(index: Int) {
        // The index must be inside the bounds of groups; an out-of-range index makes the list
        // lookup throw.
        val group = groups[index]
        // The order of the modifiers matters. The shadow comes before clip so it is not clipped
        // away. Clip comes before background and clickable so the white fill and the touch area
        // follow the 13 dp corners. Padding comes last, so the padded edge is still part of the
        // clickable card.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .shadow(
                    elevation = 2.dp,
                    shape = RoundedCornerShape(13.dp),
                    ambientColor = Color(0x0A253D2E),
                    spotColor = Color(0x0A253D2E),
                )
                .clip(RoundedCornerShape(13.dp))
                .background(Color.White)
                .clickable { onGroupClick(group) }
                .padding(horizontal = 13.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Box(
                modifier = Modifier.size(42.dp),
                contentAlignment = Alignment.Center,
            ) {
                // In type mode every group except the region group shows its first marker's icon
                if (state.viewModeValue == MarkerViewMode.TYPE && group.keyValue != "区域") {
                    // A group with no markers gives null from firstOrNull, and the icon slot stays
                    // empty.
                    group.markersValue.firstOrNull()?.let { representative ->
                        communicationIcon(representative, Modifier.size(28.dp))
                    }
                } else {
                    // This branch is reached for the "区域" key in type mode and for every group in
                    // any other mode.
                    Image(
                        painter = painterResource(
                            id = when (state.viewModeValue) {
                                MarkerViewMode.YEAR -> R.drawable.ic_marker_group_year
                                MarkerViewMode.TYPE -> R.drawable.ic_marker_pentagon
                                else -> if (state.activeGroupValue == null)
                                    R.drawable.ic_spatial_map_pinned
                                else
                                    R.drawable.ic_marker_map_pin
                            },
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(
                            if (state.viewModeValue == MarkerViewMode.YEAR) 22.dp else 21.dp,
                        ),
                        colorFilter = ColorFilter.tint(
                            if (state.viewModeValue == MarkerViewMode.TYPE) Color(0xFF798D84) else Color(0xFF7C8B83),
                        ),
                    )
                }
            }

            // In year mode the key gets the "年" suffix, so a key "2023" shows as "2023年", while
            // "时间未知" is shown unchanged. weight(1f) gives the title the remaining width, so the
            // count and chevron keep their size, and a long key is cut off with an ellipsis on one
            // line.
            Text(
                text = if (state.viewModeValue == MarkerViewMode.YEAR && group.keyValue != "时间未知")
                    "${group.keyValue}年"
                else
                    group.keyValue,
                modifier = Modifier.weight(1f),
                color = Color(0xFF343A36),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 22.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            // The count is the size of markersValue. The 20 dp minimum width with centred text
            // keeps one- and two-digit counts lined up across rows.
            Text(
                text = group.markersValue.size.toString(),
                modifier = Modifier.defaultMinSize(minWidth = 20.dp),
                color = Color(0xFF969D98),
                fontSize = 14.sp,
                lineHeight = 20.sp,
                textAlign = TextAlign.Center,
            )

            // The chevron is decorative, so its null contentDescription leaves it out of
            // accessibility output.
            Image(
                painter = painterResource(id = R.drawable.ic_marker_chevron_right),
                contentDescription = null,
                modifier = Modifier.size(15.dp),
                colorFilter = ColorFilter.tint(Color(0xFFB5BAB7)),
            )
        }
    }
}
