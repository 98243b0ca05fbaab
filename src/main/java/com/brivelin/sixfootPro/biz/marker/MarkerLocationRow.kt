/*
 * Draws a white, rounded, tappable row with a fixed title, an optional one-line summary and a
 * trailing chevron. The summary text comes from markerLocationSummary(marker, flag). Tapping
 * anywhere in the row calls actions.pickLocation.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.marker.model.UserMarker

@Composable
fun LazyItemScope.MarkerLocationRow(marker: UserMarker, flag: Boolean, actions: MarkerActions) {
    // This is recomputed on every recomposition from marker and flag, because it is not
    // remembered.
    val s = markerLocationSummary(marker, flag)
    // Clip comes before background, so the white fill has rounded corners. Clickable comes after
    // height, so the whole 58dp row is the touch target. remember(actions) rebuilds the bound
    // pickLocation reference only when actions changes.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .height(58.dp)
            .clickable(onClick = remember(actions) { actions::pickLocation })
            .padding(horizontal = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column all width left after the 18dp chevron, so long text
        // never pushes the chevron off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = "地图位置", color = titleColor, fontSize = 15.sp, lineHeight = 20.sp)
            // An empty or whitespace-only summary leaves out the second line entirely, so only the
            // title shows.
            if (s.isNotBlank()) {
                // A long summary is cut to one line and ends in an ellipsis.
                Text(
                    text = s,
                    color = getHighlightColor(),
                    fontSize = 12.sp,
                    lineHeight = 18.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // The chevron is decorative, so it has no content description.
        Image(
            painter = painterResource(id = R.drawable.ic_marker_chevron_right),
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
    }
}
