/*
 * Renders the map source options as a selectable grid with four fixed columns, tall enough for at
 * most three rows. The caller supplies the options, the selected identifier and a callback. A tap
 * only reports the tapped option's identifier through onSelect, so the highlight moves only when
 * the caller builds this content again with a new selectedId. Each cell stacks a rounded preview
 * tile over a one-line label, and the selected tile also gets an accent border and a check badge.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.marker.data.MarkerMapSourceOption

/**
 * The class keeps no state, so selectedId decides which cell shows the selected styling.
 */
internal class MapSourceGridContent(
    private val options: List<MarkerMapSourceOption>,
    private val onSelect: (String) -> Unit,
    private val selectedId: String,
) {

    @Composable
    fun SheetContent() {
        // Integer ceiling division, for example 5 options give (5 + 3) / 4 = 2 rows.
        val rows = (options.size + 3) / 4     // ceil(count / 4)
        // An empty list still reserves one row, and rows beyond three scroll inside the grid.
        val visibleRows = rows.coerceIn(1, 3)
        // The height adds 75 per row, the 20dp row gap between rows and 35, which is the 16 + 19
        // vertical content padding. For 5 options: 2*75 + 20 + 35 = 205dp. For 13 options, capped
        // at 3 rows: 225 + 40 + 35 = 300dp.
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier
                .fillMaxWidth()
                // Height fits the rows, capped at 3 visible rows.
                .height(((visibleRows * 75) + ((visibleRows - 1) * 20) + 35).dp),
            contentPadding = PaddingValues(start = 4.dp, top = 16.dp, end = 4.dp, bottom = 19.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),     // row gap
            horizontalArrangement = Arrangement.spacedBy(12.dp),   // column gap
        ) {
            // Identifiers serve as lazy item keys, so they must be unique among the options.
            items(
                items = options,
                key = MarkerMapSourceOption::identifier,
            ) { option ->
                val selected = selectedId == option.identifier
                // The whole cell, tile and label, is the tap target.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onSelect(option.identifier) },
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The 55dp box is not clipped, so the offset badge can extend past the tile.
                    Box(modifier = Modifier.size(55.dp)) {
                        // When unselected the border has zero width and is transparent, so the
                        // tile looks the same size in both states.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .clip(RoundedCornerShape(11.dp))
                                .border(
                                    width = if (selected) 1.dp else 0.dp,
                                    color = if (selected) MarkerAccentColor else Color.Transparent,
                                    shape = RoundedCornerShape(11.dp),
                                ),
                        ) {
                            // The preview is clipped to the 11dp rounded shape.
                            MapSourcePreview(option)
                        }
                        // The badge is drawn after the tile, so it sits on top, shifted 5dp right
                        // and down from the bottom-end corner.
                        if (selected) {
                            // Check badge over the tile's corner.
                            Box(
                                modifier = Modifier
                                    .align(Alignment.BottomEnd)
                                    .offset(5.dp, 5.dp)
                                    .size(22.dp)
                                    .clip(CircleShape)
                                    .background(MarkerAccentColor)
                                    .border(2.dp, Color.White, CircleShape),
                                contentAlignment = Alignment.Center,
                            ) {
                                // The 13dp check icon is centred in the 22dp circle and has no
                                // content description.
                                Image(
                                    painter = painterResource(R.drawable.ic_filter_check_white),
                                    contentDescription = null,
                                    modifier = Modifier.size(13.dp),
                                )
                            }
                        }
                    }
                    // The label is kept to one line and ellipsized, so long labels don't change
                    // the row height.
                    Text(
                        text = option.label,
                        modifier = Modifier.padding(top = 7.dp),
                        color = MarkerLabelColor,
                        fontSize = 11.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 16.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}
