/*
 * Shows a sheet listing map sources as a grid of tappable tiles, each with a rounded preview and
 * its display name below, and puts a green check badge on the tile whose identifier equals
 * `selected`. The selection is not stored here. A tap calls onSelect with that tile's identifier,
 * and the caller must pass the new value back as `selected` for the badge to move. Closing goes
 * through onClose, which is handed to OfflineAreaSheetSurface.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.marker.data.MarkerMapSourceOption

@Composable
fun OfflineAreaMapSourceSheet(
    sources: List<MarkerMapSourceOption>,
    selected: String,
    onSelect: (String) -> Unit,
    onClose: () -> Unit,
) {
    // The sheet surface gets the title, the close callback and the 0.77 height fraction. The
    // column below is its content, and an empty `sources` list leaves it blank.
    OfflineAreaSheetSurface(title = "选择地图", onClose = onClose, heightFraction = 0.77f) {
        Column(
            modifier = Modifier.padding(start = 4.dp, top = 16.dp, end = 4.dp, bottom = 19.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Lay the sources out in rows of four.
            sources.chunked(4).forEach { row ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Each cell has weight 1f, so the four slots of a row share the width equally
                    // after the three 12dp gaps. For example, 10 sources chunk into rows of 4, 4
                    // and 2.
                    row.forEach { source ->
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .clickable { onSelect(source.identifier) }
                                .testTag("offline.area.source.${source.identifier}"),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // This outer box is not clipped, so the badge can stick out past the
                            // 55dp corner. Only the inner box clips the preview to rounded
                            // corners.
                            Box(modifier = Modifier.size(55.dp)) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .clip(RoundedCornerShape(11.dp)),
                                ) {
                                    MapSourcePreview(source)
                                }
                                // The check is an exact string match, so no tile shows a badge if
                                // nothing matches. Every tile whose identifier matches gets one.
                                if (selected == source.identifier) {
                                    // The offset shifts the 22dp badge 4dp right and 4dp up, so it
                                    // straddles the top-right corner of the preview.
                                    Box(
                                        modifier = Modifier
                                            .align(Alignment.TopEnd)
                                            .offset(x = 4.dp, y = (-4).dp)
                                            .size(22.dp)
                                            .clip(CircleShape)
                                            .background(Color(0xFF4DBF7C))
                                            .border(2.dp, Color.White, CircleShape),
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        Icon(
                                            painter = painterResource(R.drawable.ic_marker_check),
                                            contentDescription = null,
                                            modifier = Modifier.size(13.dp),
                                            tint = Color.White,
                                        )
                                    }
                                }
                            }
                            Spacer(Modifier.height(8.dp))
                            // Long names are cut to one line with an ellipsis, so every tile keeps
                            // the same height.
                            Text(
                                source.displayName,
                                color = Color(0xFF333333),
                                fontSize = 16.sp,
                                textAlign = TextAlign.Center,
                                lineHeight = 22.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                        }
                    }
                    // Pad incomplete rows so cells keep the same width.
                    repeat(4 - row.size) {
                        // Full rows get zero spacers here. In the 10-source example, the last row
                        // of 2 gets 2 spacers, so its tiles stay as wide as those above and sit at
                        // the left.
                        Spacer(Modifier.weight(1f))
                    }
                }
            }
        }
    }
}
