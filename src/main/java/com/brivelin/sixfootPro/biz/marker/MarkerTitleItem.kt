/*
 * Draws a marker's header row, a rounded white card holding the icon from spatialMarkerIcon
 * followed by the marker's name in bold. Like the other item renderers, it is an extension on
 * LazyItemScope, so it runs inside a lazy list item.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfootPro.biz.marker.model.UserMarker

private class MarkerTitleItem(
    private val marker: UserMarker,
) {

    @Composable
    fun LazyItemScope.renderTitle() {
        // Clip comes before background so the white fill follows the 16 dp corners. Padding comes
        // after them, so the 17 dp by 14 dp inset falls inside the card rather than around it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(Color.White)
                .padding(horizontal = 17.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            spatialMarkerIcon(marker)

            // weight(1f) gives the name all the width left after the icon. No maxLines is set, so
            // a long name wraps onto more lines instead of being cut off.
            Text(
                text = marker.name,
                modifier = Modifier
                    .padding(start = 12.dp)
                    .weight(1f),
                color = Color(0xFF252B27),
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 24.sp,
            )
        }
    }
}
