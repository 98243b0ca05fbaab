/*
 * Draws one tappable list row: a label that stretches across the row and a chevron at its right
 * end, inside a rounded white card whose taps go to the shared actions object's openAreaRange.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfoot.R

/**
 * 标注编辑页的“区域范围”行，点击时打开区域范围编辑。
 */
internal class MarkerEditorAreaRangeItem(
    private val actions: MarkerActions
) {
    @Composable
    fun LazyItemScope.renderAreaRangeItem() {
        // Modifier order matters here: clip comes before background, so the white fill takes the
        // 14 dp rounded corners. Clickable comes before padding, so the tap area covers the full
        // 58 dp row including its side insets.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(58.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(Color.White)
                .clickable(onClick = actions::openAreaRange)
                .padding(horizontal = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the label all the width the icon leaves, which pushes the 18 dp
            // chevron to the end of the row.
            Text(
                text = "区域范围",
                modifier = Modifier.weight(1f),
                color = labelColor(),
                fontSize = 15.sp,
                lineHeight = 20.sp
            )
            // With contentDescription set to null, accessibility services treat the chevron as
            // decorative and read only the label.
            Image(
                painter = painterResource(R.drawable.ic_marker_chevron_right),
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
        }
    }
}
